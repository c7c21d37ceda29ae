// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class CurioDropsEvent extends LivingEvent {
    public CurioDropsEvent() { }
    public LivingEntity getEntity() { throw new UnsupportedOperationException("not written yet"); }
    public void setCanceled(boolean p0) { throw new UnsupportedOperationException("not written yet"); }
}
