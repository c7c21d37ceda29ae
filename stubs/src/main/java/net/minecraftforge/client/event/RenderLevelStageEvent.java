// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/** Posted at each stage of drawing the level, with that frame's pose stack (the view rotation), projection and camera. */
public class RenderLevelStageEvent extends Event {
    private Stage stage;
    private PoseStack poseStack;
    private Camera camera;
    private Matrix4f projectionMatrix = new Matrix4f();
    private float partialTick;
    private int renderTick;
    public RenderLevelStageEvent() { }
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) { this.stage = stage; this.poseStack = poseStack; this.camera = camera; }
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, int renderTick, float partialTick, Camera camera) {
        this(stage, poseStack, camera);
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
    }
    public Camera getCamera() { return camera; }
    public PoseStack getPoseStack() { return poseStack; }
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public float getPartialTick() { return partialTick; }
    public int getRenderTick() { return renderTick; }
    public RenderLevelStageEvent.Stage getStage() { return stage; }
    public static class Stage {
        public static final RenderLevelStageEvent.Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final RenderLevelStageEvent.Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        public static final RenderLevelStageEvent.Stage AFTER_LEVEL = new Stage("after_level");
        private final String name;
        public Stage() { this("unnamed"); }
        private Stage(String name) { this.name = name; }
        @Override
        public String toString() { return name; }
    }
}
