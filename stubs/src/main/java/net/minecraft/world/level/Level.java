// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;

public abstract class Level implements LevelAccessor {
    public boolean f_46443_; // isClientSide
    public Level() { }
    public void m_142346_(Entity p0, GameEvent p1, BlockPos p2) { throw new UnsupportedOperationException("not written yet"); } // gameEvent(Entity, GameEvent, BlockPos)
    public DamageSources m_269111_() { throw new UnsupportedOperationException("not written yet"); } // damageSources
    public long m_46467_() { throw new UnsupportedOperationException("not written yet"); } // getGameTime
    public long m_46468_() { throw new UnsupportedOperationException("not written yet"); } // getDayTime
    public GameRules m_46469_() { throw new UnsupportedOperationException("not written yet"); } // getGameRules
    public boolean m_46470_() { throw new UnsupportedOperationException("not written yet"); } // isThundering
    public boolean m_46471_() { throw new UnsupportedOperationException("not written yet"); } // isRaining
    public ResourceKey<Level> m_46472_() { throw new UnsupportedOperationException("not written yet"); } // dimension
    public Difficulty m_46791_() { throw new UnsupportedOperationException("not written yet"); } // getDifficulty
    public Entity m_6815_(int p0) { throw new UnsupportedOperationException("not written yet"); } // getEntity(int id)
    public void m_7106_(Object p0, double p1, double p2, double p3, double p4, double p5, double p6) { throw new UnsupportedOperationException("not written yet"); } // addParticle
    public boolean m_7471_(BlockPos p0, boolean p1) { throw new UnsupportedOperationException("not written yet"); } // removeBlock
    public MinecraftServer m_7654_() { throw new UnsupportedOperationException("not written yet"); } // getServer
}
