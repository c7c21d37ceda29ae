// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
