package com.altato.entity.ai;

import com.altato.entity.SoldierEntity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Support duties of one support soldier (who needs resupply or a revive, and carrying it out),
 * plus the shared static state and sim hooks behind them.
 */
public class SupportDutyController {

    private final SoldierEntity support;

    public SupportDutyController(SoldierEntity support) {
        this.support = support;
    }

    /** Whether the target's inventory can take all of these items. */
    public static boolean canAcceptPayload(LivingEntity target, List<ItemStack> payload) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** A pouch for this recipient was dropped instead of delivered. */
    public static void noteFailedPouch(UUID target) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Forgets all static state about these entities (sims). */
    public static void clearSimState(Set<UUID> ids) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Puts the player in a simulated bleeding state (sims). */
    public static void setSimBleeding(Player player) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Revive progress, 0 to 100, of a simulated bleeding player. */
    public static float simReviveProgress(UUID playerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The current task, e.g. "RESUPPLY" or "REVIVING". */
    public String debugTask() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public UUID debugTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int debugDutyTicks() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int debugHoldTicks() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<String> debugLines(String phase, String coverGate) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Records how the last pouch ended, e.g. "delivered". */
    public void debugPouchOutcome(String outcome) {
        throw new UnsupportedOperationException("not written yet");
    }
}
