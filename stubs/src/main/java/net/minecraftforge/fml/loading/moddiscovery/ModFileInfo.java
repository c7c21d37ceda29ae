// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading.moddiscovery;

import java.util.List;
import net.minecraftforge.forgespi.language.IModInfo;

/** A loaded mod file and the mods it holds. */
public class ModFileInfo {
    private final List<IModInfo> mods;
    public ModFileInfo() { this(List.of()); }
    public ModFileInfo(List<IModInfo> mods) { this.mods = List.copyOf(mods); }
    public List<IModInfo> getMods() { return mods; }
}
