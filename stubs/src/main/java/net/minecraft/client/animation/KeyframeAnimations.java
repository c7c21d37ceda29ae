// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.animation;

import net.minecraft.client.model.HierarchicalModel;
import org.joml.Vector3f;

public class KeyframeAnimations {
    public KeyframeAnimations() { }
    public static void m_232319_(HierarchicalModel<?> p0, AnimationDefinition p1, long p2, float p3, Vector3f p4) { throw new UnsupportedOperationException("not written yet"); } // animate(HierarchicalModel<?>, AnimationDefinition, long ms, float scale, Vector3f cache)
}
