package com.altato.entity.ai;

import com.altato.combat.cover.CoverFinder;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.SoldierEntity;

import java.util.List;
import java.util.Optional;

/**
 * Strategy for selecting cover from a list of candidates.
 */
public interface CoverSelectionStrategy {
    /**
     * Select cover point from candidates.
     * @param soldier The soldier seeking cover
     * @param candidates Scored candidates
     * @return Selected cover point, or empty if no suitable cover
     */
    Optional<CoverPoint> select(SoldierEntity soldier, List<CoverFinder.ScoredCover> candidates);
}
