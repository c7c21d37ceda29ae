/*
 * Simulates guns in memory for simulation scenarios, so soldiers can shoot, reload and aim without
 * real gun items. setArmed installs one instance through GunIntegration, and per-entity ammo,
 * cooldown, reload and aim state is kept in static maps keyed by entity UUID. Most queries go
 * through refresh, which creates state on first use, finishes reloads that are due and keeps the
 * movement-speed attribute modifiers in step with aiming and reloading. fire checks the gun's
 * state, ray-traces blocks and then living entities, spends a round, records the shot in
 * acceptedShots, applies damage and reports a near miss along the bullet path.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.ExposureCalculator;
import com.altato.combat.GunIntegration;
import com.altato.combat.cover.IncomingFireHandler;
import com.altato.entity.MachineGunnerEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.entity.ai.SoldierMovementController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Controlled in-memory gun model for simulation scenarios. */
public final class SimGunHandler implements GunIntegration.GunHandler {
    /**
     * Timings are in ticks: a 2-tick shot interval allows one shot every other tick, and a reload
     * lasts 60 ticks.
     */
    private static final int RIFLE_MAG = 30, MG_MAG = 100, SHOT_INTERVAL_TICKS = 2, RELOAD_TICKS = 60;
    private static final double RIFLE_RANGE = 64.0, MG_RANGE = 80.0;
    private static final float RIFLE_DAMAGE = 4.0f, MG_DAMAGE = 3.0f, BULLET_SPEED = 4.0f;

    /**
     * Snapshot of one accepted shot. pitchDeviation and yawDeviation already include the native
     * scatter, which is also stored on its own in nativePitchDeviation and nativeYawDeviation.
     */
    public record ShotRecord(UUID shooterId, int tick, boolean aiming,
                             float pitchDeviation, float yawDeviation,
                             float nativePitchDeviation, float nativeYawDeviation,
                             Vec3 aimPosition, boolean movingIntent,
                             Vec3 shooterPosition, Vec3 shooterVelocity,
                             com.altato.entity.ai.SoldierMovementController.FireMode controllerFireMode) {}
    /**
     * Shared recoil values; getGunRecoil hands out clones so callers cannot change this array.
     */
    private static final float[] RECOIL = {0.5f, 0.25f};
    /**
     * The weight penalty is -3.5 × 0.015 = -0.0525, applied as MULTIPLY_BASE. The aim and reload
     * penalties of -0.20 and -0.15 are MULTIPLY_TOTAL and apply only while aiming or reloading.
     */
    private static final double WEIGHT_TAX_PER_UNIT = 0.015, EMULATED_GUN_WEIGHT = 3.5,
            AIM_SPEED_MULT = -0.20, RELOAD_SPEED_MULT = -0.15;
    /**
     * Fixed ids let each modifier be looked up, skipped if already present, and removed without
     * touching other modifiers.
     */
    private static final UUID WEIGHT_MOD_UUID = UUID.fromString("7d1a2c40-5e8b-4c1a-9f6d-000000000001"),
            AIM_MOD_UUID = UUID.fromString("7d1a2c40-5e8b-4c1a-9f6d-000000000002"),
            RELOAD_MOD_UUID = UUID.fromString("7d1a2c40-5e8b-4c1a-9f6d-000000000003");
    /**
     * Non-null only between setArmed(true) and setArmed(false).
     */
    private static SimGunHandler installed;
    private static boolean nativeScatterEnabled;
    /**
     * Grows by one entry per successful fire until cleared by setArmed or resetForSim.
     */
    private static final List<ShotRecord> acceptedShots = new ArrayList<>();

