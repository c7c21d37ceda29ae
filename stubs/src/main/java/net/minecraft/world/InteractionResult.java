// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME, CONSUME_PARTIAL, FAIL, PASS, SUCCESS;
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; } // consumesAction
    public static InteractionResult m_19078_(boolean p0) { return p0 ? SUCCESS : CONSUME; } // sidedSuccess(boolean isClientSide)
}
