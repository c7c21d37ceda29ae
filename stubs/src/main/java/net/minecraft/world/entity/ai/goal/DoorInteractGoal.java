// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Usable while a mob that bumped into something has a door node among its next two path nodes, within
 * 1.5 blocks. The stand-in world has no door blocks, so the path finder never marks a door node.
 */
public abstract class DoorInteractGoal extends Goal {
    protected final Mob mob;
    protected BlockPos doorPos = BlockPos.f_121853_;

    public DoorInteractGoal(Mob mob) { this.mob = mob; }

    @Override public boolean m_8036_() {
        Path path = this.mob.m_21573_().m_26570_();
        if (!this.mob.f_19862_ || path == null || path.m_77392_()) return false;
        for (int i = path.m_77399_(); i < Math.min(path.m_77399_() + 2, path.m_77398_()); i++) {
            Node node = path.m_77375_(i);
            if (isDoor(node.f_77282_) && this.mob.m_20238_(node.m_77288_().m_252807_()) <= 2.25) { this.doorPos = node.m_77288_(); return true; }
        }
        return false;
    }

    private static boolean isDoor(BlockPathTypes type) {
        return type == BlockPathTypes.DOOR_WOOD_CLOSED || type == BlockPathTypes.DOOR_OPEN || type == BlockPathTypes.WALKABLE_DOOR;
    }
}
