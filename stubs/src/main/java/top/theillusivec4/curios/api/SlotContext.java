// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public class SlotContext {
    public SlotContext() { }
    public SlotContext(String p0, LivingEntity p1, int p2, boolean p3, boolean p4) { }
    public SlotContext(String p0, Object p1, int p2, boolean p3, boolean p4) { }
}
