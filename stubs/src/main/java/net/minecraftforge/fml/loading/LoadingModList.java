// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    public LoadingModList() { }
    public ModFileInfo getModFileById(String p0) { throw new UnsupportedOperationException("not written yet"); }
}
