// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public RenderLevelStageEvent() { }
    public Camera getCamera() { throw new UnsupportedOperationException("not written yet"); }
    public PoseStack getPoseStack() { throw new UnsupportedOperationException("not written yet"); }
    public RenderLevelStageEvent.Stage getStage() { throw new UnsupportedOperationException("not written yet"); }
    public static class Stage {
        public static RenderLevelStageEvent.Stage AFTER_TRANSLUCENT_BLOCKS;
        public Stage() { }
    }
}
