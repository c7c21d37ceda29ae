// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private GuiGraphics guiGraphics;
    public RenderGuiEvent() { }
    public RenderGuiEvent(GuiGraphics guiGraphics) { this.guiGraphics = guiGraphics; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    /** After the HUD is drawn. */
    public static class Post extends RenderGuiEvent {
        public Post() { }
        public Post(GuiGraphics guiGraphics) { super(guiGraphics); }
    }
}
