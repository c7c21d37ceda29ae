// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    final Comparator<T> comparator;
    final long timeout; // ticks a ticket lasts unless renewed; 0 = until removed

    private TicketType(String name, Comparator<T> comparator, long timeout) { this.name = name; this.comparator = comparator; this.timeout = timeout; }
    public static <T> TicketType<T> m_9465_(String p0, Comparator<T> p1, int p2) { return new TicketType<>(p0, p1, p2); } // create(String, Comparator<T>, int lifespan)

    @Override
    public String toString() { return name; }
}
