// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

public class Fluid {
    public Fluid() { }
    public FluidState m_76145_() { throw new UnsupportedOperationException("not written yet"); } // defaultFluidState
}
