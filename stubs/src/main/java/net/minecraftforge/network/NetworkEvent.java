// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public NetworkEvent() { }
    public static class Context {
        public Context() { }
        public CompletableFuture<Void> enqueueWork(Runnable p0) { throw new UnsupportedOperationException("not written yet"); }
        public void setPacketHandled(boolean p0) { throw new UnsupportedOperationException("not written yet"); }
    }
}
