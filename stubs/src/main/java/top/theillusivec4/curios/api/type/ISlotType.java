// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.type;

import net.minecraft.resources.ResourceLocation;

/** A kind of Curios slot: its id, its place in the slot order, its base size, whether it has cosmetic slots, its empty-slot icon. */
public interface ISlotType {
    String getIdentifier();
    ResourceLocation getIcon();
    int getOrder();
    int getSize();
    boolean hasCosmetic();
}
