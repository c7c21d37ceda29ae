// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob p0, Level p1) { }
}
