package com.altato.entity.ai;

import com.altato.combat.DetectionSystem;
import com.altato.combat.EngagementGateReason;
import com.altato.combat.EngagementTelemetry;
import com.altato.combat.ExposureCalculator;
import com.altato.combat.FofCombat;
import com.altato.combat.FriendlyFireChecker;
import com.altato.combat.GunIntegration;
import com.altato.combat.TargetAcquisition;
import com.altato.combat.cover.CoverFinder;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMovementCoordinator;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The soldier's shooting goal: target selection, aim quality, suppressive fire and ammunition.
 * Not final: sims override {@link #getTotalAmmo()}.
 *
 * <p>A visible target is reported to the soldier's threat memory and its squad's intel and shot
 * through {@link GunIntegration} at the best exposed body point, once aim quality allows, the
 * friendly-fire envelope is clear and the movement controller permits moving fire. A target that
 * drops out of sight leaves a contact at its last seen position, which is kept under suppressive
 * fire for a few seconds (a machine gunner on an ATTACK order keeps it for the whole order, firing
 * at the openings {@link CoverFinder#findSuppressionAimPoints} predicts around it).
 */
public class SoldierCombatGoal extends Goal implements CombatGoalController {

    private static final int SCAN_TICKS = 10, LAST_SEEN_TICKS = 100, AIM_POINT_REFRESH = 40;
    private static final int RIFLE_INTERVAL = 9, MG_INTERVAL = 2, MG_BURST = 5, MG_PAUSE = 10, SUPPRESS_INTERVAL = 8;
    private static final float CORNER_SHOT_THRESHOLD = 0.3f, AIM_GAIN = 0.08f, MAX_DEVIATION = 2.0f;
    private static final double SUPPRESSION_RADIUS = 15.0, HEARING_RANGE = 48.0;

    protected final SoldierEntity soldier;
    @Nullable
    private LivingEntity forcedTarget;
    private final Map<UUID, Contact> contacts = new LinkedHashMap<>();
    private float aimQuality;
    private boolean suppressing, cornerTargetAcquired, attackOrder;
    @Nullable
    private Vec3 suppressionAim;
    @Nullable
    private List<Vec3> aimPoints;
    private int aimPointsTick, aimIndex, nextShotTick, burstShots, nextScanTick, attackGeneration;
    @Nullable
    private LivingEntity lastAimed;

    /** Where a target was last seen, and when. */
    private static final class Contact {
        LivingEntity entity;
        BlockPos lastSeen;
        Vec3 lastSeenEye;
        int seenTick;
    }

    public SoldierCombatGoal(SoldierEntity soldier) {
        this.soldier = soldier;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!soldier.m_6084_()) return false;
        return resolveTarget() != null || liveContact() != null || GunIntegration.isReloading(soldier);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        burstShots = 0;
    }

    @Override
    public void m_8041_() {
        soldier.setPreparingOrReloading(false);
        suppressing = false;
        suppressionAim = null;
        cornerTargetAcquired = false;
        GunIntegration.aim(soldier, false);
    }

    @Override
    public void m_8037_() {
        int now = soldier.f_19797_;
        soldier.setPreparingOrReloading(GunIntegration.isReloading(soldier));
        syncAttackOrder();
        LivingEntity target = resolveTarget();
        if (target != null && target != soldier.m_5448_()) soldier.m_6710_(target);
        if (target != lastAimed) {
            aimQuality = Math.max(0f, aimQuality - 0.5f);
            lastAimed = target;
        }
        boolean visible = target != null && TargetAcquisition.hasLineOfSight(soldier, target);
        EngagementTelemetry telemetry = soldier.getEngagementTelemetry();
        telemetry.setTargetVisible(visible);
        telemetry.setWeaponReady(GunIntegration.hasGun(soldier) && !soldier.isPreparingOrReloading());
        PeekController peek = soldier.getPeekController();
        cornerTargetAcquired = visible && (peek.isExposed() || peek.isMovingToPeek());
        if (visible) {
            observe(target, now);
            boolean steady = soldier.m_20184_().m_165925_() < 0.0025;
            aimQuality = Math.min(1f, aimQuality + (steady ? AIM_GAIN : AIM_GAIN / 2));
            soldier.m_21563_().m_148051_(target);
            Vec3 look = target.m_146892_().m_82546_(soldier.m_146892_());
            float yaw = (float) (Math.atan2(look.f_82481_, look.f_82479_) * (180.0 / Math.PI)) - 90.0f;
            telemetry.setFacingErrorDeg(Math.abs(Mth.m_14177_(soldier.m_6080_() - yaw)));
            suppressing = false;
            suppressionAim = null;
            engage(target, now);
        } else {
            aimQuality = Math.max(0f, aimQuality - 0.02f);
            suppress(now);
        }
        contacts.values().removeIf(c -> expired(c, now));
        if (target != null && !visible && target != forcedTarget && !contacts.containsKey(target.m_20148_())
                && soldier.getThreatAwareness().getThreatInfos().stream().noneMatch(info -> info.entity == target)) {
            // Out of sight and out of the threat memory: the mob lets go of it.
            soldier.m_6710_(null);
        }
    }

    // --- targets -----------------------------------------------------------------------------

    /** The forced target, else the mob's target unless out of sight, else the nearest visible hostile (scanned). */
    @Nullable
    private LivingEntity resolveTarget() {
        LivingEntity scanned = scan();
        if (valid(forcedTarget)) return forcedTarget;
        forcedTarget = null;
        LivingEntity mobTarget = soldier.m_5448_();
        // A hostile in sight takes over from a target that is out of sight.
        if (valid(mobTarget) && (scanned == null || TargetAcquisition.hasLineOfSight(soldier, mobTarget))) return mobTarget;
        if (scanned != null) soldier.m_6710_(scanned);
        return scanned;
    }

    /**
     * Every SCAN_TICKS: every hostile in sight goes into the threat memory (while suppressed, the
     * unseen ones within hearing too, as rough whereabouts); returns the nearest one in sight.
     */
    @Nullable
    private LivingEntity scan() {
        if (soldier.f_19797_ < nextScanTick) return null;
        nextScanTick = soldier.f_19797_ + SCAN_TICKS;
        double range = DetectionSystem.getFocusedRangeFor(soldier);
        LivingEntity best = null;
        double bestDistance = range * range;
        boolean heard = soldier.getCoverBehaviorManager() != null && soldier.getCoverBehaviorManager().isSuppressed();
        for (LivingEntity candidate : soldier.m_9236_().m_6443_(LivingEntity.class, soldier.m_20191_().m_82400_(range),
                e -> e != soldier && valid(e) && soldier.isProactiveTarget(e))) {
            double distance = soldier.m_20280_(candidate);
            if (distance > range * range) continue;
            if (TargetAcquisition.hasLineOfSight(soldier, candidate)) {
                soldier.getThreatAwareness().onEntityDetected(candidate, soldier.m_20182_(), true);
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            } else if (heard && distance <= HEARING_RANGE * HEARING_RANGE) {
                // Fire passing close gives the shooter's rough whereabouts away, unseen.
                soldier.getThreatAwareness().onEntityDetected(candidate, soldier.m_20182_(), false);
            }
        }
        return best;
    }

    private boolean valid(@Nullable LivingEntity candidate) {
        return candidate != null && TargetAcquisition.isValidTarget(soldier, candidate) && FofCombat.mayEngage(soldier, candidate);
    }

    /** A visible target: remembered as a contact, told to the soldier's threat memory and its squad. */
    private void observe(LivingEntity target, int now) {
        Contact contact = contacts.computeIfAbsent(target.m_20148_(), id -> new Contact());
        contact.entity = target;
        contact.lastSeen = target.m_20183_();
        contact.lastSeenEye = target.m_146892_();
        contact.seenTick = now;
        aimPoints = null;
        soldier.getThreatAwareness().onEntityDetected(target, soldier.m_20182_(), true);
        if (soldier.getSquadId() != null && soldier.m_9236_() instanceof ServerLevel level) {
            SquadManager.get(level).getSquadById(soldier.getSquadId()).ifPresent(squad -> squad.getThreatIntel()
                    .reportThreat(soldier.m_20148_(), target, target.m_20183_(), target.m_146892_(), target.m_146892_(), 1.0f));
        }
    }

    /** Contacts of the ATTACK order are forgotten when the order ends or changes. */
    private void syncAttackOrder() {
        boolean valid = soldier.hasValidAttackTarget();
        int generation = soldier.getAttackGeneration();
        if (valid != attackOrder || valid && generation != attackGeneration) {
            if (attackOrder) {
                contacts.clear();
                suppressing = false;
                suppressionAim = null;
            }
            attackOrder = valid;
            attackGeneration = generation;
        }
    }

    private boolean persistentContacts() {
        return attackOrder && soldier.getRole() == SoldierRole.MACHINE_GUNNER;
    }

    private boolean expired(Contact contact, int now) {
        if (!contact.entity.m_6084_() || contact.entity.m_213877_()) return true;
        return !persistentContacts() && now - contact.seenTick > LAST_SEEN_TICKS;
    }

    @Nullable
    private Contact liveContact() {
        Contact best = null;
        for (Contact contact : contacts.values()) {
            if (!expired(contact, soldier.f_19797_) && (best == null || contact.seenTick > best.seenTick)) best = contact;
        }
        return best;
    }

    // --- fire --------------------------------------------------------------------------------

    private void engage(LivingEntity target, int now) {
        if (!GunIntegration.hasGun(soldier)) return;
        if (!readyToFire()) return;
        ExposureCalculator.AimPointResult aim = ExposureCalculator.getBestAimPoint(soldier, target);
        if (!aim.canShoot()) {
            gate(EngagementGateReason.NO_AIM_POINT);
            return;
        }
        boolean quick = soldier.getPeekController().isQuickPeek();
        if (!quick && aimQuality < getCornerShotThresholdForDebug()) {
            gate(EngagementGateReason.AIM_QUALITY);
            return;
        }
        float spread = (1f - aimQuality) * MAX_DEVIATION;
        float pitch = (float) soldier.m_217043_().m_188583_() * spread, yaw = (float) soldier.m_217043_().m_188583_() * spread;
        if (!cleared(aim.position, pitch, yaw) || now < nextShotTick) return;
        GunIntegration.aim(soldier, aimsDownSights());
        fired(GunIntegration.shootWithDeviation(soldier, aim, pitch, yaw), now);
    }

    /** Suppressive fire at the freshest contact out of sight, while its aim point can be reached. */
    private void suppress(int now) {
        Contact contact = liveContact();
        if (contact == null || !GunIntegration.hasGun(soldier) || getTotalAmmo() <= 0) {
            suppressing = false;
            suppressionAim = null;
            if (contact != null && GunIntegration.hasGun(soldier)) readyToFire();
            return;
        }
        Vec3 aim = suppressionPoint(contact, now);
        suppressing = aim != null;
        suppressionAim = aim;
        if (aim == null || !readyToFire()) return;
        soldier.m_21563_().m_24964_(aim);
        if (!cleared(aim, 0f, 0f) || now < nextShotTick) return;
        GunIntegration.aim(soldier, aimsDownSights());
        fired(GunIntegration.shootAtPosition(soldier, aim), now);
        nextShotTick = Math.max(nextShotTick, now + SUPPRESS_INTERVAL);
    }

    /**
     * A machine gunner under an ATTACK order walks the predicted peek openings around the contact;
     * anyone else fires at the contact's last seen eye, when that spot can still be seen.
     */
    @Nullable
    private Vec3 suppressionPoint(Contact contact, int now) {
        if (persistentContacts() && soldier.m_9236_() instanceof ServerLevel level) {
            if (aimPoints == null || now - aimPointsTick >= AIM_POINT_REFRESH) {
                aimPoints = new CoverFinder(level).findSuppressionAimPoints(soldier, contact.lastSeen, SUPPRESSION_RADIUS);
                aimPointsTick = now;
            }
            if (!aimPoints.isEmpty()) return aimPoints.get(Math.floorMod(aimIndex, aimPoints.size()));
        }
        Vec3 feet = Vec3.m_82539_(contact.lastSeen);
        if (!TargetAcquisition.hasLineOfSightToPosition(soldier, feet)) return null;
        return ExposureCalculator.hasFreshBulletLaneTo(soldier.m_146892_(), contact.lastSeenEye, soldier)
                ? contact.lastSeenEye : feet.m_82520_(0, 1.0, 0);
    }

    /** Reloading, an empty magazine (starts a reload) and moving-fire permission. */
    private boolean readyToFire() {
        if (soldier.isPreparingOrReloading() || soldier.isHealing()) {
            gate(soldier.isHealing() ? EngagementGateReason.WEAPON_HOLD : EngagementGateReason.RELOADING);
            return false;
        }
        if (GunIntegration.getCurrentAmmo(soldier) <= 0) {
            GunIntegration.reload(soldier);
            gate(EngagementGateReason.RELOADING);
            return false;
        }
        PeekController peek = soldier.getPeekController();
        if (peek.isReturning() || soldier.getMovementController().isMandatoryCrawl()) {
            gate(EngagementGateReason.WEAPON_HOLD);
            return false;
        }
        return true;
    }

    /** Sights are up unless the movement controller allows only hip fire on the move. */
    private boolean aimsDownSights() {
        return soldier.getMovementController().fireMode() != SoldierMovementController.FireMode.HIP;
    }

    /** Friendly-fire envelope (with the live spread), moving-fire permission and the shot interval. */
    private boolean cleared(Vec3 aim, float pitch, float yaw) {
        SoldierMovementController movement = soldier.getMovementController();
        if (!FriendlyFireChecker.isSafeToShoot(soldier, aim, 0.6f, 1.0f, 1.0f, pitch, yaw, aimsDownSights())) {
            gate(EngagementGateReason.FF_BLOCK);
            ExposedCombatController.noteShotBlocked(soldier, aim);
            return false;
        }
        if (movement.hasMovingIntent() && !movement.canFireAt(aim)) {
            gate(EngagementGateReason.WEAPON_HOLD);
            return false;
        }
        if (soldier.f_19797_ < nextShotTick) {
            gate(EngagementGateReason.BURST_COOLDOWN);
            return false;
        }
        return true;
    }

    private void fired(GunIntegration.ShootResult result, int now) {
        switch (result) {
            case SUCCESS -> {
                soldier.getEngagementTelemetry().noteShot(now);
                SquadMovementCoordinator.noteShot(soldier);
                ExposedCombatController.armPlantHold(soldier);
                burstShots++;
                boolean mg = soldier.getRole() == SoldierRole.MACHINE_GUNNER;
                nextShotTick = now + (!mg ? RIFLE_INTERVAL : burstShots % MG_BURST == 0 ? MG_PAUSE : MG_INTERVAL);
                aimIndex++;
                gate(EngagementGateReason.NONE);
            }
            case NO_AMMO -> {
                GunIntegration.reload(soldier);
                gate(EngagementGateReason.RELOADING);
            }
            case IS_RELOADING -> gate(EngagementGateReason.RELOADING);
            case COOLDOWN -> gate(EngagementGateReason.BURST_COOLDOWN);
            case PATH_BLOCKED -> gate(EngagementGateReason.BULLET_PATH_BLOCKED);
            default -> gate(EngagementGateReason.PREPARE_FAILED);
        }
    }

    private void gate(EngagementGateReason reason) {
        soldier.getEngagementTelemetry().noteGate(reason, soldier.f_19797_);
    }

    // --- public API --------------------------------------------------------------------------

    @Override
    public void setTarget(LivingEntity target) {
        if (target != forcedTarget) aimQuality = 0f;
        forcedTarget = target;
        if (target != null) soldier.m_6710_(target);
    }

    /** Rounds available to the soldier; the goal's ammunition decisions use it. */
    public int getTotalAmmo() {
        int total = GunIntegration.getCurrentAmmo(soldier);
        ItemStack gun = GunIntegration.getGunStack(soldier).orElse(ItemStack.f_41583_);
        if (gun.m_41619_()) return total;
        for (int slot = 0; slot < soldier.getSoldierInventory().m_6643_(); slot++) {
            total += GunIntegration.getAmmoCountForGun(gun, soldier.getSoldierInventory().m_8020_(slot));
        }
        return total;
    }

    public boolean isSuppressing() {
        return suppressing;
    }

    public float getAimQualityForDebug() {
        return aimQuality;
    }

    /**
     * Applies the aim-quality gain of a corner pre-aim: up to 0.3 for a pre-aimed target the head
     * is turned toward (within 30 degrees), nothing otherwise.
     */
    public void applyCornerPreAimQuality() {
        LivingEntity target = soldier.m_5448_();
        float credit = soldier.getPeekController().getCornerPreAimCredit(target);
        if (credit <= 0f) return;
        Vec3 look = target.m_146892_().m_82546_(soldier.m_146892_());
        float yaw = (float) (Math.atan2(look.f_82481_, look.f_82479_) * (180.0 / Math.PI)) - 90.0f;
        if (Math.abs(Mth.m_14177_(soldier.m_6080_() - yaw)) > 30f) return;
        aimQuality = Math.min(1f, aimQuality + 0.25f * credit);
    }

    @Nullable
    public Vec3 getAttackSuppressionDebugAimPoint() {
        return suppressionAim;
    }

    /** Contacts the goal still holds (kept for the whole ATTACK order by a machine gunner). */
    public int getAttackSuppressionDebugContactCount() {
        return (int) contacts.values().stream().filter(c -> !expired(c, soldier.f_19797_)).count();
    }

    public float getCornerShotThresholdForDebug() {
        return soldier.getPeekController().isQuickPeek() ? 0f : CORNER_SHOT_THRESHOLD;
    }

    public boolean isCornerTargetAcquiredForDebug() {
        return cornerTargetAcquired;
    }
}
