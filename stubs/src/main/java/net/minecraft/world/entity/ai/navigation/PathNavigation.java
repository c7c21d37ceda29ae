// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * Finds paths with {@link PathFinder} over the live level and walks them: each tick the next node is
 * passed once the mob is within half a block of its centre, and the move control is aimed at the next
 * node's bottom centre. A path that makes no headway for 100 ticks is dropped.
 */
public abstract class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    protected Path f_26496_; // path
    protected double f_26497_; // speedModifier
    protected boolean f_26506_; // hasDelayedRecomputation
    protected long f_26507_; // timeLastRecompute
    protected BlockPos f_26509_; // targetPos
    protected int f_26510_; // reachRange
    protected float f_26511_ = 1.0F; // maxVisitedNodesMultiplier
    protected int tick;
    protected int lastStuckCheck;
    protected Vec3 lastStuckCheckPos = Vec3.f_82478_;
    protected NodeEvaluator f_26508_ = new NodeEvaluator(); // nodeEvaluator
    protected boolean isStuck;

    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }

    /** canUpdatePath: whether the mob may follow (and plan) a path now. */
    protected abstract boolean m_7632_();

    public void m_26517_(double p0) { this.f_26497_ = p0; } // setSpeedModifier
    public void m_7008_(boolean p0) { this.f_26508_.canFloat = p0; } // setCanFloat
    public boolean m_26576_() { return this.f_26508_.canFloat; } // canFloat
    public BlockPos m_26567_() { return this.f_26509_; } // getTargetPos
    public boolean m_26574_() { return this.isStuck; } // isStuck

    /** recomputePath: plans again to the last target, at most once per second (else on the next tick past it). */
    public void m_26569_() {
        long now = this.f_26495_.m_46467_();
        if (now - this.f_26507_ > 20L) {
            if (this.f_26509_ != null) {
                this.f_26496_ = null;
                this.f_26496_ = this.m_7864_(this.f_26509_, this.f_26510_);
                this.f_26507_ = now;
                this.f_26506_ = false;
            }
        } else {
            this.f_26506_ = true;
        }
    }

    public Path m_7864_(BlockPos p0, int p1) { return this.m_148222_(Set.of(p0), 8, false, p1, followRange()); } // createPath(BlockPos, int accuracy)
    public Path m_6570_(Entity p0, int p1) { return this.m_148222_(Set.of(p0.m_20183_()), 16, true, p1, followRange()); } // createPath(Entity, int accuracy)

    /** createPath(targets, regionOffset, offsetUpward, accuracy, followRange): the current path is kept while it still leads to a target. */
    protected Path m_148222_(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange) {
        if (targets.isEmpty() || this.f_26494_.m_20186_() < this.f_26495_.m_141937_() || !this.m_7632_()) return null;
        if (this.f_26496_ != null && !this.f_26496_.m_77392_() && targets.contains(this.f_26509_)) return this.f_26496_;
        Path path = new PathFinder(this.f_26508_, (int) (followRange * 16.0F))
            .m_77427_(this.f_26495_, this.f_26494_, targets, followRange, accuracy, this.f_26511_);
        if (path != null && path.m_77406_() != null) {
            this.f_26509_ = path.m_77406_();
            this.f_26510_ = accuracy;
            this.lastStuckCheck = this.tick;
            this.lastStuckCheckPos = this.f_26494_.m_20182_();
        }
        return path;
    }

    private float followRange() {
        AttributeInstance range = this.f_26494_.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0F : (float) range.m_22135_();
    }

    public boolean m_26519_(double p0, double p1, double p2, double p3) { return this.m_26536_(this.m_7864_(BlockPos.m_274561_(p0, p1, p2), 1), p3); } // moveTo(x,y,z,speed)
    public boolean m_5624_(Entity p0, double p1) { Path path = this.m_6570_(p0, 1); return path != null && this.m_26536_(path, p1); } // moveTo(Entity, speed)

    /** moveTo(Path, speed): follows the path (an equal path keeps the one already being walked); false for none or a finished one. */
    public boolean m_26536_(Path p0, double p1) {
        if (p0 == null) { this.f_26496_ = null; return false; }
        if (!p0.m_77385_(this.f_26496_)) this.f_26496_ = p0;
        if (this.m_26571_() || this.f_26496_.m_77398_() <= 0) return false;
        this.f_26497_ = p1;
        this.lastStuckCheck = this.tick;
        this.lastStuckCheckPos = this.f_26494_.m_20182_();
        this.isStuck = false;
        return true;
    }

    public Path m_26570_() { return this.f_26496_; } // getPath
    public boolean m_26571_() { return this.f_26496_ == null || this.f_26496_.m_77392_(); } // isDone
    public boolean m_26572_() { return !this.m_26571_(); } // isInProgress
    public void m_26573_() { this.f_26496_ = null; } // stop

    public void m_7638_() { // tick
        this.tick++;
        if (this.f_26506_) this.m_26569_();
        if (this.m_26571_()) return;
        if (this.m_7632_()) {
            this.followThePath();
        } else {
            // In the air: a node straight below is passed once the mob is above it.
            Vec3 pos = this.f_26494_.m_20182_(), next = this.f_26496_.m_77380_(this.f_26494_);
            if (pos.f_82480_ > next.f_82480_ && !this.f_26494_.m_20096_() && Math.floor(pos.f_82479_) == Math.floor(next.f_82479_)
                    && Math.floor(pos.f_82481_) == Math.floor(next.f_82481_)) this.f_26496_.m_77374_();
        }
        if (this.m_26571_()) return;
        Vec3 next = this.f_26496_.m_77380_(this.f_26494_);
        this.f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, this.f_26497_);
    }

    protected void followThePath() {
        Vec3 pos = this.f_26494_.m_20182_();
        double width = this.f_26494_.m_20191_().m_82362_();
        double reach = width > 0.75 ? width / 2.0 : 0.75 - width / 2.0;
        BlockPos next = this.f_26496_.m_77400_();
        if (Math.abs(pos.f_82479_ - (next.m_123341_() + 0.5)) < reach && Math.abs(pos.f_82481_ - (next.m_123343_() + 0.5)) < reach
                && Math.abs(pos.f_82480_ - next.m_123342_()) < 1.0) this.f_26496_.m_77374_();
        if (this.tick - this.lastStuckCheck > 100) {
            float speed = this.f_26494_.m_6113_();
            float f = (speed >= 1.0F ? speed : speed * speed) * 100.0F * 0.25F;
            if (pos.m_82557_(this.lastStuckCheckPos) < f * f) { this.isStuck = true; this.m_26573_(); }
            this.lastStuckCheck = this.tick;
            this.lastStuckCheckPos = pos;
        }
    }
}
