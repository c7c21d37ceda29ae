// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Holds one renderer per entity type (made from the registered providers) and draws an entity at a camera-relative position. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public EntityRenderDispatcher() { }
    /** Builds every registered type's renderer, as the game does when it reloads its resources. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
    }
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T p0) { return (EntityRenderer<? super T>) renderers.get(p0.m_6095_()); } // getRenderer
    public <E extends Entity> void m_114384_(E p0, double p1, double p2, double p3, float p4, float p5, PoseStack p6, MultiBufferSource p7, int p8) { // render
        EntityRenderer<? super E> renderer = m_114382_(p0);
        if (renderer == null) return;
        Vec3 offset = renderer.m_7860_(p0, p5);
        p6.m_85836_();
        p6.m_85837_(p1 + offset.f_82479_, p2 + offset.f_82480_, p3 + offset.f_82481_);
        renderer.m_7392_(p0, p4, p5, p6, p7, p8);
        p6.m_85849_();
    }
}
