// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/** Posted twice a tick: phase START before the ticked thing runs, END after. */
public class TickEvent extends Event {
    public TickEvent() { }
    public static class ClientTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        public ClientTickEvent() { }
        public ClientTickEvent(TickEvent.Phase phase) { this.phase = phase; }
    }
    public static class LevelTickEvent extends TickEvent {
        public Level level;
        public TickEvent.Phase phase;
        public LevelTickEvent() { }
        public LevelTickEvent(TickEvent.Phase phase, Level level) { this.phase = phase; this.level = level; }
    }
    public static enum Phase {
        START, END;
    }
    public static class PlayerTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        public Player player;
        public PlayerTickEvent() { }
        public PlayerTickEvent(TickEvent.Phase phase, Player player) { this.phase = phase; this.player = player; }
    }
    public static class ServerTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        private MinecraftServer server;
        public ServerTickEvent() { }
        public ServerTickEvent(TickEvent.Phase phase, MinecraftServer server) { this.phase = phase; this.server = server; }
        public MinecraftServer getServer() { return server; }
    }
}
