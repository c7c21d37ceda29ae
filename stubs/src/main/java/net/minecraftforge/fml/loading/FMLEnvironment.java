// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** DEDICATED_SERVER; the launcher sets CLIENT when it also runs the client. */
    public static Dist dist = Dist.DEDICATED_SERVER;
    public FMLEnvironment() { }
}
