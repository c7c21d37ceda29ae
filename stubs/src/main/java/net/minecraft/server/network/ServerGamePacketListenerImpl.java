// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl() { }
    public void m_9829_(Object p0) { throw new UnsupportedOperationException("not written yet"); } // send(Packet<?>)
}
