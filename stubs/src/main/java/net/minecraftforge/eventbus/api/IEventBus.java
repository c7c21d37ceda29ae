// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    default <T extends Event> void addListener(Consumer<T> p0) { throw new UnsupportedOperationException("not written yet"); }
}
