// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal() { }
    public RandomLookAroundGoal(Object p0) { }
}
