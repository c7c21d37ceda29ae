// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Optional;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    public ModList() { }
    public static ModList get() { throw new UnsupportedOperationException("not written yet"); }
    public Optional<? extends ModContainer> getModContainerById(String p0) { throw new UnsupportedOperationException("not written yet"); }
    public List<IModInfo> getMods() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isLoaded(String p0) { throw new UnsupportedOperationException("not written yet"); }
}
