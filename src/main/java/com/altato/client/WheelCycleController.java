package com.altato.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Page cycling of the wheels (the ping wheel's vehicle page) and whether any wheel is open. */
public final class WheelCycleController {
    private WheelCycleController() {
    }

    public static boolean isAnyHoldWheelActive() {
        return PingWheelHandler.isWheelActive() || FormationWheelHandler.isWheelActive()
                || FireTeamWheelHandler.isWheelActive();
    }

    public static boolean isVehiclePage() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void drawPageHeader(GuiGraphics graphics, Component title) {
        throw new UnsupportedOperationException("not written yet");
    }
}
