package com.altato;

import com.altato.sim.SimManager;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class GameClock {
    private GameClock() {}

    /**
     * With fast ticks on, time follows overworld game time in milliseconds; with no server or
     * level, or on any exception, wall-clock millis are returned.
     */
    public static long nowMs() {
        if (SimManager.fastTicks()) {
            try {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null && server.m_129783_() != null) {
                    // Overworld game time in ticks → 50 ms per tick, so time follows the tick rate
                    return server.m_129783_().m_46467_() * 50L;
                }
            } catch (Exception ignored) {
            }
        }
        return System.currentTimeMillis();
    }
}
