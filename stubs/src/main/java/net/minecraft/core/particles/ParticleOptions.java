// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
