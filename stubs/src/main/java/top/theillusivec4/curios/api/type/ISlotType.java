// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.type;

import net.minecraft.resources.ResourceLocation;

public interface ISlotType {
    default ResourceLocation getIcon() { throw new UnsupportedOperationException("not written yet"); }
    default int getOrder() { throw new UnsupportedOperationException("not written yet"); }
}
