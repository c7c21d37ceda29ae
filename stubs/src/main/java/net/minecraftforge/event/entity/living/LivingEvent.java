// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    public LivingEvent() { }
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent() { }
        public LivingEntity getEntity() { throw new UnsupportedOperationException("not written yet"); }
    }
}
