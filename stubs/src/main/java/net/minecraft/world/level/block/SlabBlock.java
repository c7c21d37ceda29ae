// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = EnumProperty.m_61587_("type", SlabType.class); // TYPE
    private static final VoxelShape BOTTOM = Shapes.m_83048_(0, 0, 0, 1, 0.5, 1), TOP = Shapes.m_83048_(0, 0.5, 0, 1, 1, 1);

    public SlabBlock(String id, MapColor color) { super(id, Shapes.m_83144_(), color, NOT_PATHFINDABLE); }

    @Override
    protected Map<Property<?>, Object> defaultValues() { return Map.of(f_56353_, SlabType.BOTTOM); }

    @Override
    public VoxelShape shape(BlockState state) {
        return switch (state.m_61143_(f_56353_)) {
            case TOP -> TOP;
            case BOTTOM -> BOTTOM;
            case DOUBLE -> Shapes.m_83144_();
        };
    }
}
