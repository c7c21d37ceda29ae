// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final String id;
    private final Supplier<Block> legacyBlock;
    private final FluidState defaultState;

    public Fluid(String id, Supplier<Block> legacyBlock, int amount) { this.id = id; this.legacyBlock = legacyBlock; this.defaultState = new FluidState(this, amount); }
    public FluidState m_76145_() { return defaultState; } // defaultFluidState
    Block legacyBlock() { return legacyBlock.get(); }

    @Override
    public String toString() { return "minecraft:" + id; }
}
