// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** A player's connection: there is no wire, so it keeps the last packets sent to the player. */
public class ServerGamePacketListenerImpl {
    private static final int KEPT = 256;
    private final Deque<Object> sent = new ArrayDeque<>();
    public ServerGamePacketListenerImpl() { }
    public synchronized void m_9829_(Object p0) { // send(Packet<?>)
        if (sent.size() == KEPT) sent.removeFirst();
        sent.addLast(p0);
    }
    /** The packets sent, oldest first (at most the last 256). */
    public synchronized List<Object> sentPackets() { return new ArrayList<>(sent); }
}
