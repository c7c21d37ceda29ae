// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.type.capability;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurio {
    default void onEquipFromUse(SlotContext p0) { throw new UnsupportedOperationException("not written yet"); }
}
