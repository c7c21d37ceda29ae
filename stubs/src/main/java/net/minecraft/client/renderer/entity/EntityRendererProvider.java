// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/** Makes the renderer of one entity type from the shared render context. */
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context p0); // create
    /** What renderers are built from: the item renderers, the model manager and the model layers (the player layer is the humanoid mesh). */
    public static class Context {
        private final ItemRenderer itemRenderer = new ItemRenderer();
        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
        private final ModelManager modelManager = new ModelManager();
        private final Map<ModelLayerLocation, LayerDefinition> layers = Map.of(
                ModelLayers.f_171162_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64));
        public Context() { }
        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; } // getItemInHandRenderer
        public ItemRenderer m_174025_() { return itemRenderer; } // getItemRenderer
        public ModelPart m_174023_(ModelLayerLocation p0) { // bakeLayer
            LayerDefinition layer = layers.get(p0);
            if (layer == null) throw new IllegalArgumentException("No model for layer " + p0);
            return layer.m_171564_();
        }
        public ModelManager m_266367_() { return modelManager; } // getModelManager
    }
}
