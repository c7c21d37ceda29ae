// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** Navigation for walking mobs: plans and follows while on the ground, in water or riding. */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob p0, Level p1) { super(p0, p1); }

    @Override protected boolean m_7632_() { return this.f_26494_.m_20096_() || this.f_26494_.m_20072_() || this.f_26494_.m_20159_(); }

    /** createPath: a target in the air is moved down to the floor under it, one inside a block up to the first free cell. */
    @Override public Path m_7864_(BlockPos p0, int p1) {
        BlockPos pos = p0;
        if (this.f_26495_.m_8055_(pos).m_60795_()) {
            while (pos.m_123342_() > this.f_26495_.m_141937_() && this.f_26495_.m_8055_(pos.m_7495_()).m_60795_()) pos = pos.m_7495_();
        } else {
            while (pos.m_123342_() < this.f_26495_.m_151558_() && !this.f_26495_.m_8055_(pos).m_60812_(this.f_26495_, pos).m_83281_()) pos = pos.m_7494_();
        }
        return super.m_7864_(pos, p1);
    }
}
