// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The game menu that Escape opens. */
public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) { super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused")); }
    @Override
    public void m_88315_(GuiGraphics p0, int p1, int p2, float p3) {
        m_280273_(p0);
        p0.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 40, 0xFFFFFF);
    }
}
