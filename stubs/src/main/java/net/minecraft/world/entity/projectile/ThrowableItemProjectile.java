// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> p0, Level p1) { }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> p0, LivingEntity p1, Level p2) { }
    protected abstract Item m_7881_(); // getDefaultItem
    public ItemStack m_7846_() { throw new UnsupportedOperationException("not written yet"); } // getItem
}
