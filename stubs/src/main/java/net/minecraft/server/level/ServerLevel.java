// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server level: a flat world (bedrock at y -64, dirt -63..-62, grass block -61), its entities, chunk source, tracker and saved data. */
public class ServerLevel extends Level {
    public boolean f_8564_; // noSave
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final LongSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    protected void generate(LevelChunk chunk) {
        LevelChunkSection bottom = chunk.m_7103_()[0];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                bottom.m_62986_(x, 0, z, Blocks.f_50752_.m_49966_());
                bottom.m_62986_(x, 1, z, Blocks.f_50493_.m_49966_());
                bottom.m_62986_(x, 2, z, Blocks.f_50493_.m_49966_());
                bottom.m_62986_(x, 3, z, Blocks.f_50440_.m_49966_());
            }
        }
    }

    /** tick(BooleanSupplier) (m_8793_): time, chunk source and tracker, then every entity not riding a live vehicle (riders tick after their vehicle), then removed entities leave. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        chunkSource.tick();
        for (Entity e : liveEntities()) {
            if (e.m_213877_()) continue;
            Entity vehicle = e.m_20202_();
            if (vehicle != null && !vehicle.m_213877_() && vehicle.m_20197_().contains(e)) continue;
            tickEntity(e);
        }
        dropRemovedEntities();
    }
    private void tickEntity(Entity e) {
        if (e.m_20202_() != null) e.m_6083_(); else e.m_8119_(); // a rider ticks through its vehicle and sits on it
        for (Entity rider : List.copyOf(e.m_20197_())) if (!rider.m_213877_() && rider.m_20202_() == e) tickEntity(rider);
    }

    @Override
    protected void onEntityDropped(Entity e) { chunkSource.f_8325_.removeEntity(e); }

    public boolean m_7967_(Entity p0) { // addFreshEntity: false when the entity is removed or its UUID is already here
        if (!addEntity(p0)) return false;
        p0.m_284535_(this);
        chunkSource.f_8325_.addEntity(p0);
        return true;
    }
    public void m_8834_(ServerPlayer player) { m_7967_(player); } // addNewPlayer
    public Entity m_8791_(UUID p0) { return liveEntity(p0); } // getEntity(UUID)
    public Iterable<Entity> m_8583_() { return liveEntities(); } // getAllEntities
    public LevelEntityGetter<Entity> m_142646_() { return this::liveEntities; } // getEntities() (LevelEntityGetter)
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> p0, Predicate<? super T> p1) { // getEntities(EntityTypeTest, Predicate)
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            T t = p0.m_141992_(e);
            if (t != null && p1.test(t)) out.add(t);
        }
        return out;
    }
    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource
    public boolean m_8602_(int p0, int p1, boolean p2) { // setChunkForced: true when the forced set changed
        long key = ChunkPos.m_45589_(p0, p1);
        boolean changed = p2 ? forcedChunks.add(key) : forcedChunks.remove(key);
        if (changed) chunkSource.m_6692_(new ChunkPos(p0, p1), p2);
        return changed;
    }
    public LongSet m_8902_() { return LongSets.unmodifiable(forcedChunks); } // getForcedChunks
    public void m_8615_(long p0) { dayTime = p0; } // setDayTime
    /** setWeatherParameters(clearTime, rainTime, raining, thundering): rain and thunder levels set at once. */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        m_46707_(raining ? 1 : 0);
        m_46734_(thundering ? 1 : 0);
    }
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    @Override
    public MinecraftServer m_7654_() { return server; } // getServer
}
