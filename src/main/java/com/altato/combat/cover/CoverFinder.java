package com.altato.combat.cover;

import com.altato.entity.SoldierEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Searches and scores cover candidates, and predicts suppression aim points around a contact.
 */
public class CoverFinder {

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

    public List<ScoredCover> findTopCovers(SoldierEntity soldier, Vec3 threatDirection, List<LivingEntity> threats,
                                           int searchRadius, int maxCandidates, boolean attacking) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPrimaryThreatProtected(CoverPoint cover, SoldierEntity soldier, Vec3 threatDirection) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Vec3> findSuppressionAimPoints(SoldierEntity gunner, BlockPos center, double radius) {
        throw new UnsupportedOperationException("not written yet");
    }
}
