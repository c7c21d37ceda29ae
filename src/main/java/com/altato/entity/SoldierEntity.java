package com.altato.entity;

import com.altato.combat.EngagementTelemetry;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.ai.CombatGoalController;
import com.altato.entity.ai.CoverGoalController;
import com.altato.entity.ai.GrenadeTacticalController;
import com.altato.entity.ai.PeekController;
import com.altato.entity.ai.SoldierMovementController;
import com.altato.entity.ai.TravelCrawlController;
import com.altato.inventory.SoldierInventory;
import com.altato.ping.PingType;
import com.altato.squad.FireDiscipline;
import com.altato.squad.FireTeam;
import com.altato.squad.FofCategory;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A soldier: owner, squad and order state, the per-soldier AI components, and the pose and
 * stance flags the client reads.
 */
public class SoldierEntity extends Monster {

    @Nullable
    private UUID ownerUUID;
    @Nullable
    private UUID squadId;
    private SquadMode squadMode = SquadMode.FOLLOW;
    private FireTeam fireTeam = FireTeam.ALPHA;
    @Nullable
    private BlockPos holdPosition;
    /** The position a garrison or course enemy defends; null until set or captured. */
    @Nullable
    protected BlockPos defendPosition;
    private boolean lowCrouching;
    private boolean firingProne;
    private boolean cqb;

    private final SoldierInventory soldierInventory = new SoldierInventory();
    private final SoldierMovementController movementController = new SoldierMovementController(this);
    private final TravelCrawlController travelCrawlController = new TravelCrawlController(this);
    private final EngagementTelemetry engagementTelemetry = new EngagementTelemetry();
    private final PeekController peekController = new PeekController();
    private final GrenadeTacticalController grenadeTacticalController = new GrenadeTacticalController(this);

    @Nullable
    private CoverGoalController coverTacticalGoal;
    @Nullable
    private CombatGoalController combatGoal;

    public SoldierEntity(EntityType<? extends SoldierEntity> type, Level level) {
        super(type, level);
    }

    /** Every soldier type's attributes: player health and walking speed, a 32-block follow range. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    // --- Identity, ownership, squad membership, friend-or-foe ---

    public SoldierRole getRole() {
        return SoldierRole.RIFLEMAN;
    }

    public Optional<UUID> getOwnerUUID() {
        return Optional.ofNullable(ownerUUID);
    }

    public void setOwnerUUID(@Nullable UUID ownerId) {
        this.ownerUUID = ownerId;
    }

    /** The live owner entity, or null when absent or offline. */
    @Nullable
    public LivingEntity getOwner() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public UUID getSquadId() {
        return squadId;
    }

    public void setSquadId(@Nullable UUID squadId) {
        this.squadId = squadId;
    }

    public SquadMode getSquadMode() {
        return squadMode;
    }

    public void setSquadMode(SquadMode mode) {
        this.squadMode = mode;
    }

    public FireTeam getFireTeam() {
        return fireTeam;
    }

    public void setFireTeam(FireTeam team) {
        this.fireTeam = team;
    }

    public FireDiscipline getFireDiscipline() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isFriendlyTo(LivingEntity other) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Whether the soldier would attack this candidate unprompted. */
    public boolean isProactiveTarget(LivingEntity candidate) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The owner's setting for this category, or the given default when none is set. */
    public boolean fofCategoryAllows(FofCategory category, boolean defaultAllowed) {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Orders: pings, GO_TO, ATTACK, HOLD, defend ---

    public void receivePing(PingType type, Vec3 pos) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getPingMoveGeneration() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getPingMoveTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasValidPingMoveTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearPingMoveTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Clears the GO_TO only if it is still the one issued with this generation. */
    public void clearPingMoveTargetIfGeneration(int generation) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasGoToNavigationOwnership() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isGoToHolding() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getAttackGeneration() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getAttackTargetPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasValidAttackTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setAttackTarget(BlockPos target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearAttackTarget() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshAttackOrderClock() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getHoldPosition() {
        return holdPosition;
    }

    public void setHoldPosition(@Nullable BlockPos pos) {
        this.holdPosition = pos;
    }

    @Nullable
    public BlockPos getPingSuppressPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasValidPingSuppressPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getPingThreatPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getForcedTargetPos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearFormationOffset() {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Combat, cover and AI components ---

    /** Creates the cover and tactics goal, keeps it for {@link #getCoverTacticalGoal()} and returns it. */
    protected Goal initializeCoverTacticalGoal() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Creates the shooting goal, keeps it for {@link #getCombatGoal()} and returns it. */
    protected Goal initializeCombatGoal() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public CoverGoalController getCoverTacticalGoal() {
        return coverTacticalGoal;
    }

    public CombatGoalController getCombatGoal() {
        return combatGoal;
    }

    public CoverBehaviorManager getCoverBehaviorManager() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void cancelCoverMovement() {
        throw new UnsupportedOperationException("not written yet");
    }

    public PeekController getPeekController() {
        return peekController;
    }

    public ThreatAwareness getThreatAwareness() {
        throw new UnsupportedOperationException("not written yet");
    }

    public GrenadeTacticalController getGrenadeTacticalController() {
        return grenadeTacticalController;
    }

    public EngagementTelemetry getEngagementTelemetry() {
        return engagementTelemetry;
    }

    // --- Movement, navigation, speed ---

    public SoldierMovementController getMovementController() {
        return movementController;
    }

    public TravelCrawlController getTravelCrawlController() {
        return travelCrawlController;
    }

    public boolean isNavigationTraversalLocked() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public String getNavigationTraversalLockReason() {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Stance and pose ---

    public boolean isLowCrouching() {
        return lowCrouching;
    }

    public void setLowCrouching(boolean low) {
        this.lowCrouching = low;
    }

    public boolean isFiringProne() {
        return firingProne;
    }

    public void setFiringProne(boolean prone) {
        this.firingProne = prone;
    }

    public boolean isCQB() {
        return cqb;
    }

    public void setCQB(boolean cqb) {
        this.cqb = cqb;
    }

    public boolean cqbHoldFreezeEffective() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isHalfCoverRising() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getHalfCoverRiseProgress() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isHalfCoverPeekIdle() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isAnimationWeaponReady() {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Values synced to the client ---

    public float getSyncedSuppressionLevel() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The ordinal of the current {@link PeekController.State}. */
    public int getSyncedPeekState() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getSyncedCoverCurrentHeight() {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Activity state ---

    public boolean isPreparingOrReloading() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isHealing() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isInCloseCombatContext() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isInVehicleEngagement() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isVehicleCrewActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    // --- Inventory, skin, trace ---

    public SoldierInventory getSoldierInventory() {
        return soldierInventory;
    }

    public String getSkin() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void maybeRandomizeSkin() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasYsmModel() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Names of the currently running goals. */
    public List<String> getTraceRunningGoals() {
        throw new UnsupportedOperationException("not written yet");
    }
}
