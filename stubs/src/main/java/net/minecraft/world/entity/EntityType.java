// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class EntityType<T extends Entity> {
    /**
     * create() on this type throws here, where Minecraft's zombie type builds a zombie.
     */
    public static final EntityType<Mob> f_20501_ = register("zombie", // ZOMBIE: only its size and attributes are used here
            Builder.<Mob>m_20704_((type, level) -> { throw new UnsupportedOperationException("not written yet"); }, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F)); // ITEM
    public static final EntityType<Player> f_20532_ = register("player", // PLAYER: players join through the player list, never from their type
            Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory; this.category = category; this.dimensions = dimensions;
    }
    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), builder.m_20712_(id));
    }
    public T m_20615_(Level p0) { return factory.m_20721_(this, p0); } // create(Level)
    public T m_20592_(ServerLevel p0, ItemStack p1, Player p2, BlockPos p3, MobSpawnType p4, boolean p5, boolean p6) { // spawn: at the block's bottom centre, facing a random way
        T entity = m_20615_(p0);
        if (entity == null) return null;
        double x = p3.m_123341_() + 0.5, y = p3.m_123342_(), z = p3.m_123343_() + 0.5;
        if (p5) { // lifted onto (or with p6, lowered onto) the collision shapes in the block
            entity.m_6034_(x, y + 1.0, z);
            AABB space = new AABB(p3);
            if (p6) space = space.m_82363_(0.0, -1.0, 0.0);
            double drop = p6 ? -2.0 : -1.0;
            for (VoxelShape shape : p0.m_186434_(null, space)) drop = shape.m_83259_(Direction.Axis.Y, entity.m_20191_(), drop);
            y += 1.0 + drop;
        }
        entity.m_7678_(x, y, z, Mth.m_14177_(entity.m_217043_().m_188501_() * 360.0F), 0.0F);
        // The stack, player and spawn type are not used here, and no mob is finalized or plays its
        // ambient sound; Minecraft applies the stack's name and saved data and finalizes each Mob.
        if (entity instanceof LivingEntity living) { living.m_5616_(living.m_146908_()); living.m_5618_(living.m_146908_()); }
        p0.m_7967_(entity);
        return entity;
    }
    public T m_262496_(ServerLevel p0, BlockPos p1, MobSpawnType p2) { return m_20592_(p0, ItemStack.f_41583_, null, p1, p2, false, false); } // spawn(ServerLevel, BlockPos, MobSpawnType)
    public EntityDimensions m_20680_() { return dimensions; } // getDimensions
    public float m_20678_() { return dimensions.f_20377_; } // getWidth
    public float m_20679_() { return dimensions.f_20378_; } // getHeight
    public MobCategory m_20674_() { return category; } // getCategory
    public String m_20675_() { // getDescriptionId: "entity.<namespace>.<path>" of its registry key
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(this);
        return "entity." + key.m_135827_() + "." + key.m_135815_();
    }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); } // getDescription
    public String toString() { return m_20675_(); }
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> p0, Level p1); // create
    }
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> p0, MobCategory p1) { return new Builder<>(p0, p1); } // of
        public Builder<T> m_20699_(float p0, float p1) { dimensions = EntityDimensions.m_20395_(p0, p1); return this; } // sized
        public EntityType<T> m_20712_(String p0) { return new EntityType<>(factory, category, dimensions); } // build
    }
}
