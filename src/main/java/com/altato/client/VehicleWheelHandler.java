package com.altato.client;

import com.altato.transport.TransportOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The vehicle (transport order) page of the ping wheel. */
public final class VehicleWheelHandler {
    private VehicleWheelHandler() {
    }

    /** The order under the cursor, or null. */
    public static TransportOrder getHoveredAction() {
        if (!PingWheelHandler.isWheelActive() || !WheelCycleController.isVehiclePage()) return null;
        int sector = RadialWheel.hovered(TransportOrder.values().length);
        return sector < 0 ? null : TransportOrder.values()[sector];
    }

    /**
     * Carries out the hovered order. Transport orders need a vehicle mod (Valkyrien Skies), which is
     * not loaded, so the player is told so and nothing is sent.
     */
    static void confirm() {
        TransportOrder order = getHoveredAction();
        Minecraft mc = Minecraft.m_91087_();
        if (order != null && mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237115_(order.getTranslationKey())
                    .m_130946_(": no vehicle mod is loaded"), true);
        }
    }
}
