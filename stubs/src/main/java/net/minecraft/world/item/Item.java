// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    public Item() { }
    public Item(Item.Properties p0) { }
    public InteractionResult m_6225_(UseOnContext p0) { throw new UnsupportedOperationException("not written yet"); } // useOn
    public InteractionResult m_6880_(ItemStack p0, Player p1, LivingEntity p2, InteractionHand p3) { throw new UnsupportedOperationException("not written yet"); } // interactLivingEntity
    public InteractionResultHolder<ItemStack> m_7203_(Level p0, Player p1, InteractionHand p2) { throw new UnsupportedOperationException("not written yet"); } // use
    public static class Properties {
        public Properties() { }
    }
}
