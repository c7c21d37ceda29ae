package com.altato.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Global scheduler and throttle for cover searches.
 */
public final class CoverSearchScheduler {

    /** Cover searches allowed per server tick across all soldiers. */
    private static final int SEARCHES_PER_TICK = 4;
    /** Ticks a soldier waits between two of its own non-urgent searches. */
    private static final int SOLDIER_COOLDOWN_TICKS = 10;

    private static long budgetTick = Long.MIN_VALUE;
    private static int usedThisTick;
    private static final Map<UUID, Long> NEXT_SEARCH = new HashMap<>();

    private CoverSearchScheduler() {}

    /**
     * Whether the soldier may run a cover search now; a granted search is counted. An urgent
     * search (pinned, no cover) skips the soldier's cooldown but still uses the tick's budget.
     */
    public static synchronized boolean tryAcquire(Entity soldier, boolean urgent) {
        long now = soldier.m_9236_().m_46467_();
        if (now != budgetTick) {
            budgetTick = now;
            usedThisTick = 0;
        }
        Long next = NEXT_SEARCH.get(soldier.m_20148_());
        if (usedThisTick >= SEARCHES_PER_TICK || !urgent && next != null && now < next) return false;
        usedThisTick++;
        NEXT_SEARCH.put(soldier.m_20148_(), now + SOLDIER_COOLDOWN_TICKS);
        return true;
    }

    /** Clears all static scheduling state between sim scenarios. */
    public static synchronized void resetForSim() {
        budgetTick = Long.MIN_VALUE;
        usedThisTick = 0;
        NEXT_SEARCH.clear();
    }
}
