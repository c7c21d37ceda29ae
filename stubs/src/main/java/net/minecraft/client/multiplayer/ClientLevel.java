// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of a level. The client runs in the server's process, so instead of a copy kept in step
 * by packets it reads the server level's blocks, entities and time directly; it never writes them.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;
    public ClientLevel() { this(null); }
    public ClientLevel(ServerLevel source) {
        super(source == null ? Level.f_46428_ : source.m_46472_());
        this.source = source;
        f_46443_ = true;
    }
    public Iterable<Entity> m_104735_() { return source.m_8583_(); } // entitiesForRendering
    @Override
    public BlockState m_8055_(BlockPos p0) { return source.m_8055_(p0); } // getBlockState
    @Override
    public boolean m_7731_(BlockPos p0, BlockState p1, int p2) { return false; } // setBlock: the server owns the blocks
    @Override
    public Entity m_6815_(int p0) { return source.m_6815_(p0); } // getEntity(int id)
    @Override
    public List<Entity> m_6249_(Entity p0, AABB p1, Predicate<? super Entity> p2) { return source.m_6249_(p0, p1, p2); } // getEntities
    @Override
    public long m_46467_() { return source.m_46467_(); } // getGameTime
    @Override
    public long m_46468_() { return source.m_46468_(); } // getDayTime
}
