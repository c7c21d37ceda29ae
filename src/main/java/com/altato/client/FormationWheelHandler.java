/*
 * Holds one RadialWheel for squad modes, and its tick, confirm and cancel calls pass straight
 * through to it. Confirming runs order, which sends the hovered SquadMode in a SquadModePacket.
 * That packet also carries the fire team scope last chosen on the fire team wheel. render draws
 * one translated label per mode.
 */
package com.altato.client;

import com.altato.network.NetworkHandler;
import com.altato.network.SquadModePacket;
import com.altato.squad.SquadMode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Radial formation and squad mode wheel: FOLLOW or HOLD for the current fire team. */
public final class FormationWheelHandler {
    /**
     * The enabled supplier is always true, so only WheelInteractionController can keep this wheel
     * shut.
     */
    private static final RadialWheel WHEEL = new RadialWheel(KeyBindings.FORMATION_WHEEL,
            WheelInteractionController::takeFormationPress, () -> true, FormationWheelHandler::order);

    private FormationWheelHandler() {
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

    private static void order() {
        int sector = RadialWheel.hovered(SquadMode.values().length);
        // A negative sector means the cursor is in the centre or the gap, and then nothing is
        // sent.
        if (sector >= 0) {
            NetworkHandler.CHANNEL.sendToServer(new SquadModePacket(SquadMode.values()[sector],
                    FireTeamScopeState.INSTANCE.getCurrentScope()));
        }
    }

    static void render(GuiGraphics graphics) {
        if (!isWheelActive()) return;
        List<Component> labels = Arrays.stream(SquadMode.values())
                .map(m -> (Component) Component.m_237115_("wheel.steves_army.formation." + m.name().toLowerCase(Locale.ROOT))).toList();
        RadialWheel.draw(graphics, labels, RadialWheel.hovered(labels.size()), Component.m_237115_("wheel.steves_army.formation"));
    }
}
