// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A player on the server: its profile, game mode and connection. Chat to it prints as "[chat] text";
 * its commands run at permission level 4 (operator).
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer() { this.server = null; }
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    /** Changes the game mode and the abilities it gives (GameType.updatePlayerAbilities); false when it already was that mode. */
    public boolean m_143403_(GameType p0) { // setGameMode
        if (p0 == gameMode) return false;
        gameMode = p0;
        Abilities abilities = m_150110_();
        boolean creative = p0 == GameType.CREATIVE, spectator = p0 == GameType.SPECTATOR;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35935_ = spectator || (creative && abilities.f_35935_);
        abilities.f_35938_ = p0 == GameType.SURVIVAL || creative;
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

    private int containerCounter;
    /** openMenu: the provider's menu becomes containerMenu; prints "[menu] title: slots per container". */
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider p0) {
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = p0.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return java.util.OptionalInt.empty();
        f_36096_ = menu;
        java.util.Map<String, Integer> slots = new java.util.LinkedHashMap<>();
        for (net.minecraft.world.inventory.Slot slot : menu.f_38839_) slots.merge(slot.f_40218_.getClass().getSimpleName(), 1, Integer::sum);
        System.out.println("[menu] " + p0.m_5446_().getString() + ": " + slots);
        return java.util.OptionalInt.of(menu.f_38840_);
    }
    /** The level's entity tick does not move players: their own tick is {@link #m_9240_}, run by the server. */
    @Override
    public void m_8119_() { } // tick
    public void m_9240_() { super.m_8119_(); } // doTick
}
