// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public interface ModContainer {
    IModInfo getModInfo();
}
