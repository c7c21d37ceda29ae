// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

/** Posted at each stage of drawing the level, with that frame's pose stack and camera. */
public class RenderLevelStageEvent extends Event {
    private Stage stage;
    private PoseStack poseStack;
    private Camera camera;
    public RenderLevelStageEvent() { }
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) { this.stage = stage; this.poseStack = poseStack; this.camera = camera; }
    public Camera getCamera() { return camera; }
    public PoseStack getPoseStack() { return poseStack; }
    public RenderLevelStageEvent.Stage getStage() { return stage; }
    public static class Stage {
        public static final RenderLevelStageEvent.Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        private final String name;
        public Stage() { this("unnamed"); }
        private Stage(String name) { this.name = name; }
        @Override
        public String toString() { return name; }
    }
}
