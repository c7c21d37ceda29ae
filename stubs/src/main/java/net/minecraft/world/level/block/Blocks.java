// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;

public class Blocks {
    private static final MapColor STONE = new MapColor(0x707070), GRASS = new MapColor(0x7FB238), DIRT = new MapColor(0x976D4D),
            WATER = new MapColor(0x4040FF), PLANT = new MapColor(0x007C00);
    public static final Block f_50016_ = new Block("air", Shapes.m_83040_(), MapColor.f_283808_, Block.AIR | Block.SEE_THROUGH); // AIR
    public static final Block f_50069_ = new Block("stone", Shapes.m_83144_(), STONE, 0); // STONE
    public static final Block f_50440_ = new Block("grass_block", Shapes.m_83144_(), GRASS, 0); // GRASS_BLOCK
    public static final Block f_50493_ = new Block("dirt", Shapes.m_83144_(), DIRT, 0); // DIRT
    public static final Block f_50752_ = new Block("bedrock", Shapes.m_83144_(), STONE, 0); // BEDROCK
    public static final Block f_49990_ = new Block("water", Shapes.m_83040_(), WATER, Block.LIQUID | Block.SEE_THROUGH); // WATER
    public static final Block f_50058_ = new Block("glass", Shapes.m_83144_(), MapColor.f_283808_, Block.SEE_THROUGH); // GLASS
    public static final Block f_50050_ = new Block("oak_leaves", Shapes.m_83144_(), PLANT, Block.SEE_THROUGH | Block.NO_SUPPORT); // OAK_LEAVES
    public static final Block f_50222_ = new Block("stone_bricks", Shapes.m_83144_(), STONE, 0); // STONE_BRICKS
    public static final Block f_50470_ = new Block("smooth_stone", Shapes.m_83144_(), STONE, 0); // SMOOTH_STONE
    public static final Block f_50404_ = new SlabBlock("stone_slab", STONE); // STONE_SLAB
    public static final Block f_50411_ = new SlabBlock("stone_brick_slab", STONE); // STONE_BRICK_SLAB
    public static final Block f_152481_ = new Block("dirt_path", Shapes.m_83048_(0, 0, 0, 1, 15.0 / 16.0, 1), DIRT, Block.SEE_THROUGH | Block.NOT_PATHFINDABLE); // DIRT_PATH
    // Hazards (HazardBlockHelper): burning, damaging or trapping blocks.
    private static final MapColor FIRE = new MapColor(0xFF0000);
    public static final Block f_49991_ = new Block("lava", Shapes.m_83040_(), FIRE, Block.LIQUID | Block.SEE_THROUGH); // LAVA
    public static final Block f_50083_ = new Block("fire", Shapes.m_83040_(), FIRE, Block.SEE_THROUGH | Block.NO_SUPPORT); // FIRE
    /**
     * Soul fire uses the fire map colour here; Minecraft gives it light blue.
     */
    public static final Block f_50084_ = new Block("soul_fire", Shapes.m_83040_(), FIRE, Block.SEE_THROUGH | Block.NO_SUPPORT); // SOUL_FIRE
    /**
     * Minecraft gives magma block the nether map colour, not fire.
     */
    public static final Block f_50450_ = new Block("magma_block", Shapes.m_83144_(), FIRE, 0); // MAGMA_BLOCK
    /**
     * Both campfires take the dirt map colour here; Minecraft uses podzol.
     */
    public static final Block f_50683_ = new Block("campfire", Shapes.m_83048_(0, 0, 0, 1, 7.0 / 16.0, 1), DIRT, Block.SEE_THROUGH); // CAMPFIRE
    public static final Block f_50684_ = new Block("soul_campfire", Shapes.m_83048_(0, 0, 0, 1, 7.0 / 16.0, 1), DIRT, Block.SEE_THROUGH); // SOUL_CAMPFIRE
    public static final Block f_50128_ = new Block("cactus", Shapes.m_83048_(1.0 / 16.0, 0, 1.0 / 16.0, 15.0 / 16.0, 15.0 / 16.0, 15.0 / 16.0), PLANT, Block.SEE_THROUGH); // CACTUS
    public static final Block f_50685_ = new Block("sweet_berry_bush", Shapes.m_83040_(), PLANT, Block.SEE_THROUGH | Block.NO_SUPPORT); // SWEET_BERRY_BUSH
    public static final Block f_50070_ = new Block("wither_rose", Shapes.m_83040_(), PLANT, Block.SEE_THROUGH | Block.NO_SUPPORT); // WITHER_ROSE
    /**
     * Powder snow gets the water map colour and an always-empty collision shape here; Minecraft
     * uses the snow colour and entity-dependent collision.
     */
    public static final Block f_152499_ = new Block("powder_snow", Shapes.m_83040_(), WATER, Block.SEE_THROUGH | Block.NO_SUPPORT); // POWDER_SNOW
    public Blocks() { }
}