    /**
     * Ammo and ticks are per entity; nextShotTick and reloadFinishTick are compared against the
     * entity's own tick counter.
     */
    private static final class GunState { int ammo; long nextShotTick, reloadFinishTick; boolean reloading, aiming, m4a1MovementProfile; }
    private static final Map<UUID, GunState> states = new HashMap<>();
    /**
     * Removes the aim and reload modifiers first, because applySpeedModifiers only adds a modifier
     * when its id is absent; re-adding them then uses this profile's milder -0.15 and -0.10.
     */
    public static void useM4A1MovementProfile(LivingEntity living) {
        GunState state = refresh(living);
        state.m4a1MovementProfile = true;
        AttributeInstance speed = living.m_21051_(Attributes.f_22279_);
        if (speed != null) { speed.m_22120_(AIM_MOD_UUID); speed.m_22120_(RELOAD_MOD_UUID); }
        applySpeedModifiers(living, state);
    }
    /**
     * UUIDs here make fire return NOT_GUN and hasGun return false until the next reset.
     */
    private static final Set<UUID> disarmed = new HashSet<>();
    /**
     * Strips all three speed modifiers, but only when the entity had state.
     */
    public static void disarm(LivingEntity living) { disarmed.add(living.m_20148_()); GunState removed = states.remove(living.m_20148_()); if (removed != null) { AttributeInstance speed = living.m_21051_(Attributes.f_22279_); if (speed != null) { speed.m_22120_(WEIGHT_MOD_UUID); speed.m_22120_(AIM_MOD_UUID); speed.m_22120_(RELOAD_MOD_UUID); } } }

    /**
     * Installing or uninstalling happens once per change of state; repeated calls with the same
     * value do nothing. Both directions wipe all per-entity state and recorded shots.
     */
    public static void setArmed(boolean armed) {
        if (armed && installed == null) { installed = new SimGunHandler(); states.clear(); disarmed.clear(); acceptedShots.clear(); nativeScatterEnabled = false; GunIntegration.installSimGunHandler(installed); }
        else if (!armed && installed != null) { GunIntegration.uninstallSimGunHandler(); installed = null; states.clear(); disarmed.clear(); acceptedShots.clear(); nativeScatterEnabled = false; }
    }

    public static void resetForSim() { states.clear(); disarmed.clear(); acceptedShots.clear(); nativeScatterEnabled = false; }

    /**
     * Turned off again by every reset and by setArmed.
     */
    public static void enableNativeScatterForScenario() { nativeScatterEnabled = true; }

    public static List<ShotRecord> acceptedShots() { return List.copyOf(acceptedShots); }

    private static boolean isMg(LivingEntity living) { return living instanceof MachineGunnerEntity; }
    private static int magazineSizeOf(LivingEntity living) { return isMg(living) ? MG_MAG : RIFLE_MAG; }

    private static GunState refresh(LivingEntity living) {
        // A new state starts with a full magazine: 100 rounds for a MachineGunnerEntity, otherwise
        // 30.
        GunState state = states.computeIfAbsent(living.m_20148_(), id -> { GunState fresh = new GunState(); fresh.ammo = magazineSizeOf(living); return fresh; });
        // Completes a pending reload once the tick counter reaches reloadFinishTick, refilling to
        // full.
        if (state.reloading && living.f_19797_ >= state.reloadFinishTick) { state.reloading = false; state.ammo = magazineSizeOf(living); }
        applySpeedModifiers(living, state);
        return state;
    }

    private static void applySpeedModifiers(LivingEntity living, GunState state) {
        AttributeInstance speed = living.m_21051_(Attributes.f_22279_); if (speed == null) return;
        // The weight modifier is added once and then left in place whatever the aim or reload
        // state.
        if (speed.m_22111_(WEIGHT_MOD_UUID) == null) speed.m_22118_(new AttributeModifier(WEIGHT_MOD_UUID, "Sim gun weight", -EMULATED_GUN_WEIGHT * WEIGHT_TAX_PER_UNIT, AttributeModifier.Operation.MULTIPLY_BASE));
        boolean wantAim = state.aiming;
        // While aiming, an M4A1-profile entity is slowed by 15%, any other by 20%; the modifier is
        // removed when aiming stops.
        if (wantAim && speed.m_22111_(AIM_MOD_UUID) == null) speed.m_22118_(new AttributeModifier(AIM_MOD_UUID, "Sim gun ADS", state.m4a1MovementProfile ? -0.15 : AIM_SPEED_MULT, AttributeModifier.Operation.MULTIPLY_TOTAL));
        else if (!wantAim) speed.m_22120_(AIM_MOD_UUID);
        boolean wantReload = state.reloading;
        if (wantReload && speed.m_22111_(RELOAD_MOD_UUID) == null) speed.m_22118_(new AttributeModifier(RELOAD_MOD_UUID, "Sim gun reload", state.m4a1MovementProfile ? -0.10 : RELOAD_SPEED_MULT, AttributeModifier.Operation.MULTIPLY_TOTAL));
        else if (!wantReload) speed.m_22120_(RELOAD_MOD_UUID);
    }

