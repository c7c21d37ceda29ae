// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal() { }
    public LookAtPlayerGoal(Object p0, Class<Player> p1, float p2) { }
}
