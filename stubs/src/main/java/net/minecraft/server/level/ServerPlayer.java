// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A player on the server: its profile, game mode and connection. Chat to it prints as "[chat] text";
 * its commands run at permission level 4 (operator).
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    private final MinecraftServer server;
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer() { this.server = null; this.profile = null; }
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.server = server;
        this.profile = profile;
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    /** Changes the game mode (creative players may build instantly); false when it already was that mode. */
    public boolean m_143403_(GameType p0) { // setGameMode
        if (p0 == gameMode) return false;
        gameMode = p0;
        m_150110_().f_35937_ = p0 == GameType.CREATIVE;
        return true;
    }
    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; } // isSpectator
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override
    public void m_213846_(Component p0) { System.out.println("[chat] " + p0.getString()); } // sendSystemMessage
    @Override
    public void m_5661_(Component p0, boolean p1) { System.out.println("[chat] " + p0.getString()); } // displayClientMessage
    public CommandSourceStack m_20203_() { return new CommandSourceStack(server, m_284548_(), m_20182_(), this, 4); } // createCommandSourceStack

    /** The level's entity tick does not move players: their own tick is {@link #m_9240_}, run by the server. */
    @Override
    public void m_8119_() { } // tick
    public void m_9240_() { super.m_8119_(); } // doTick
}
