// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent() { }
    public ServerStartedEvent(MinecraftServer server) { super(server); }
    @Override
    public MinecraftServer getServer() { return super.getServer(); }
}
