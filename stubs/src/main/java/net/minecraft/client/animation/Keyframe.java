// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** One key of a channel: its time in seconds, its target value and how to move toward it. */
public record Keyframe(float f_232283_, Vector3f f_232284_, AnimationChannel.Interpolation f_232285_) { // timestamp, target, interpolation
}
