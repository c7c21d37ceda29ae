/*
 * A mutable cover slot: only the position is fixed when it is built, while the type, height,
 * protected sides and scores are filled in afterwards through setters.
 */
package com.altato.combat.cover;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * One cover slot: its position, height class, the directions it protects against and its scores.
 */
public class CoverPoint {
    private final BlockPos position;
    /**
     * Defaults to FULL with height 0 until setType and setCoverHeight run, so an unclassified
     * point still reports FULL cover.
     */
    private CoverType type = CoverType.FULL;
    private float coverHeight;
    /**
     * The getter returns this set itself and the setter keeps the caller's set, so changes on
     * either side alter the point.
     */
    private Set<Direction> protectedDirections = EnumSet.noneOf(Direction.class);
    /**
     * Share of threat eyes that cannot see the slot's body point, from 0 to 1, and 1 when there
     * are no threats.
     */
    private float quality;
    private float combatScore;

    public CoverPoint(BlockPos position) {
        this.position = position;
    }

    public BlockPos getPosition() {
        return position;
    }

    public CoverType getType() {
        return type;
    }

    public void setType(CoverType type) {
        this.type = type;
    }

    public float getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(float coverHeight) {
        this.coverHeight = coverHeight;
    }

    public Set<Direction> getProtectedDirections() {
        return protectedDirections;
    }

    public void setProtectedDirections(Set<Direction> protectedDirections) {
        this.protectedDirections = protectedDirections;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getCombatScore() {
        return combatScore;
    }

    public void setCombatScore(float combatScore) {
        this.combatScore = combatScore;
    }

    @Override
    public String toString() {
        return "CoverPoint{" + position.m_123344_() + " " + type + " h=" + coverHeight + " protects=" + protectedDirections + "}";
    }
}
