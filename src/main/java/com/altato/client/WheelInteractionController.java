/*
 * Turns wheel-opener key and mouse presses into one-shot flags for click mode and coordinates the
 * ping, formation and fire-team wheels. The queue methods set flags only in click mode while
 * canOpen holds, and the take methods read and clear them. tick drops the flags and cancels every
 * wheel once canOpen stops holding. confirmClick, onEscape and drawHint act on whichever wheel is
 * open.
 */
package com.altato.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class WheelInteractionController {
    private static boolean pingPress;
    private static boolean formationPress;
    private static boolean teamPress;

    private WheelInteractionController() {
    }

    public static void queueKeyboardPress(int key, int scanCode) {
        if (!isClickMode() || !canOpen()) {
            return;
        }
        // OR-assignment keeps a flag true until it is taken, so two presses before a take count as
        // one.
        pingPress |= KeyBindings.PING_WHEEL.m_90832_(key, scanCode);
        formationPress |= KeyBindings.FORMATION_WHEEL.m_90832_(key, scanCode);
        teamPress |= KeyBindings.FIRE_TEAM_WHEEL.m_90832_(key, scanCode);
    }

    public static boolean takePingPress() {
        // Read then clear, so each queued press is handed out only once.
        boolean value = pingPress;
        pingPress = false;
        return value;
    }

    public static boolean takeFormationPress() {
        boolean value = formationPress;
        formationPress = false;
        return value;
    }

    public static boolean takeTeamPress() {
        boolean value = teamPress;
        teamPress = false;
        return value;
    }

    public static void queueMousePress(int button) {
        if (!isClickMode() || !canOpen()) {
            return;
        }
        pingPress |= KeyBindings.PING_WHEEL.m_90830_(button);
        formationPress |= KeyBindings.FORMATION_WHEEL.m_90830_(button);
        teamPress |= KeyBindings.FIRE_TEAM_WHEEL.m_90830_(button);
    }

    public static boolean isClickMode() {
        return AltaToClientConfig.WHEEL_INTERACTION_MODE.get() == AltaToClientConfig.WheelInteractionMode.CLICK;
    }

    public static void beforeOpen() {
        cancelAll();
    }

    public static void cancelAll() {
        PingWheelHandler.cancel();
        FormationWheelHandler.cancel();
        FireTeamWheelHandler.cancel();
    }

    /**
     * True only when f_91074_ and f_91073_ are set, f_91080_ is null and m_91302_() returns true;
     * the queue, tick and confirm paths all check it.
     */
    public static boolean canOpen() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91073_ != null && mc.f_91080_ == null && mc.m_91302_();
    }

    public static void tick() {
        // The flags are cleared along with the wheels so that a press queued just before canOpen
        // fails is not acted on later.
        if (!canOpen()) {
            teamPress = false;
            formationPress = false;
            pingPress = false;
            cancelAll();
        }
    }

    public static boolean onEscape() {
        if (isClickMode() && WheelCycleController.isAnyHoldWheelActive()) {
            cancelAll();
            return true;
        }
        return false;
    }

    public static void confirmClick() {
        if (!canOpen()) {
            cancelAll();
            return;
        }
        // Only the first active wheel, in ping, formation, fire-team order, is confirmed.
        if (PingWheelHandler.isWheelActive()) {
            PingWheelHandler.confirm();
        } else if (FormationWheelHandler.isWheelActive()) {
            FormationWheelHandler.confirm();
        } else if (FireTeamWheelHandler.isWheelActive()) {
            FireTeamWheelHandler.confirm();
        }
    }

    public static boolean isOpenerMouse(int button) {
        // && binds tighter than ||, so the config flag gates only the fire-team binding, while the
        // ping and formation buttons always count.
        return KeyBindings.PING_WHEEL.m_90830_(button)
                || KeyBindings.FORMATION_WHEEL.m_90830_(button)
                || AltaToClientConfig.ENABLE_FIRE_TEAM_WHEEL.get()
                && KeyBindings.FIRE_TEAM_WHEEL.m_90830_(button);
    }

    public static void setOpenerMouseDown(int button, boolean down) {
        // Every binding matching the button gets the state, so one button bound to several wheels
        // updates all of them.
        if (KeyBindings.PING_WHEEL.m_90830_(button)) {
            KeyBindings.PING_WHEEL.m_7249_(down);
        }
        if (KeyBindings.FORMATION_WHEEL.m_90830_(button)) {
            KeyBindings.FORMATION_WHEEL.m_7249_(down);
        }
        if (KeyBindings.FIRE_TEAM_WHEEL.m_90830_(button)) {
            KeyBindings.FIRE_TEAM_WHEEL.m_7249_(down);
        }
    }

    public static void drawHint(GuiGraphics graphics) {
        if (!isClickMode() || !WheelCycleController.isAnyHoldWheelActive()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Drawn at half the screen width and 100 pixels below half the screen height.
        graphics.m_280653_(
                mc.f_91062_,
                Component.m_237115_("wheel.steves_army.click_hint"),
                mc.m_91268_().m_85445_() / 2,
                mc.m_91268_().m_85446_() / 2 + 100,
                0xFFCCCCCC
        );
    }
}
