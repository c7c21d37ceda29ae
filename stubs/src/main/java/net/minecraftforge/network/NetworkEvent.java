// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public NetworkEvent() { }
    /** One received packet: its direction, its sender (the player, for packets to the server) and whether it was handled. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;
        public Context() { this(NetworkDirection.PLAY_TO_CLIENT, null); }
        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }
        /** Runs the work at once: the stand-in receives packets on the game thread. */
        public CompletableFuture<Void> enqueueWork(Runnable p0) { p0.run(); return CompletableFuture.completedFuture(null); }
        public void setPacketHandled(boolean p0) { packetHandled = p0; }
        public boolean getPacketHandled() { return packetHandled; }
        public NetworkDirection getDirection() { return direction; }
        public ServerPlayer getSender() { return sender; }
    }
}
