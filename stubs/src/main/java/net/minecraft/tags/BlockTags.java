// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13103_ = new TagKey<>("doors"); // DOORS
    public static final TagKey<Block> f_13039_ = new TagKey<>("fences"); // FENCES
    private BlockTags() { }
}
