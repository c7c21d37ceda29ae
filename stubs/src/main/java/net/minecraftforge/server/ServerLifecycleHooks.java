// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;
    public ServerLifecycleHooks() { }
    /** The running server, or null before one starts. */
    public static MinecraftServer getCurrentServer() { return currentServer; }
    /** Called by the server as it starts. */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
}
