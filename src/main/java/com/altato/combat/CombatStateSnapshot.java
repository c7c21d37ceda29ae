package com.altato.combat;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Observer snapshot of one soldier's combat state, grouped by subsystem.
 */
public final class CombatStateSnapshot {
    /**
     * Every field is public and final and is set only by the constructor, so a snapshot cannot
     * change once built. Nothing is checked on the way in, so any String, Vec3, BlockPos or
     * LastSearch field holds null if the caller passed null.
     */
    public final UUID soldierId;
    public final String role;
    public final Vec3 position;

    // --- Scalar observer fields ---
    public final String coverState;
    public final String peekState;
    public final String squadMode;
    public final float suppressionLevel;
    public final boolean pinned;
    public final boolean wantCover;
    public final String wantCoverReason;
    public final int goalCooldown;
    public final int seekingTicks;
    public final int seekingTimeout;
    public final int stuckTicks;
    public final int maxStuckTicks;
    public final int noProgressTicks;
    public final int searchExhaustionTicks;
    public final int failedSearches;
    public final int blacklistSize;
    /**
     * Counted in seconds, unlike the tick counters around it, so do not compare it directly with
     * those fields.
     */
    public final int blacklistClearInSec;
    // Search scheduling. `searchPending` means a search is queued but not yet taken.
    // `queuedMode` is the pending request's mode, `squadMode` above remains the active one.
    // `relocType` describes the relocation, `relocCenter` its area, `relocBackoffTicks` a
    // cooldown still running.
    public final boolean searchPending;
    public final String queuedMode;
    /**
     * An int, while searchPending is a boolean. The two are stored independently and never
     * cross-checked here.
     */
    public final int schedulerPending;
    public final String relocType;
    public final Vec3 relocCenter;
    public final int relocBackoffTicks;
    // The reason following is currently blocked.
    public final String followBlockedBy;
    // Distance to the owner.
    public final float ownerDist;
    // Machine-gun pipeline state and the data it reads.
    public final boolean mgPipeline;
    public final Vec3 mgAnchor;
    public final int mgAnchorAgeTicks;
    public final Vec3 suppressionCenter;
    public final int supCenterFreshTicks;
    // Lane objective the squad is advancing toward.
    public final Vec3 laneTarget;
    // Current and targeted cover positions with their types.
    public final net.minecraft.core.BlockPos currentCover;
    public final net.minecraft.core.BlockPos targetCover;
    public final String currentCoverType;
    public final String targetCoverType;
    // Last squad search attempt.
    public final LastSearch lastSearch;
    // What the body is physically doing right now (stand/crouch/crawl).
    public final String posture;
    public final boolean lowCrouching;
    public final boolean emergencyPosture;
    public final float currentCoverHeight;
    public final boolean traveling;
    public final boolean attacking;
    // Travel-posture crawl state: whether travel-crawl is active and whether crawling hides
    // the soldier at its current position.
    public final boolean travelCrawl;
    public final boolean crawlHidesHere;
    // headYaw is this soldier's current look direction.
    public final float headYaw;
    public final int travelReroutesServed;
    // Engagement gate that held this tick's shot ("none" when free to fire).
    // ticksSinceLastShot is -1 when the soldier has never fired this session.
    public final String fireGate;
    public final int fireGateTicks;
    public final int ticksSinceLastShot;

    // --- Firing pipeline ---
    /** Whether the target is currently visible. */
    public final boolean targetVisible;
    /** Whether the weapon is ready to fire. */
    public final boolean weaponReady;
    /** Degrees between this soldier's facing and the aim line to its target. */
    public final float facingErrorDeg;
    /** This soldier's actual body yaw in degrees. */
    public final float bodyYaw;
    // --- Movement coordinator verdict (observer-only).
    public final boolean movingSupported;
    public final String movementBlockReason;
    public final String movementOwner;
    // --- Observer-only inputs behind idle excuses.
    /** Whether a threat is within range. */
    public final boolean threatInRange;
    /** Ticks the soldier has been stationary. */
    public final int stationaryTicks;
    /** Whether the soldier's objective is far away. */
    public final boolean objectiveFar;
    /** Why the soldier's advance did not run, or null. */
    public final String blockedExcuse;

    /** State of the squad's last search attempt. */
    public static final class LastSearch {
        /**
         * Built the same way as the outer snapshot: public final fields set once by the
         * constructor, with a null center or null strings passed through unchecked.
         */
        public final String mode;
        public final String result;
        public final String phase;
        public final Vec3 center;   // the searched center
        public final int radius;
        public final int tick;      // game tick of the search
        public final int failStreak; // consecutive failed searches

        /**
         * Arguments are positional and radius, tick and failStreak are three ints in a row, so a
         * swapped order at the call site still compiles.
         */
        public LastSearch(String mode, String result, String phase, Vec3 center, int radius, int tick, int failStreak) {
            this.mode = mode;
            this.result = result;
            this.phase = phase;
            this.center = center;
            this.radius = radius;
            this.tick = tick;
            this.failStreak = failStreak;
        }
    }

