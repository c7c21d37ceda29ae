// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T> {
    public static EntityType<Mob> f_20501_; // ZOMBIE? (any vanilla Mob type)
    public EntityType() { }
    public T m_20592_(ServerLevel p0, ItemStack p1, Player p2, BlockPos p3, MobSpawnType p4, boolean p5, boolean p6) { throw new UnsupportedOperationException("not written yet"); } // spawn(ServerLevel, ItemStack, Player, BlockPos, MobSpawnType, boolean, boolean)
    public T m_20615_(Level p0) { throw new UnsupportedOperationException("not written yet"); } // create(Level)
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> p0, Level p1); // create
    }
    public static class Builder<T extends Entity> {
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> p0, MobCategory p1) { throw new UnsupportedOperationException("not written yet"); } // of
        public Builder<T> m_20699_(float p0, float p1) { throw new UnsupportedOperationException("not written yet"); } // sized
        public EntityType<T> m_20712_(String p0) { throw new UnsupportedOperationException("not written yet"); } // build
    }
}
