// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

/** The keyframes of one property (position, rotation or scale) of one bone. */
public record AnimationChannel(AnimationChannel.Target f_232211_, Keyframe... f_232212_) { // target, keyframes
    public interface Target { void m_232247_(ModelPart part, Vector3f value); } // apply
    public interface Interpolation { Vector3f m_232222_(Vector3f cache, float t, Keyframe[] keys, int from, int to, float scale); } // apply

    public static class Targets {
        public static final Target f_232250_ = (p, v) -> { p.f_104200_ += v.x; p.f_104201_ += v.y; p.f_104202_ += v.z; }; // POSITION
        public static final Target f_232251_ = (p, v) -> { p.f_104203_ += v.x; p.f_104204_ += v.y; p.f_104205_ += v.z; }; // ROTATION
        public static final Target f_232252_ = (p, v) -> { p.f_233553_ += v.x; p.f_233554_ += v.y; p.f_233555_ += v.z; }; // SCALE
    }

    public static class Interpolations {
        public static final Interpolation f_232229_ = (cache, t, keys, from, to, scale) -> // LINEAR
                keys[from].f_232284_().lerp(keys[to].f_232284_(), t, cache).mul(scale);
        public static final Interpolation f_232230_ = (cache, t, keys, from, to, scale) -> { // CATMULLROM
            Vector3f a = keys[Math.max(0, from - 1)].f_232284_(), b = keys[from].f_232284_(), c = keys[to].f_232284_(), d = keys[Math.min(keys.length - 1, to + 1)].f_232284_();
            return cache.set(catmullrom(t, a.x, b.x, c.x, d.x), catmullrom(t, a.y, b.y, c.y, d.y), catmullrom(t, a.z, b.z, c.z, d.z)).mul(scale);
        };
        private static float catmullrom(float t, float a, float b, float c, float d) {
            return 0.5F * (2.0F * b + (c - a) * t + (2.0F * a - 5.0F * b + 4.0F * c - d) * t * t + (3.0F * b - a - 3.0F * c + d) * t * t * t);
        }
    }
}
