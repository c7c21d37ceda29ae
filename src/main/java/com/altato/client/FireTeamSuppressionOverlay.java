/*
 * Draws a top-left text list of the synced per-team suppression entries while a static visibility
 * flag is on; the flag starts off and changes only through setVisible and toggle.
 */
package com.altato.client;

import com.altato.network.FireTeamSuppressionSyncPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class FireTeamSuppressionOverlay {
    private static boolean visible = false;

    public static boolean isVisible() { return visible; }
    public static void setVisible(boolean v) { visible = v; }
    public static void toggle() { visible = !visible; }

    private FireTeamSuppressionOverlay() {}

    public static void render(GuiGraphics g) {
        if (!visible) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        List<FireTeamSuppressionSyncPacket.Entry> entries = ClientFireTeamSuppressionData.INSTANCE.getEntries();
        if (entries.isEmpty()) return;

        int y = 6;
        for (FireTeamSuppressionSyncPacket.Entry e : entries) {
            // State 2 draws red with HEAVY, state 1 orange with SUPP, any other state green
            // untagged; the level prints with two decimals, so 0.4567 shows as 0.46.
            int color = e.state() == 2 ? 0xFFFF5555 : (e.state() == 1 ? 0xFFFFAA00 : 0xFF55FF55);
            String label = e.fireTeam().name() + " " + String.format("%.2f", e.level())
                + (e.state() == 2 ? " HEAVY" : (e.state() == 1 ? " SUPP" : ""));
            g.m_280056_(mc.f_91062_, label, 6, y, color, true);
            y += 10;
        }
    }
}
