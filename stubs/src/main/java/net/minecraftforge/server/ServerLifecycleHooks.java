// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    public ServerLifecycleHooks() { }
    public static MinecraftServer getCurrentServer() { throw new UnsupportedOperationException("not written yet"); }
}
