// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context p0); // create
    public static class Context {
        public Context() { }
        public ItemInHandRenderer m_234598_() { throw new UnsupportedOperationException("not written yet"); } // getItemInHandRenderer
        public net.minecraft.client.model.geom.ModelPart m_174023_(net.minecraft.client.model.geom.ModelLayerLocation p0) { throw new UnsupportedOperationException("not written yet"); } // bakeLayer
        public ModelManager m_266367_() { throw new UnsupportedOperationException("not written yet"); } // getModelManager
    }
}
