// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
