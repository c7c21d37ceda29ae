// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: slot id, wearer, index in its group, cosmetic or not, rendered or not. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
    public SlotContext(String p0, Object p1, int p2, boolean p3, boolean p4) { this(p0, (LivingEntity) p1, p2, p3, p4); }
}
