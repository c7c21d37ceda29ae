// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server: its levels (the overworld, made at construction), players, scoreboard, commands and
 * profile cache, and one tick at a time through {@link #tickServer()}. The loop that calls it every
 * 50 ms, measured against {@link #f_129726_}, is the launcher's.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    public long f_129726_ = Util.m_137550_(); // nextTickTime (long)
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread serverThread;
    private boolean runningTasks;
    private int tickCount;
    private float averageTickTime;
    private volatile boolean halted;

    public MinecraftServer() { this(Path.of(".")); }
    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        ServerLifecycleHooks.handleServerAboutToStart(this);
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    /**
     * Runs the task now when called on the server thread outside task processing; otherwise queues it
     * for the end of the next tick (BlockableEventLoop.execute).
     */
    public void execute(Runnable p0) {
        if (Thread.currentThread() == serverThread && !runningTasks) p0.run();
        else tasks.add(p0);
    }

    /**
     * One tick: ServerTickEvent START; the tick count goes up; each level ticks between its
     * LevelTickEvent START and END; each player ticks between its PlayerTickEvent START and END;
     * ServerTickEvent END; then the queued tasks run.
     */
    public void tickServer() {
        serverThread = Thread.currentThread();
        long start = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_9240_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        runningTasks = true;
        try {
            for (Runnable task; (task = tasks.poll()) != null; ) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    LOGGER.error("Error executing task on Server", e);
                }
            }
        } finally {
            runningTasks = false;
        }
        averageTickTime = averageTickTime * 0.8F + (System.nanoTime() - start) / 1_000_000.0F * 0.19999999F;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public Iterable<ServerLevel> m_129785_() { return Collections.unmodifiableCollection(levels.values()); } // getAllLevels
    public ServerLevel m_129880_(ResourceKey<Level> p0) { return levels.get(p0); } // getLevel(ResourceKey<Level>)
    public Commands m_129892_() { return commands; } // getCommands
    /** The console's source: the overworld at its origin, permission level 4. */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, m_129783_(), Vec3.f_82478_, null, 4); } // createCommandSourceStack
    public ServerScoreboard m_129896_() { return scoreboard; } // getScoreboard
    /** Milliseconds per tick, a moving average over the last ticks. */
    public float m_129903_() { return averageTickTime; } // getAverageTickTime
    public int m_129921_() { return tickCount; } // getTickCount
    public GameProfileCache m_129927_() { return profileCache; } // getProfileCache
    public File m_6237_() { return serverDirectory.toFile(); } // getServerDirectory
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    /** Asks the server to stop: the tick loop ends once it sees {@link #isHalted()}. */
    public void m_7570_(boolean p0) { halted = true; } // halt(boolean waitForShutdown)
    public boolean isHalted() { return halted; }
}
