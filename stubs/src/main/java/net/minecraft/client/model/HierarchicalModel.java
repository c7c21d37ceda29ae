// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

import java.util.Optional;
import net.minecraft.client.model.geom.ModelPart;

public abstract class HierarchicalModel<T extends Entity> extends EntityModel<T> {
    public HierarchicalModel() { }
    public ModelPart m_142109_() { throw new UnsupportedOperationException("not written yet"); } // root
    public Optional<ModelPart> m_233393_(String p0) { throw new UnsupportedOperationException("not written yet"); } // getAnyDescendantWithName
}
