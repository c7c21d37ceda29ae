/*
 * Holds one RadialWheel bound to the fire team key, and its tick, confirm and cancel calls pass
 * straight through to it. Confirming runs select, which turns the hovered sector into a FireTeam.
 * That team becomes the shared scope the other wheels read when they send orders. render draws one
 * label per team, and only while the wheel is open.
 */
package com.altato.client;

import com.altato.network.NetworkHandler;
import com.altato.network.SpawnTeamPacket;
import com.altato.squad.FireTeam;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Radial fire team selection wheel; sets FireTeamScopeState, which the other wheels' orders address,
 * and tells the server the team new recruits join (ALL leaves it as it is).
 */
public final class FireTeamWheelHandler {
    /**
     * The wheel opens only while the config toggle's supplier returns true, and only if
     * WheelInteractionController allows it.
     */
    private static final RadialWheel WHEEL = new RadialWheel(KeyBindings.FIRE_TEAM_WHEEL,
            WheelInteractionController::takeTeamPress, AltaToClientConfig.ENABLE_FIRE_TEAM_WHEEL::get,
            FireTeamWheelHandler::select);

    private FireTeamWheelHandler() {
    }

    public static boolean isWheelActive() {
        return WHEEL.isOpen();
    }

    public static void confirm() {
        WHEEL.confirm();
    }

    public static void cancel() {
        WHEEL.cancel();
    }

    static void tick() {
        WHEEL.tick();
    }

    private static void select() {
        // Sector indices follow FireTeam.values() order, the same order render uses for labels; -1
        // (centre or trailing gap) leaves the scope untouched.
        int sector = RadialWheel.hovered(FireTeam.values().length);
        if (sector < 0) return;
        FireTeam team = FireTeam.values()[sector];
        FireTeamScopeState.INSTANCE.setCurrentScope(team);
        // ALL is only a scope for orders, so the server's join team for new recruits stays as it
        // was.
        if (team != FireTeam.ALL) NetworkHandler.CHANNEL.sendToServer(new SpawnTeamPacket(team));
        Minecraft mc = Minecraft.m_91087_();
        // The final true shows the message above the hotbar rather than in chat.
        if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237113_("Orders go to: " + team.getDisplayName()), true);
    }

    static void render(GuiGraphics graphics) {
        if (!isWheelActive()) return;
        List<Component> labels = Arrays.stream(FireTeam.values()).map(t -> (Component) Component.m_237113_(t.getDisplayName())).toList();
        RadialWheel.draw(graphics, labels, RadialWheel.hovered(labels.size()), Component.m_237115_("wheel.steves_army.fire_team"));
    }
}
