// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

public class Items {
    public static Item f_42398_; // a vanilla item (identity not needed)
    public static Item f_42436_; // a vanilla item (used as fixture "apples"?)
    public static Item f_42446_; // a vanilla item
    public static Item f_42594_; // a vanilla item
    public Items() { }
}