    /**
     * Negative when the target is above the eye. For example, dy = 1 over a horizontal distance of
     * 1 gives -45°.
     */
    private static float straightPitch(Vec3 eye, Vec3 target) { double dx = target.f_82479_ - eye.f_82479_, dy = target.f_82480_ - eye.f_82480_, dz = target.f_82481_ - eye.f_82481_, horizontal = Math.sqrt(dx * dx + dz * dz); return (float) -Math.toDegrees(Math.atan2(dy, horizontal)); }

    /**
     * The checks run in a fixed order, so a reloading shooter reports IS_RELOADING even with an
     * active cooldown or an empty magazine. Only a shot that passes all of them spends ammo and is
     * recorded.
     */
    private GunIntegration.ShootResult fire(LivingEntity shooter, Vec3 target, float pitchDev, float yawDev) {
        if (disarmed.contains(shooter.m_20148_())) return GunIntegration.ShootResult.NOT_GUN;
        if (!(shooter.m_9236_() instanceof ServerLevel level)) return GunIntegration.ShootResult.UNKNOWN;
        GunState state = refresh(shooter);
        if (state.reloading) return GunIntegration.ShootResult.IS_RELOADING;
        if (shooter.f_19797_ < state.nextShotTick) return GunIntegration.ShootResult.COOLDOWN;
        if (state.ammo <= 0) return GunIntegration.ShootResult.NO_AMMO;

        float nativePitch = 0, nativeYaw = 0;
        // Taking the square root of the uniform draw spreads points evenly over a disk of radius
        // max degrees, which is 0.25 when aiming and 3.0 otherwise, instead of bunching them at
        // the centre.
        if (nativeScatterEnabled) {
            float max = getNativeInaccuracy(shooter, state.aiming);
            double a = Math.sqrt(shooter.m_217043_().m_188500_()) * max, b = shooter.m_217043_().m_188500_() * Math.PI * 2;
            nativePitch = (float) (Math.sin(b) * a);
            nativeYaw = (float) (Math.cos(b) * a);
            pitchDev += nativePitch; yawDev += nativeYaw;
        }
        Vec3 eye = shooter.m_146892_();
        double dx = target.f_82479_ - shooter.m_20185_(), dz = target.f_82481_ - shooter.m_20189_();
        float pitch = straightPitch(eye, target) + pitchDev;
        // Turns the horizontal direction into the yaw convention used for dir. A target straight
        // along +z gives atan2 = 90, so the yaw is 0 and dir points along +z.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f + yawDev;
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        Vec3 dir = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr)).m_82541_();
        Vec3 end = eye.m_82549_(dir.m_82490_(isMg(shooter) ? MG_RANGE : RIFLE_RANGE));
        // Blocks are traced first so the entity search below covers only the segment up to the
        // first block hit, letting cover stop the bullet.
        BlockHitResult block = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        Vec3 stop = block.m_6662_() != HitResult.Type.MISS ? block.m_82450_() : end;
        // The box around the segment is grown by 1 on every side. The search skips the shooter,
        // TargetEntity instances and anything that is not a LivingEntity.
        EntityHitResult hit = ProjectileUtil.m_37304_(level, shooter, eye, stop,
                new AABB(eye, stop).m_82400_(1), entity -> entity.m_6084_() && entity instanceof LivingEntity && !(entity instanceof TargetEntity) && entity != shooter);
        // Ammo and cooldown are updated whether or not anything is hit.
        state.ammo--; state.nextShotTick = shooter.f_19797_ + SHOT_INTERVAL_TICKS;
        acceptedShots.add(new ShotRecord(shooter.m_20148_(), shooter.f_19797_, state.aiming,
                pitchDev, yawDev, nativePitch, nativeYaw, target,
                shooter instanceof SoldierEntity soldier && soldier.getMovementController().hasMovingIntent(),
                shooter.m_20182_(), shooter.m_20184_(),
                shooter instanceof SoldierEntity soldier ? soldier.getMovementController().fireMode() : null));
        // A hit shortens stop to the impact point, so the near-miss check below covers only the
        // path the bullet actually flew.
        if (hit != null) { LivingEntity living = (LivingEntity) hit.m_82443_(); stop = hit.m_82450_(); living.m_6469_(level.m_269111_().m_269264_(), isMg(shooter) ? MG_DAMAGE : RIFLE_DAMAGE); }
        IncomingFireHandler.checkNearMissLineSegment(level, eye, stop, 4f, shooter);
        // Logging is limited to the shooter's first 400 ticks.
        if (shooter.f_19797_ < 400) AltaToMod.LOGGER.info("[SimGun] t{} {} eye=({},{},{}) stop=({},{},{}) hit={} ammo={}",
                shooter.f_19797_, shooter.m_7755_().getString(), String.format("%.1f", eye.f_82479_), String.format("%.1f", eye.f_82480_), String.format("%.1f", eye.f_82481_),
                String.format("%.1f", stop.f_82479_), String.format("%.1f", stop.f_82480_), String.format("%.1f", stop.f_82481_),
                hit != null ? hit.m_82443_().m_7755_().getString() : "none", state.ammo);
        return GunIntegration.ShootResult.SUCCESS;
    }

    public boolean hasGun(LivingEntity living) { return living instanceof SoldierEntity && !disarmed.contains(living.m_20148_()); }
    public float getCrawlRecoilMultiplier(LivingEntity living) { return 0.1f; }
    /**
     * Aims at the target's eye position with no extra deviation, and returns NO_TARGET when the
     * target is null or fails the m_6084_ check.
     */
    public GunIntegration.ShootResult shoot(LivingEntity shooter, LivingEntity target) { return target != null && target.m_6084_() ? fire(shooter, target.m_146892_(), 0, 0) : GunIntegration.ShootResult.NO_TARGET; }
    /**
     * Returns PATH_BLOCKED without touching gun state when the aim point cannot be shot.
     */
    public GunIntegration.ShootResult shootWithDeviation(LivingEntity shooter, ExposureCalculator.AimPointResult aim, float pitch, float yaw) { return aim.canShoot() ? fire(shooter, aim.position, pitch, yaw) : GunIntegration.ShootResult.PATH_BLOCKED; }
    public GunIntegration.ShootResult shootAtPosition(LivingEntity shooter, Vec3 target) { return fire(shooter, target, 0, 0); }
    public boolean canReload(LivingEntity living) { GunState state = refresh(living); return !state.reloading && state.ammo < magazineSizeOf(living); }
    /**
     * Does nothing while already reloading or with a full magazine; otherwise the reload penalty
     * applies at once.
     */
    public void reload(LivingEntity living) { GunState state = refresh(living); if (!state.reloading && state.ammo < magazineSizeOf(living)) { state.reloading = true; state.reloadFinishTick = living.f_19797_ + RELOAD_TICKS; applySpeedModifiers(living, state); } }
    public boolean isReloading(LivingEntity living) { return refresh(living).reloading; }
    public int getCurrentAmmo(LivingEntity living) { return refresh(living).ammo; }
    public int getMagazineSize(LivingEntity living) { return magazineSizeOf(living); }
    public boolean hasAmmoInBarrel(LivingEntity living) { return refresh(living).ammo > 0; }
    /**
     * Ends any reload at once with a full magazine, leaving the reload speed modifier in place
     * until the next refresh.
     */
    public void refillMagazine(LivingEntity living) { GunState state = refresh(living); state.reloading = false; state.ammo = magazineSizeOf(living); }
    public void cancelReload(LivingEntity living) { GunState state = refresh(living); state.reloading = false; applySpeedModifiers(living, state); }
    /**
     * Converts the remaining ticks to milliseconds at 50 each; for example, 2 ticks left gives
     * 100.
     */
    public long getShootCoolDown(LivingEntity living) { long remaining = refresh(living).nextShotTick - living.f_19797_; return remaining > 0 ? remaining * 50L : 0L; }
    public float getAimProgress(LivingEntity living) { return refresh(living).aiming ? 1f : 0f; }
    public void aim(LivingEntity living, boolean aiming) { GunState state = refresh(living); state.aiming = aiming; applySpeedModifiers(living, state); }
    public boolean isBolting(LivingEntity living) { return false; }
    public boolean isDrawing(LivingEntity living) { return false; }
    public void bolt(LivingEntity living) {}
    public boolean isManualBolt(LivingEntity living) { return false; }
    public boolean useInventoryAmmo(LivingEntity living) { return false; }
    public double getEffectiveRange(LivingEntity living) { return isMg(living) ? MG_RANGE : RIFLE_RANGE; }
    public Optional<ItemStack> getGunStack(LivingEntity living) { return Optional.empty(); }
    public void initialData(LivingEntity living) {}
    public void draw(LivingEntity living) {}
    public boolean isFixtureGun(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("SimFixtureGun"); }
    public int getCurrentAmmo(ItemStack stack) { return isFixtureGun(stack) ? stack.m_41783_().m_128451_("SimFixtureMagazine") : 0; }
    public String getAmmoId(LivingEntity living) { return "sim:ammo"; }
    public String getAmmoId(ItemStack stack) { return "sim:ammo"; }
    /**
     * Counts rounds only when the gun's SimFixtureGun tag equals the ammo's SimFixtureAmmo tag.
     * The result is stack count × rounds, computed in long and capped at Integer.MAX_VALUE;
     * negative rounds count as 0, so 64 × 30 gives 1920.
     */
    public int getAmmoCountForGun(ItemStack gun, ItemStack ammo) { return isFixtureGun(gun) && ammo.m_41782_() && gun.m_41783_().m_128461_("SimFixtureGun").equals(ammo.m_41783_().m_128461_("SimFixtureAmmo")) ? (int) Math.min(Integer.MAX_VALUE, (long) ammo.m_41613_() * Math.max(0, ammo.m_41783_().m_128451_("SimFixtureRounds"))) : 0; }
    public void lowCrouch(LivingEntity living, boolean lowCrouch) {}
    public boolean isLowCrouching(LivingEntity living) { return false; }
    public float[] getGunRecoil(LivingEntity living) { return RECOIL.clone(); }
    /**
     * 600 rounds per minute is 10 per second, which matches one shot every 2 ticks at 20 ticks per
     * second.
     */
    public int getRPM(LivingEntity living) { return 600; }
    public float getBurstMinInterval(LivingEntity living) { return 0.8f; }
    public float getAimInaccuracy(LivingEntity living) { return 0.15f; }
    /**
     * Reports the speed without the aim penalty by dividing it back out. For example, an aiming
     * non-M4A1 entity at 0.08 gives 0.08 / 0.8 = 0.1. An entity without the speed attribute gets 0
     * and false.
     */
    public GunIntegration.MovementProfile getMovementProfile(LivingEntity living) { GunState state = refresh(living); AttributeInstance speed = living.m_21051_(Attributes.f_22279_); if (speed == null) return new GunIntegration.MovementProfile(0.0, state.m4a1MovementProfile ? 0.85 : 0.80, false); double neutral = speed.m_22135_(); if (state.aiming) neutral /= 1.0 + (state.m4a1MovementProfile ? -0.15 : AIM_SPEED_MULT); return new GunIntegration.MovementProfile(neutral, state.m4a1MovementProfile ? 0.85 : 0.80, true); }
    public float getNativeInaccuracy(LivingEntity living, boolean aiming) { return aiming ? 0.25f : 3.0f; }
    public float getAimPitch(LivingEntity shooter, Vec3 target) { return straightPitch(shooter.m_146892_(), target); }
    public GunIntegration.GunshotSignature getGunshotSignature(LivingEntity living) { return GunIntegration.GunshotSignature.UNSUPPRESSED; }
    public String getGunTabType(LivingEntity living) { return isMg(living) ? "mg" : "rifle"; }
    public boolean isMachineGun(LivingEntity living) { return isMg(living); }
    public String getGunId(LivingEntity living) { return isMg(living) ? "sim:mg" : "sim:rifle"; }
}
