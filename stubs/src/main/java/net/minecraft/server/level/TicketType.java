// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    public TicketType() { }
    public static <T> TicketType<T> m_9465_(String p0, Comparator<T> p1, int p2) { throw new UnsupportedOperationException("not written yet"); } // create(String, Comparator<T>, int lifespan)
}
