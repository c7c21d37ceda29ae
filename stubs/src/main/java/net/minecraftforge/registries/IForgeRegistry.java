// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
}
