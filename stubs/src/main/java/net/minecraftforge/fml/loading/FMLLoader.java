// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();
    public FMLLoader() { }
    public static LoadingModList getLoadingModList() { return LOADING_MOD_LIST; }
}
