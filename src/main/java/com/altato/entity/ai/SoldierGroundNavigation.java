package com.altato.entity.ai;

import com.altato.entity.ai.pathfinding.AsyncSoldierPath;
import com.altato.entity.ai.pathfinding.DangerCorridor;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * The soldiers' path navigation. It keeps the requested speed modifier and the destination it
 * still means to reach after a failed or cleared path.
 */
public class SoldierGroundNavigation extends GroundPathNavigation {

    /** Within this distance (squared) of the intended destination the intent is fulfilled. */
    private static final double ARRIVED_SQR = 1.0;
    /** A partial path ending this close (squared) to the soldier makes no headway. */
    private static final double STRANDED_SQR = 2.0 * 2.0;
    private static final float WIDE_SEARCH_FACTOR = 3.0F;
    private static final long WIDE_SEARCH_COOLDOWN = 40L;

    @Nullable
    private BlockPos recoveryIntent;
    /** True while the navigation's own tick runs, so a stop it makes (stuck) keeps the intent. */
    private boolean ticking;
    private long nextWideSearch;

    public SoldierGroundNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public double getNavSpeedModifier() {
        return f_26497_;
    }

    @Nullable
    public BlockPos getRecoveryIntentTarget() {
        return recoveryIntent;
    }

    /**
     * Plans through an {@link AsyncSoldierPath} whose computation adds the squad's danger
     * corridor (captured here, on the server thread) to every step's cost. The computation runs at
     * once, so callers read a finished path as they would a vanilla one. A partial path that
     * would leave the soldier where it stands (a wall across the lens of the follow range) is
     * planned again over a wider range, at most every WIDE_SEARCH_COOLDOWN ticks.
     */
    @Override
    protected Path m_148222_(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange) {
        if (targets.isEmpty() || f_26494_.m_20186_() < f_26495_.m_141937_() || !m_7632_()) return null;
        if (f_26496_ != null && !f_26496_.m_77392_() && targets.contains(f_26509_)) return f_26496_;
        long now = f_26495_.m_46467_();
        DangerCorridor corridor = f_26495_ instanceof ServerLevel level
                ? DangerCorridor.capture(level, f_26494_, targets, now) : null;
        Path path = plan(targets, accuracy, followRange, corridor, now);
        if (path != null && !path.m_77403_() && now >= nextWideSearch
                && Vec3.m_82539_(path.m_77395_().m_77288_()).m_82557_(f_26494_.m_20182_()) < STRANDED_SQR) {
            nextWideSearch = now + WIDE_SEARCH_COOLDOWN;
            Path wide = plan(targets, accuracy, followRange * WIDE_SEARCH_FACTOR, corridor, now);
            if (wide != null) path = wide;
        }
        if (path == null) return null;
        f_26509_ = path.m_77406_();
        f_26510_ = accuracy;
        lastStuckCheck = tick;
        lastStuckCheckPos = f_26494_.m_20182_();
        return path;
    }

    @Nullable
    private Path plan(Set<BlockPos> targets, int accuracy, float range, @Nullable DangerCorridor corridor, long now) {
        Path[] found = new Path[1];
        BlockPos origin = f_26494_.m_20183_();
        int reach = (int) range;
        PathNavigationRegion region = new PathNavigationRegion(f_26495_,
                origin.m_7918_(-reach, -reach, -reach), origin.m_7918_(reach, reach, reach));
        AsyncSoldierPath path = new AsyncSoldierPath(targets, f_26494_.m_20183_(), now, () -> found[0] =
                new PathFinder(f_26508_, (int) (range * 16.0F)) {
                    @Override
                    protected float m_214208_(Node from, Node to) {
                        return super.m_214208_(from, to) + (corridor == null ? 0.0F : corridor.costAt(to));
                    }
                }.m_77427_(region, f_26494_, targets, range, accuracy, f_26511_));
        path.process();
        return found[0] == null ? null : path;
    }

    @Override
    public boolean m_26519_(double x, double y, double z, double speed) {
        // The requested point stays the intent even when no path to it is found.
        recoveryIntent = BlockPos.m_274561_(x, y, z);
        return super.m_26519_(x, y, z, speed);
    }

    @Override
    public boolean m_5624_(Entity entity, double speed) {
        recoveryIntent = entity.m_20183_();
        return super.m_5624_(entity, speed);
    }

    @Override
    public boolean m_26536_(Path path, double speed) {
        if (path != null) recoveryIntent = path.m_77406_();
        return super.m_26536_(path, speed);
    }

    /** A stop from outside (an order cancelled, a goal finished) also drops the intent. */
    @Override
    public void m_26573_() {
        super.m_26573_();
        if (!ticking) recoveryIntent = null;
    }

    @Override
    public void m_7638_() {
        ticking = true;
        try {
            super.m_7638_();
        } finally {
            ticking = false;
        }
        // A path walked to its end that could reach its target fulfils the intent, as does
        // standing on it; a partial path or a stuck stop keeps it.
        if (recoveryIntent != null && (f_26496_ != null && f_26496_.m_77392_() && f_26496_.m_77403_()
                || f_26494_.m_20182_().m_82557_(Vec3.m_82539_(recoveryIntent)) < ARRIVED_SQR)) {
            recoveryIntent = null;
        }
    }
}
