package com.altato.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.math.Axis;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One radial wheel's open state and layout, shared by the ping, formation and fire team wheels. It
 * opens while its key is held (HOLD mode, releasing confirms) or on a queued press (CLICK mode, a
 * click confirms). Sectors run clockwise from the top, 360 / count degrees each, between radius 30
 * and 80 around the screen centre, as VehicleWheelRenderer lays them out.
 */
final class RadialWheel {
    static final int INNER_RADIUS = 30;
    static final int OUTER_RADIUS = 80;
    private static final int LABEL_RADIUS = 70;

    private final KeyMapping key;
    private final BooleanSupplier takePress;
    private final BooleanSupplier enabled;
    private final Runnable confirm;
    private boolean open;

    RadialWheel(KeyMapping key, BooleanSupplier takePress, BooleanSupplier enabled, Runnable confirm) {
        this.key = key;
        this.takePress = takePress;
        this.enabled = enabled;
        this.confirm = confirm;
    }

    boolean isOpen() {
        return open;
    }

    void cancel() {
        open = false;
    }

    /** Closes the wheel and carries out the hovered sector. */
    void confirm() {
        if (!open) return;
        confirm.run();
        open = false;
    }

    /** Each client tick: opens, or in HOLD mode confirms on release. A second press in CLICK mode closes it. */
    void tick() {
        if (WheelInteractionController.isClickMode()) {
            if (!takePress.getAsBoolean()) return;
            if (open) {
                open = false;
            } else if (enabled.getAsBoolean() && WheelInteractionController.canOpen()) {
                WheelInteractionController.beforeOpen();
                open = true;
            }
        } else if (key.m_90857_() && !open && enabled.getAsBoolean() && WheelInteractionController.canOpen()) {
            WheelInteractionController.beforeOpen();
            open = true;
        } else if (!key.m_90857_() && open) {
            confirm();
        }
    }

    /** The sector under the cursor, or -1 inside the inner radius or in the gap after the last sector. */
    static int hovered(int count) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        double x = mc.f_91067_.m_91589_() * window.m_85445_() / window.m_85441_() - window.m_85445_() / 2.0;
        double y = mc.f_91067_.m_91594_() * window.m_85446_() / window.m_85442_() - window.m_85446_() / 2.0;
        if (count == 0 || x * x + y * y < INNER_RADIUS * INNER_RADIUS) return -1;
        double angle = ((Math.toDegrees(Math.atan2(y, x)) + 90.0) % 360.0 + 360.0) % 360.0;
        int sector = (int) (angle / (360 / count));
        return sector < count ? sector : -1;
    }

    /** Separators, one label per sector (the hovered one white), the fire team badge and the title. */
    static void draw(GuiGraphics g, List<Component> labels, int hovered, Component title) {
        Minecraft mc = Minecraft.m_91087_();
        int cx = mc.m_91268_().m_85445_() / 2, cy = mc.m_91268_().m_85446_() / 2;
        int sector = 360 / labels.size();
        for (int i = 0; i < labels.size(); i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0.0F);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(i * sector - 90.0F));
            g.m_280509_(INNER_RADIUS, 0, OUTER_RADIUS, 1, 0xCCAAAAAA);
            g.m_280168_().m_85849_();
            double rad = Math.toRadians(i * sector + sector / 2 - 90);
            g.m_280137_(mc.f_91062_, labels.get(i).getString(), cx + (int) (Math.cos(rad) * LABEL_RADIUS),
                    cy + (int) (Math.sin(rad) * LABEL_RADIUS) - mc.f_91062_.f_92710_ / 2, i == hovered ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
        WheelHud.drawScopeBadge(g, cx, cy);
        WheelCycleController.drawPageHeader(g, title);
    }
}
