// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;
    public Item() { this(new Item.Properties()); }
    public Item(Item.Properties p0) { this.maxStackSize = p0.maxStackSize; }
    public int m_41459_() { return maxStackSize; } // getMaxStackSize
    /**
     * The game turns each '/' in the path into '.', but this stub keeps the path unchanged, so a
     * nested key gives a different id.
     */
    public String m_5524_() { // getDescriptionId: "item.<namespace>.<path>" of its registry key
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + key.m_135827_() + "." + key.m_135815_();
    }
    public Component m_7626_(ItemStack p0) { return Component.m_237115_(m_5524_()); } // getName(ItemStack)
    public InteractionResult m_6225_(UseOnContext p0) { return InteractionResult.PASS; } // useOn
    public InteractionResult m_6880_(ItemStack p0, Player p1, LivingEntity p2, InteractionHand p3) { return InteractionResult.PASS; } // interactLivingEntity
    public InteractionResultHolder<ItemStack> m_7203_(Level p0, Player p1, InteractionHand p2) { return InteractionResultHolder.m_19098_(p1.m_21120_(p2)); } // use
    public String toString() { return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_(); }
    public static class Properties {
        private int maxStackSize = 64;
        public Properties() { }
        public Item.Properties m_41487_(int p0) { maxStackSize = p0; return this; } // stacksTo
    }
}
