// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.resources.model;

/** The baked block and item models; this host loads none. */
public class ModelManager {
    public ModelManager() { }
}
