// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public ItemInHandRenderer() { }
    public void m_269530_(LivingEntity p0, ItemStack p1, ItemDisplayContext p2, boolean p3, PoseStack p4, MultiBufferSource p5, int p6) { throw new UnsupportedOperationException("not written yet"); } // renderItem
}
