// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;

/** Draws item models; this host has no item models, so it records each item drawn (id, display context, where) for the frame. */
public class ItemRenderer {
    public record Drawn(String item, ItemDisplayContext context, Vector3f at) { }
    /** Items drawn since the client last cleared it (once per frame). */
    public static final List<Drawn> DRAWN = new ArrayList<>();
    public ItemRenderer() { }
    public void m_269128_(ItemStack p0, ItemDisplayContext p1, int p2, int p3, PoseStack p4, MultiBufferSource p5, Level p6, int p7) { // renderStatic
        if (p0.m_41619_()) return;
        DRAWN.add(new Drawn(String.valueOf(ForgeRegistries.ITEMS.getKey(p0.m_41720_())), p1, p4.m_85850_().m_252922_().transformPosition(new Vector3f())));
    }
}
