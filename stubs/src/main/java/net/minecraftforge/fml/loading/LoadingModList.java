// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading;

import java.util.List;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

/** The mods found at startup, one file each: the same set ModList reports. */
public class LoadingModList {
    public LoadingModList() { }
    /** The file of a loaded mod, or null when no such mod is loaded. */
    public ModFileInfo getModFileById(String p0) {
        return ModList.get().getModContainerById(p0).map(c -> new ModFileInfo(List.of(c.getModInfo()))).orElse(null);
    }
}
