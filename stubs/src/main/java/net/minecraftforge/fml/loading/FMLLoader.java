// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    public FMLLoader() { }
    public static LoadingModList getLoadingModList() { throw new UnsupportedOperationException("not written yet"); }
}
