// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block;

public class Blocks {
    public static Block f_152481_; // a 1.17+ block
    public static Block f_49990_; // WATER
    public static Block f_50016_; // AIR
    public static Block f_50050_; // a block
    public static Block f_50058_; // GLASS?
    public static Block f_50069_; // STONE
    public static Block f_50222_; // STONE_BRICKS?
    public static Block f_50404_; // a block
    public static Block f_50411_; // a slab block (used with SlabBlock.TYPE)
    public static Block f_50440_; // GRASS_BLOCK?
    public static Block f_50470_; // a solid block (identity not needed)
    public static Block f_50493_; // DIRT?
    public Blocks() { }
}
