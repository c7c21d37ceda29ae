// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A keyframe clip: its length in seconds, whether it loops, and the channels of each bone by name. */
public record AnimationDefinition(float f_232255_, boolean f_232256_, Map<String, List<AnimationChannel>> f_232257_) { // lengthInSeconds, looping, boneAnimations
    public static class Builder {
        private final float length;
        private boolean looping;
        private final Map<String, List<AnimationChannel>> bones = new HashMap<>();
        private Builder(float length) { this.length = length; }
        public static Builder m_232275_(float p0) { return new Builder(p0); } // withLength
        public Builder m_232274_() { looping = true; return this; } // looping
        public Builder m_232279_(String p0, AnimationChannel p1) { bones.computeIfAbsent(p0, k -> new ArrayList<>()).add(p1); return this; } // addAnimation
        public AnimationDefinition m_232282_() { return new AnimationDefinition(length, looping, bones); } // build
    }
}
