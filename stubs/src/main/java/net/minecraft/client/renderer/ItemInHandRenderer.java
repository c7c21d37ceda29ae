// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws held items through the item renderer. */
public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;
    public ItemInHandRenderer() { this(new ItemRenderer()); }
    public ItemInHandRenderer(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }
    public void m_269530_(LivingEntity p0, ItemStack p1, ItemDisplayContext p2, boolean p3, PoseStack p4, MultiBufferSource p5, int p6) { // renderItem
        if (!p1.m_41619_()) itemRenderer.m_269128_(p1, p2, p6, 655360, p4, p5, p0.m_9236_(), p0.m_19879_() + p2.ordinal());
    }
}
