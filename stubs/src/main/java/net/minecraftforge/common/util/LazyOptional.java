// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;

public class LazyOptional<T> {
    public LazyOptional() { }
    public void ifPresent(Consumer<? super T> p0) { throw new UnsupportedOperationException("not written yet"); }
    public Optional<T> resolve() { throw new UnsupportedOperationException("not written yet"); }
}
