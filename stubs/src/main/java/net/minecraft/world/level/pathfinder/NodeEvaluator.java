// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

/** How a navigation's path finder treats cells; here only whether the mob may float in water. */
public class NodeEvaluator {
    public boolean canFloat;
}
