// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
    /** The version; its toString() is the version text. */
    Object getVersion();
}
