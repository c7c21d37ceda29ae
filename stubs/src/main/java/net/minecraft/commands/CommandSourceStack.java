// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public CommandSourceStack() { }
    public void m_288197_(Supplier<Component> p0, boolean p1) { throw new UnsupportedOperationException("not written yet"); } // sendSuccess(Supplier<Component>, boolean broadcast)
    public boolean m_6761_(int p0) { throw new UnsupportedOperationException("not written yet"); } // hasPermission
    public CommandSourceStack m_81325_(int p0) { throw new UnsupportedOperationException("not written yet"); } // withPermission
    public void m_81352_(Component p0) { throw new UnsupportedOperationException("not written yet"); } // sendFailure(Component)
    public ServerLevel m_81372_() { throw new UnsupportedOperationException("not written yet"); } // getLevel
    public ServerPlayer m_81375_() { throw new UnsupportedOperationException("not written yet"); } // getPlayerOrException
    public MinecraftServer m_81377_() { throw new UnsupportedOperationException("not written yet"); } // getServer
}
