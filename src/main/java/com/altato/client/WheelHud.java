/*
 * Draws the current fire-team scope in brackets, tinted per team, at the given point, shifted up
 * by half of the font's f_92710_.
 */
package com.altato.client;

import com.altato.squad.FireTeam;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

final class WheelHud {
    private WheelHud() {
    }

    static void drawScopeBadge(GuiGraphics guiGraphics, int centerX, int centerY) {
        Minecraft mc = Minecraft.m_91087_();
        FireTeam scope = FireTeamScopeState.INSTANCE.getCurrentScope();
        String scopeLabel = "[" + scope.getShortName() + "]";
        // This is a switch expression over the enum with no default, so any FireTeam constant
        // added later must get a colour here or compilation fails.
        int scopeColor = switch (scope) {
            case ALL -> 0xFFFFFFFF;
            case ALPHA -> 0xFFFF5555;
            case BRAVO -> 0xFF5555FF;
            case CHARLIE -> 0xFF55FF55;
            case DELTA -> 0xFFFFFF55;
            case GARRISON -> 0xFF55FFFF;
        };
        guiGraphics.m_280137_(
                mc.f_91062_,
                scopeLabel,
                centerX,
                centerY - mc.f_91062_.f_92710_ / 2,
                scopeColor
        );
    }
}
