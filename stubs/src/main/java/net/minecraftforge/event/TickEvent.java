// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public TickEvent() { }
    public static class ClientTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        public ClientTickEvent() { }
    }
    public static class LevelTickEvent extends TickEvent {
        public Level level;
        public TickEvent.Phase phase;
        public LevelTickEvent() { }
    }
    public static enum Phase {
        END, START;
    }
    public static class PlayerTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        public Player player;
        public PlayerTickEvent() { }
    }
    public static class ServerTickEvent extends TickEvent {
        public TickEvent.Phase phase;
        public ServerTickEvent() { }
        public MinecraftServer getServer() { throw new UnsupportedOperationException("not written yet"); }
    }
}
