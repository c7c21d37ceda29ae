// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then looks at the nearest entity of a class (a player) within range, for 2 to 4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob p0, Class<? extends LivingEntity> p1, float p2) { this(p0, p1, p2, 0.02F); }
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.mob = mob; this.lookAtType = type; this.lookDistance = distance; this.probability = probability;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override public boolean m_8036_() {
        if (this.mob.m_217043_().m_188501_() >= this.probability) return false;
        this.lookAt = this.mob.m_5448_() != null ? this.mob.m_5448_() : nearest();
        return this.lookAt != null;
    }
    private Entity nearest() {
        double max = (double) this.lookDistance * this.lookDistance;
        Entity best = null;
        // Candidates need no line of sight in this stub, unlike the game's goal, whose targeting
        // conditions also require that the mob can see the entity.
        for (LivingEntity e : this.mob.m_9236_().m_6443_(this.lookAtType, this.mob.m_20191_().m_82377_(this.lookDistance, 3.0, this.lookDistance),
                e -> e != this.mob && e.m_6084_() && !e.m_5833_())) {
            double d = e.m_20280_(this.mob);
            if (d <= max) { max = d; best = e; }
        }
        return best;
    }
    @Override public boolean m_8045_() {
        return this.lookAt != null && this.lookAt.m_6084_() && this.mob.m_20280_(this.lookAt) <= (double) this.lookDistance * this.lookDistance && this.lookTime > 0;
    }
    @Override public void m_8056_() { this.lookTime = 40 + this.mob.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { this.lookAt = null; }
    @Override public void m_8037_() {
        if (this.lookAt != null && this.lookAt.m_6084_()) this.mob.m_21563_().m_24946_(this.lookAt.m_20185_(), this.lookAt.m_20188_(), this.lookAt.m_20189_());
        this.lookTime--;
    }
}
