// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.event;

import java.util.Collection;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Posted when a living entity dies with curios: its curios, taken out of their slots, drop unless this is canceled. */
@Cancelable
public class CurioDropsEvent extends LivingEvent {
    private final ICuriosItemHandler handler;
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    public CurioDropsEvent(LivingEntity entity, ICuriosItemHandler handler, DamageSource source, Collection<ItemEntity> drops) {
        super(entity);
        this.handler = handler;
        this.source = source;
        this.drops = drops;
    }
    public ICuriosItemHandler getCurioHandler() { return handler; }
    public DamageSource getSource() { return source; }
    public Collection<ItemEntity> getDrops() { return drops; }
}
