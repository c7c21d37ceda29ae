// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    public RenderGuiEvent() { }
    public static class Post extends RenderGuiEvent {
        public Post() { }
        public GuiGraphics getGuiGraphics() { throw new UnsupportedOperationException("not written yet"); }
    }
}
