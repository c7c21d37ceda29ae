// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    default boolean getModId() { throw new UnsupportedOperationException("not written yet"); }
    default Object getVersion() { throw new UnsupportedOperationException("not written yet"); }
}
