// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

/** A fluid and its amount (8 for a source, 0 for no fluid). */
public class FluidState {
    private final Fluid fluid;
    private final int amount;

    FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    public Fluid m_76152_() { return fluid; } // getType
    public boolean m_76178_() { return fluid == Fluids.f_76191_; } // isEmpty
    public boolean m_76170_() { return amount == 8; } // isSource
    public float m_76182_() { return amount / 9.0F; } // getOwnHeight
    public BlockState m_76188_() { return fluid.legacyBlock().m_49966_(); } // createLegacyBlock

    @Override
    public String toString() { return fluid + (m_76178_() ? "" : "[level=" + amount + "]"); }
}
