// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block: its id, collision shape, map colour and a few behaviour flags; its states are canonical (one object per value set). */
public class Block extends BlockBehaviour {
    public static final int AIR = 1, LIQUID = 2, SEE_THROUGH = 4, NO_SUPPORT = 8, NOT_PATHFINDABLE = 16;
    private final String id;
    private final VoxelShape shape;
    private final MapColor color;
    private final int flags;
    private final Map<Map<Property<?>, Object>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    /** The tags this block is in. */
    public final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(String id, VoxelShape shape, MapColor color, int flags) {
        this.id = id; this.shape = shape; this.color = color; this.flags = flags;
        this.defaultState = stateFor(defaultValues());
    }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState
    /** isShapeFullBlock: the shape fills the whole cell. */
    public static boolean m_49916_(VoxelShape shape) {
        for (AABB b : shape.m_83299_()) if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1) return true;
        return false;
    }
    public boolean has(int flag) { return (flags & flag) != 0; }
    public MapColor color() { return color; }
    public VoxelShape shape(BlockState state) { return shape; }
    protected Map<Property<?>, Object> defaultValues() { return Map.of(); }

    /** The one state object of this block holding these property values. */
    public synchronized BlockState stateFor(Map<Property<?>, Object> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> new BlockState(this, v));
    }

    @Override
    public String toString() { return "Block{minecraft:" + id + "}"; }
}
