// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A level: a block grid of chunks (y -64..319) made on first use, the entities in it, time, weather,
 * game rules, difficulty and world border. Removed entities drop out of every query at once.
 */
public abstract class Level implements LevelAccessor {
    public boolean f_46443_; // isClientSide
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld")); // OVERWORLD
    private final ResourceKey<Level> dimension;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Int2ObjectOpenHashMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    private final WorldBorder border = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private Difficulty difficulty = Difficulty.EASY;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    public Level() { this(null); }
    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    // ---- heights and chunks ----
    @Override
    public int m_141928_() { return 384; } // getHeight
    @Override
    public int m_141937_() { return -64; } // getMinBuildHeight

    /** getChunk(int,int,ChunkStatus,boolean): the chunk, made (and generated) on first use when load is true, else null until then. */
    @Override
    public LevelChunk m_6522_(int x, int z, ChunkStatus status, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk c = chunks.get(key);
        if (c == null && load) {
            c = new LevelChunk(this, new ChunkPos(x, z));
            generate(c);
            chunks.put(key, c);
        }
        return c;
    }
    public LevelChunk m_6325_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, true); } // getChunk(int,int)
    public LevelChunk m_46745_(BlockPos p) { return m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4); } // getChunkAt
    /** Fills a new chunk; a plain level leaves it all air. */
    protected void generate(LevelChunk chunk) { }

    // ---- blocks ----
    @Override
    public BlockState m_8055_(BlockPos p) { // getBlockState
        return m_151562_(p.m_123342_()) ? Blocks.f_50016_.m_49966_() : m_46745_(p).m_8055_(p);
    }
    @Override
    public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); } // getFluidState
    @Override
    public BlockEntity m_7702_(BlockPos p) { return null; } // getBlockEntity: this host has no block entities
    /** setBlock(BlockPos, BlockState, int flags): false when outside the build height or nothing changed (no neighbour updates in this host). */
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        return !m_151562_(p.m_123342_()) && m_46745_(p).m_6978_(p, state, (flags & 64) != 0) != null;
    }
    public boolean m_46597_(BlockPos p0, BlockState p1) { return m_7731_(p0, p1, 3); } // setBlockAndUpdate
    public boolean m_7471_(BlockPos p0, boolean p1) { return m_7731_(p0, m_6425_(p0).m_76188_(), 3 | (p1 ? 64 : 0)); } // removeBlock: leaves the fluid behind
    public int m_6924_(Heightmap.Types p0, int p1, int p2) { return m_6325_(p1 >> 4, p2 >> 4).m_5885_(p0, p1 & 15, p2 & 15); } // getHeight(Heightmap.Types, x, z)
    @Override
    public WorldBorder m_6857_() { return border; } // getWorldBorder

    // ---- entities ----
    /** Adds an entity to this level's storage; false when it is removed or its UUID is already here. */
    protected boolean addEntity(Entity e) {
        if (e.m_213877_()) return false;
        Entity old = entities.get(e.m_20148_());
        if (old != null) {
            if (!old.m_213877_()) return false;
            entities.remove(old.m_20148_());
            entitiesById.remove(old.m_19879_(), old);
            onEntityDropped(old);
        }
        entities.put(e.m_20148_(), e);
        entitiesById.put(e.m_19879_(), e);
        return true;
    }
    /** Drops removed entities from storage. */
    protected void dropRemovedEntities() {
        List<Entity> dropped = new ArrayList<>();
        entities.values().removeIf(e -> e.m_213877_() && dropped.add(e));
        for (Entity e : dropped) {
            entitiesById.remove(e.m_19879_(), e);
            onEntityDropped(e);
        }
    }
    protected void onEntityDropped(Entity e) { }
    /** Every entity in this level that is not removed, in the order they were added (a copy). */
    protected List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>(entities.size());
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }
    protected Entity liveEntity(UUID id) { Entity e = entities.get(id); return e == null || e.m_213877_() ? null : e; }
    public Entity m_6815_(int p0) { Entity e = entitiesById.get(p0); return e == null || e.m_213877_() ? null : e; } // getEntity(int id)
    @Override
    public List<Entity> m_6249_(Entity p0, AABB p1, Predicate<? super Entity> p2) { // getEntities(Entity, AABB, Predicate)
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != p0 && !e.m_213877_() && e.m_20191_().m_82381_(p1) && p2.test(e)) out.add(e);
        }
        return out;
    }

    // ---- time, weather, rules ----
    public long m_46467_() { return gameTime; } // getGameTime
    public long m_46468_() { return dayTime; } // getDayTime
    public void m_46707_(float p0) { rainLevel = Math.max(0, Math.min(1, p0)); } // setRainLevel
    public void m_46734_(float p0) { thunderLevel = Math.max(0, Math.min(1, p0)); } // setThunderLevel
    public boolean m_46471_() { return rainLevel > 0.2F; } // isRaining
    public boolean m_46470_() { return thunderLevel * rainLevel > 0.9F; } // isThundering
    public GameRules m_46469_() { return gameRules; } // getGameRules
    public Difficulty m_46791_() { return difficulty; } // getDifficulty
    public void setDifficulty(Difficulty d) { difficulty = d; }
    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public DamageSources m_269111_() { return damageSources; } // damageSources
    public MinecraftServer m_7654_() { return null; } // getServer: none for a plain level
    @Override
    public boolean m_5776_() { return f_46443_; } // isClientSide

    // ---- effects with no state in this host ----
    public void m_142346_(Entity p0, GameEvent p1, BlockPos p2) { } // gameEvent
    public void m_7106_(ParticleOptions p0, double p1, double p2, double p3, double p4, double p5, double p6) { } // addParticle
    public void m_5594_(Player p0, BlockPos p1, SoundEvent p2, SoundSource p3, float p4, float p5) { } // playSound
    public void m_6263_(Player p0, double p1, double p2, double p3, SoundEvent p4, SoundSource p5, float p6, float p7) { } // playSound
}
