// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.type.capability;

import top.theillusivec4.curios.api.SlotContext;

/** The curio behaviour of an item stack. */
public interface ICurio {
    /** Called when the stack is equipped into a slot by a player's use; nothing by default. */
    default void onEquipFromUse(SlotContext p0) { }
}
