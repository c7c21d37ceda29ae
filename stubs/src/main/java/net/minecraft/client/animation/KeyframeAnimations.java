// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

/** Samples a clip at a time and adds each channel's value, times a weight, to the named parts. */
public class KeyframeAnimations {
    public KeyframeAnimations() { }
    public static void m_232319_(HierarchicalModel<?> p0, AnimationDefinition p1, long p2, float p3, Vector3f p4) { // animate(HierarchicalModel<?>, AnimationDefinition, long ms, float scale, Vector3f cache)
        float seconds = p2 / 1000.0F;
        if (p1.f_232256_()) seconds %= p1.f_232255_();
        for (Map.Entry<String, List<AnimationChannel>> bone : p1.f_232257_().entrySet()) {
            var part = p0.m_233393_(bone.getKey());
            if (part.isEmpty()) continue;
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] keys = channel.f_232212_();
                int from = 0;
                while (from + 1 < keys.length && keys[from + 1].f_232283_() < seconds) from++;
                int to = Math.min(keys.length - 1, from + 1);
                float t = to == from ? 0.0F : Mth.m_14036_((seconds - keys[from].f_232283_()) / (keys[to].f_232283_() - keys[from].f_232283_()), 0.0F, 1.0F);
                keys[to].f_232285_().m_232222_(p4, t, keys, from, to, p3);
                channel.f_232211_().m_232247_(part.get(), p4);
            }
        }
    }
    public static Vector3f m_232302_(float p0, float p1, float p2) { return new Vector3f(p0, -p1, p2); } // posVec
    public static Vector3f m_232331_(float p0, float p1, float p2) { return new Vector3f(p0 * ((float) Math.PI / 180.0F), p1 * ((float) Math.PI / 180.0F), p2 * ((float) Math.PI / 180.0F)); } // degreeVec
    public static Vector3f m_232298_(double p0, double p1, double p2) { return new Vector3f((float) (p0 - 1.0), (float) (p1 - 1.0), (float) (p2 - 1.0)); } // scaleVec
}
