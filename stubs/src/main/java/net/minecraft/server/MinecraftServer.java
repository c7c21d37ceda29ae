// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server;

import java.io.File;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public long f_129726_; // nextTickTime (long)
    public MinecraftServer() { }
    public void execute(Runnable p0) { throw new UnsupportedOperationException("not written yet"); } // BlockableEventLoop.execute(Runnable)
    public ServerLevel m_129783_() { throw new UnsupportedOperationException("not written yet"); } // overworld
    public Iterable<ServerLevel> m_129785_() { throw new UnsupportedOperationException("not written yet"); } // getAllLevels
    public ServerLevel m_129880_(ResourceKey<Level> p0) { throw new UnsupportedOperationException("not written yet"); } // getLevel(ResourceKey<Level>)
    public Commands m_129892_() { throw new UnsupportedOperationException("not written yet"); } // getCommands
    public CommandSourceStack m_129893_() { throw new UnsupportedOperationException("not written yet"); } // createCommandSourceStack
    public ServerScoreboard m_129896_() { throw new UnsupportedOperationException("not written yet"); } // getScoreboard
    public float m_129903_() { throw new UnsupportedOperationException("not written yet"); } // getAverageTickTime
    public int m_129921_() { throw new UnsupportedOperationException("not written yet"); } // getTickCount
    public GameProfileCache m_129927_() { throw new UnsupportedOperationException("not written yet"); } // getProfileCache
    public File m_6237_() { throw new UnsupportedOperationException("not written yet"); } // getServerDirectory
    public PlayerList m_6846_() { throw new UnsupportedOperationException("not written yet"); } // getPlayerList
    public void m_7570_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // halt(boolean waitForShutdown)
}
