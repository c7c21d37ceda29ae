// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    default void m_6836_(int p0, ItemStack p1) { throw new UnsupportedOperationException("not written yet"); } // setItem(int, ItemStack)
    default ItemStack m_8020_(int p0) { throw new UnsupportedOperationException("not written yet"); } // getItem(int)
}
