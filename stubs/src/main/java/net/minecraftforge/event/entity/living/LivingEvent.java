// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingEvent extends EntityEvent {
    public LivingEvent() { }
    public LivingEvent(LivingEntity entity) { super(entity); }
    @Override
    public LivingEntity getEntity() { return (LivingEntity) super.getEntity(); }
    /** Posted at the start of each living entity's tick; canceling it skips the rest of that tick. */
    @Cancelable
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent() { }
        public LivingTickEvent(LivingEntity entity) { super(entity); }
    }
}
