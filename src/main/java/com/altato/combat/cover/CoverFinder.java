package com.altato.combat.cover;

import com.altato.combat.VisibilityRay;
import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Searches and scores cover candidates, and predicts suppression aim points around a contact.
 * A cover slot is a block a soldier can stand on with a solid obstacle beside it at foot level;
 * the obstacle's side is a protected direction, and its height (one block or more) makes the slot
 * HALF or FULL cover.
 */
public class CoverFinder {

    /** A protected direction covers threats within about 45 degrees of it. */
    private static final double PROTECT_COS = 0.7;
    private static final int MAX_AIM_POINTS = 12;

    private final ServerLevel level;

    public CoverFinder(ServerLevel level) {
        this.level = level;
    }

    public static final class ScoredCover {
        public final CoverPoint cover;
        public final float score;

        public ScoredCover(CoverPoint cover, float score) {
            this.cover = cover;
            this.score = score;
        }
    }

    /**
     * Slots within searchRadius (horizontally, two blocks up or down) of the soldier that protect
     * against threatDirection and that no other soldier holds, best first, at most maxCandidates.
     * Quality is the share of threats whose eye cannot see the slot's body point; the score favours
     * quality, FULL cover and a short move, and when attacking also slots closer to the threat
     * that can be fired from (HALF).
     */
    public List<ScoredCover> findTopCovers(SoldierEntity soldier, Vec3 threatDirection, List<LivingEntity> threats,
                                           int searchRadius, int maxCandidates, boolean attacking) {
        Vec3 primary = horizontal(threatDirection);
        List<ScoredCover> scored = new ArrayList<>();
        if (primary == null) return scored;
        BlockPos origin = soldier.m_20183_();
        Vec3 from = soldier.m_20182_();
        List<Vec3> eyes = new ArrayList<>();
        for (LivingEntity threat : threats) {
            if (threat.m_6084_()) eyes.add(threat.m_146892_());
        }
        Vec3 threatAt = eyes.isEmpty() ? from.m_82549_(primary.m_82490_(32.0)) : eyes.get(0);
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -searchRadius; dx <= searchRadius; dx++) {
                for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                    if (dx * dx + dz * dz > searchRadius * searchRadius) continue;
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    if (!standable(pos) || CoverReservationManager.isHeldByOther(pos, soldier)) continue;
                    CoverPoint cover = coverAt(pos, primary);
                    // Attacking, a slot that hides the whole body from the threats counts as well.
                    if (cover == null || !isPrimaryThreatProtected(cover, soldier, primary)
                            && !(attacking && !eyes.isEmpty() && hidesBody(cover, soldier, eyes))) continue;
                    Vec3 body = Vec3.m_82539_(pos).m_82520_(0.0, cover.getType() == CoverType.HALF ? 0.7 : 1.3, 0.0);
                    int shielded = 0;
                    for (Vec3 eye : eyes) {
                        if (!VisibilityRay.trace(level, eye, body, null).clear()) shielded++;
                    }
                    float quality = eyes.isEmpty() ? 1.0f : shielded / (float) eyes.size();
                    cover.setQuality(quality);
                    cover.setCombatScore(cover.getType() == CoverType.HALF ? 1.0f : 0.5f);
                    Vec3 slot = Vec3.m_82539_(pos);
                    float score = quality * 10.0f + (cover.getType() == CoverType.FULL ? 1.0f : 0.5f)
                            - 0.3f * (float) slot.m_82554_(from);
                    if (attacking) {
                        score += cover.getCombatScore() + 0.2f * (float) (from.m_82554_(threatAt) - slot.m_82554_(threatAt));
                    }
                    scored.add(new ScoredCover(cover, score));
                }
            }
        }
        scored.sort(Comparator.comparingDouble((ScoredCover c) -> -c.score));
        return scored.size() > maxCandidates ? new ArrayList<>(scored.subList(0, Math.max(0, maxCandidates))) : scored;
    }

    /**
     * True when one of the cover's protected directions lies within about 45 degrees of the
     * threat direction and its obstacle still stands.
     */
    public boolean isPrimaryThreatProtected(CoverPoint cover, SoldierEntity soldier, Vec3 threatDirection) {
        Vec3 dir = horizontal(threatDirection);
        if (dir == null) return false;
        for (Direction side : cover.getProtectedDirections()) {
            if (side.m_122434_().m_122478_()) continue;
            if (side.m_122429_() * dir.f_82479_ + side.m_122431_() * dir.f_82481_ >= PROTECT_COS
                    && solid(cover.getPosition().m_121945_(side))) return true;
        }
        return false;
    }

    /**
     * True when no eye sees the centre or a corner (at mid height) of the soldier's body standing
     * in the slot: against a threat on a diagonal one obstacle can leave a corner in sight.
     */
    public boolean hidesBody(CoverPoint cover, SoldierEntity soldier, List<Vec3> eyes) {
        Vec3[] body = bodyPoints(soldier.m_20191_().m_82383_(Vec3.m_82539_(cover.getPosition()).m_82546_(soldier.m_20182_())));
        for (Vec3 eye : eyes) {
            for (Vec3 point : body) {
                if (VisibilityRay.trace(level, eye, point, soldier).clear()) return false;
            }
        }
        return true;
    }

    /** The centre of a body's box and its four corners at mid height, 0.05 inside the box. */
    public static Vec3[] bodyPoints(AABB body) {
        AABB box = body.m_82400_(-0.05);
        double y = box.m_82399_().f_82480_;
        return new Vec3[] {box.m_82399_(), new Vec3(box.f_82288_, y, box.f_82290_), new Vec3(box.f_82291_, y, box.f_82290_),
                new Vec3(box.f_82288_, y, box.f_82293_), new Vec3(box.f_82291_, y, box.f_82293_)};
    }

    /**
     * Points a gunner can hit where a contact hidden near center would show itself: for every
     * standable cell within radius that the gunner cannot see and that has an obstacle on the
     * gunner's side, the point just above that obstacle (for obstacles up to two high) and the
     * chest points of the open cells beside it. Only points the gunner has a lane to are kept,
     * nearest to center first, at most MAX_AIM_POINTS. The same world gives the same list.
     */
    public List<Vec3> findSuppressionAimPoints(SoldierEntity gunner, BlockPos center, double radius) {
        Vec3 eye = gunner.m_146892_();
        Set<Vec3> points = new LinkedHashSet<>();
        int r = (int) Math.ceil(radius);
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > radius * radius) continue;
                    BlockPos cell = center.m_7918_(dx, dy, dz);
                    if (!standable(cell)) continue;
                    Vec3 chest = Vec3.m_82539_(cell).m_82520_(0.0, 1.2, 0.0);
                    if (VisibilityRay.trace(level, eye, chest, gunner).clear()) continue;
                    Direction toward = Direction.m_122366_(eye.f_82479_ - chest.f_82479_, 0.0, eye.f_82481_ - chest.f_82481_);
                    BlockPos obstacle = cell.m_121945_(toward);
                    if (!solid(obstacle)) continue;
                    List<Vec3> openings = new ArrayList<>();
                    int height = 1;
                    while (height < 3 && solid(obstacle.m_7918_(0, height, 0))) height++;
                    if (height <= 2) openings.add(Vec3.m_82539_(obstacle).m_82520_(0.0, height + 0.3, 0.0));
                    for (Direction side : new Direction[] {toward.m_122427_(), toward.m_122428_()}) {
                        BlockPos beside = cell.m_121945_(side);
                        if (standable(beside) && !solid(beside.m_121945_(toward))) {
                            openings.add(Vec3.m_82539_(beside).m_82520_(0.0, 1.4, 0.0));
                        }
                    }
                    for (Vec3 point : openings) {
                        if (VisibilityRay.trace(level, eye, point, gunner).hasContact()) points.add(point);
                    }
                }
            }
        }
        Vec3 middle = Vec3.m_82539_(center);
        List<Vec3> sorted = new ArrayList<>(points);
        sorted.sort(Comparator.comparingDouble((Vec3 p) -> p.m_82557_(middle))
                .thenComparingDouble(p -> p.f_82479_).thenComparingDouble(p -> p.f_82480_)
                .thenComparingDouble(p -> p.f_82481_));
        return sorted.size() > MAX_AIM_POINTS ? new ArrayList<>(sorted.subList(0, MAX_AIM_POINTS)) : sorted;
    }

    /**
     * The cover slot at pos, or null when no obstacle stands beside it. The type and height come
     * from the obstacle best facing primary.
     */
    @Nullable
    private CoverPoint coverAt(BlockPos pos, Vec3 primary) {
        Set<Direction> sides = EnumSet.noneOf(Direction.class);
        Direction facing = null;
        double best = -2.0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (!solid(pos.m_121945_(side))) continue;
            sides.add(side);
            double dot = side.m_122429_() * primary.f_82479_ + side.m_122431_() * primary.f_82481_;
            if (dot > best) {
                best = dot;
                facing = side;
            }
        }
        if (facing == null) return null;
        boolean full = solid(pos.m_121945_(facing).m_7494_());
        CoverPoint cover = new CoverPoint(pos.m_7949_());
        cover.setType(full ? CoverType.FULL : CoverType.HALF);
        cover.setCoverHeight(full ? 2.0f : 1.0f);
        cover.setProtectedDirections(sides);
        return cover;
    }

    private boolean solid(BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /** Solid ground below, room for feet and head. */
    private boolean standable(BlockPos pos) {
        return solid(pos.m_7495_()) && !solid(pos) && !solid(pos.m_7494_());
    }

    /** The horizontal unit direction of v, or null when it has none. */
    @Nullable
    private static Vec3 horizontal(Vec3 v) {
        double length = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        return length < 1.0E-6 ? null : new Vec3(v.f_82479_ / length, 0.0, v.f_82481_ / length);
    }
}
