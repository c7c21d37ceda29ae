// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where, and with which permission level. Feedback goes to standard output:
 * successes as their text, failures as "[error] text".
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack() { this(null, null, Vec3.f_82478_, null, 0); }

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public void m_288197_(Supplier<Component> p0, boolean p1) { System.out.println(p0.get().getString()); } // sendSuccess(Supplier<Component>, boolean broadcast)
    public boolean m_6761_(int p0) { return permissionLevel >= p0; } // hasPermission
    public CommandSourceStack m_81325_(int p0) { // withPermission
        return p0 == permissionLevel ? this : new CommandSourceStack(server, level, position, entity, p0);
    }
    public void m_81352_(Component p0) { System.out.println("[error] " + p0.getString()); } // sendFailure(Component)
    public Vec3 m_81371_() { return position; } // getPosition
    public ServerLevel m_81372_() { return level; } // getLevel
    public Entity m_81373_() { return entity; } // getEntity
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public MinecraftServer m_81377_() { return server; } // getServer
}
