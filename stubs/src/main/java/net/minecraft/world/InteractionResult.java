// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME, CONSUME_PARTIAL, FAIL, PASS, SUCCESS;
    public static InteractionResult m_19078_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // sidedSuccess(boolean isClientSide)
}