    /**
     * Arguments are positional and many neighbours share a type, such as the run of ints from
     * goalCooldown to blacklistClearInSec. Swapping two of them compiles silently and mislabels
     * the snapshot. travelReroutesServed comes before headYaw here, the reverse of the field
     * order.
     */
    public CombatStateSnapshot(
            UUID soldierId, String role, Vec3 position,
            String coverState,
            String peekState, String squadMode, float suppressionLevel, boolean pinned,
            boolean wantCover, String wantCoverReason,
            int goalCooldown, int seekingTicks, int seekingTimeout,
            int stuckTicks, int maxStuckTicks, int noProgressTicks,
            int searchExhaustionTicks, int failedSearches, int blacklistSize, int blacklistClearInSec,
            boolean searchPending, String queuedMode, int schedulerPending, String relocType,
            Vec3 relocCenter, int relocBackoffTicks, String followBlockedBy,
            float ownerDist,
            boolean mgPipeline, Vec3 mgAnchor, int mgAnchorAgeTicks,
            Vec3 suppressionCenter, int supCenterFreshTicks,
            Vec3 laneTarget,
            net.minecraft.core.BlockPos currentCover,
            net.minecraft.core.BlockPos targetCover,
            String currentCoverType, String targetCoverType,
            LastSearch lastSearch,
            String posture, boolean lowCrouching, boolean emergencyPosture, float currentCoverHeight,
            boolean traveling, boolean attacking,
            boolean travelCrawl, boolean crawlHidesHere,
            int travelReroutesServed, float headYaw,
            String fireGate, int fireGateTicks, int ticksSinceLastShot,
            boolean targetVisible, boolean weaponReady, float facingErrorDeg, float bodyYaw,
            boolean movingSupported, String movementBlockReason, String movementOwner,
            boolean threatInRange, int stationaryTicks, boolean objectiveFar,
            String blockedExcuse
    ) {
        // Plain reference assignment with no copying and no validation, so the snapshot holds
        // exactly the objects the caller passed.
        this.soldierId = soldierId;
        this.role = role;
        this.position = position;
        this.coverState = coverState;
        this.peekState = peekState;
        this.squadMode = squadMode;
        this.suppressionLevel = suppressionLevel;
        this.pinned = pinned;
        this.wantCover = wantCover;
        this.wantCoverReason = wantCoverReason;
        this.goalCooldown = goalCooldown;
        this.seekingTicks = seekingTicks;
        this.seekingTimeout = seekingTimeout;
        this.stuckTicks = stuckTicks;
        this.maxStuckTicks = maxStuckTicks;
        this.noProgressTicks = noProgressTicks;
        this.searchExhaustionTicks = searchExhaustionTicks;
        this.failedSearches = failedSearches;
        this.blacklistSize = blacklistSize;
        this.blacklistClearInSec = blacklistClearInSec;
        this.searchPending = searchPending;
        this.queuedMode = queuedMode;
        this.schedulerPending = schedulerPending;
        this.relocType = relocType;
        this.relocCenter = relocCenter;
        this.relocBackoffTicks = relocBackoffTicks;
        this.followBlockedBy = followBlockedBy;
        this.ownerDist = ownerDist;
        this.mgPipeline = mgPipeline;
        this.mgAnchor = mgAnchor;
        this.mgAnchorAgeTicks = mgAnchorAgeTicks;
        this.suppressionCenter = suppressionCenter;
        this.supCenterFreshTicks = supCenterFreshTicks;
        this.laneTarget = laneTarget;
        this.currentCover = currentCover;
        this.targetCover = targetCover;
        this.currentCoverType = currentCoverType;
        this.targetCoverType = targetCoverType;
        this.lastSearch = lastSearch;
        this.posture = posture;
        this.lowCrouching = lowCrouching;
        this.emergencyPosture = emergencyPosture;
        this.currentCoverHeight = currentCoverHeight;
        this.traveling = traveling;
        this.attacking = attacking;
        this.travelCrawl = travelCrawl;
        this.crawlHidesHere = crawlHidesHere;
        this.travelReroutesServed = travelReroutesServed;
        this.headYaw = headYaw;
        this.fireGate = fireGate;
        this.fireGateTicks = fireGateTicks;
        this.ticksSinceLastShot = ticksSinceLastShot;
        this.targetVisible = targetVisible;
        this.weaponReady = weaponReady;
        this.facingErrorDeg = facingErrorDeg;
        this.bodyYaw = bodyYaw;
        this.movingSupported = movingSupported;
        this.movementBlockReason = movementBlockReason;
        this.movementOwner = movementOwner;
        this.threatInRange = threatInRange;
        this.stationaryTicks = stationaryTicks;
        this.objectiveFar = objectiveFar;
        this.blockedExcuse = blockedExcuse;
    }
}
