package com.altato.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Page cycling of the wheels (the ping wheel's vehicle page) and whether any wheel is open. The ping
 * wheel opens on its orders page; the mouse wheel turns to the vehicle page and back.
 */
public final class WheelCycleController {
    private static final int PAGES = 2;
    private static int page;

    private WheelCycleController() {
    }

    public static boolean isAnyHoldWheelActive() {
        return PingWheelHandler.isWheelActive() || FormationWheelHandler.isWheelActive()
                || FireTeamWheelHandler.isWheelActive();
    }

    public static boolean isVehiclePage() {
        return page == 1;
    }

    /** The next page (or the previous one for a negative step) of the open ping wheel. */
    public static void cycle(int step) {
        if (PingWheelHandler.isWheelActive()) page = Math.floorMod(page + step, PAGES);
    }

    /** Back to the first page, as each opening of the ping wheel starts there. */
    static void resetPage() {
        page = 0;
    }

    /** The title above the wheel; on the ping wheel also its page and how to turn it. */
    public static void drawPageHeader(GuiGraphics graphics, Component title) {
        Minecraft mc = Minecraft.m_91087_();
        int cx = mc.m_91268_().m_85445_() / 2;
        int top = mc.m_91268_().m_85446_() / 2 - RadialWheel.OUTER_RADIUS - 24;
        graphics.m_280137_(mc.f_91062_, title.getString(), cx, top, 0xFFFFFFFF);
        if (PingWheelHandler.isWheelActive()) {
            graphics.m_280137_(mc.f_91062_, "< " + (page + 1) + "/" + PAGES + " >", cx, top + mc.f_91062_.f_92710_ + 2, 0xFFAAAAAA);
        }
    }
}
