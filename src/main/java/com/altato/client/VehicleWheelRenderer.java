/*
 * Draws the vehicle page of the radial wheel: one sector per TransportOrder constant, split by
 * thin separator lines, with each order's translated label at the middle of its sector and the
 * hovered order shown in white. render draws only while the ping wheel is active and the vehicle
 * page is selected. It then adds the fire-team scope badge at the centre and the page header.
 */
package com.altato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.altato.transport.TransportOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Renders the radial HUD wheel for vehicle transport commands.
 */
public class VehicleWheelRenderer {
    private static final int INNER_RADIUS = 30;
    private static final int OUTER_RADIUS = 80;
    private static final int LABEL_RADIUS = 70;
    private static final int SEPARATOR_COLOR = 0xCCAAAAAA;
    /**
     * With zero, each separator spans y from 0 to 1, so it is one pixel thick.
     */
    private static final int SEPARATOR_HALF_WIDTH = 0;

    public static void render(GuiGraphics guiGraphics) {
        if (!PingWheelHandler.isWheelActive() || !WheelCycleController.isVehiclePage()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;

        TransportOrder hoveredAction = VehicleWheelHandler.getHoveredAction();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();

        int count = TransportOrder.values().length;
        // This is integer division. With 7 orders each sector is 51 degrees, so the last sector
        // runs from 306 to 360 and is 54 degrees wide. An empty enum would make this divide by
        // zero.
        int sectorSize = 360 / count;

        drawSectorSeparators(guiGraphics, centerX, centerY, count, sectorSize);

        for (int i = 0; i < count; i++) {
            TransportOrder order = TransportOrder.values()[i];
            boolean isHovered = (order == hoveredAction);
            int startAngle = i * sectorSize;
            String label = Component.m_237115_(order.getTranslationKey()).getString();

            // Labels sit at the middle of each sector, starting from the top
            double labelRad = Math.toRadians(startAngle + sectorSize / 2 - 90);
            int labelX = centerX + (int) (Math.cos(labelRad) * LABEL_RADIUS);
            int labelY = centerY + (int) (Math.sin(labelRad) * LABEL_RADIUS);

            int textColor = isHovered ? 0xFFFFFFFF : 0xFFAAAAAA;

            guiGraphics.m_280137_(mc.f_91062_, label, labelX, labelY - mc.f_91062_.f_92710_ / 2, textColor);
        }

        WheelHud.drawScopeBadge(guiGraphics, centerX, centerY);
        WheelCycleController.drawPageHeader(guiGraphics, Component.m_237115_("wheel.steves_army.vehicle"));
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void drawSectorSeparators(GuiGraphics guiGraphics, int centerX, int centerY, int sectorCount, int sectorSize) {
        for (int i = 0; i < sectorCount; i++) {
            // Separators sit on the sector starts with the same -90 shift as the labels, so each
            // separator is half a sector away from the nearest label.
            float angle = (i * sectorSize) - 90.0F;
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(centerX, centerY, 0.0F);
            guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(angle));
            guiGraphics.m_280509_(INNER_RADIUS, -SEPARATOR_HALF_WIDTH, OUTER_RADIUS, SEPARATOR_HALF_WIDTH + 1, SEPARATOR_COLOR);
            guiGraphics.m_280168_().m_85849_();
        }
    }
}
