package com.altato.combat;

import com.altato.combat.cover.IncomingFireHandler;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.tacz.guns.GunMod;
import com.tacz.guns.api.entity.GunOperator;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Bridges soldiers to a gun backend. One handler is active at a time: the sim handler while it is
 * installed, otherwise the bridge to the gun mod (TaCZ) while it is loaded, else the default one for
 * when no gun mod is loaded (Point Blank has no bridge). Calls about an entity go to the active
 * handler; shots issued here are reported to shotListener.
 */
public final class GunIntegration {

    private GunIntegration() {}

    public enum ShootResult {
        SUCCESS,
        NOT_GUN,
        UNKNOWN,
        IS_RELOADING,
        COOLDOWN,
        NO_AMMO,
        NO_TARGET,
        PATH_BLOCKED
    }

    public enum GunshotSignature {
        UNSUPPRESSED,
        SUPPRESSED
    }

    /**
     * adsNeutralAttribute is the movement speed with the aim modifier divided out, adsRatio the
     * aim speed multiplier; available is false when there is no speed attribute.
     */
    public record MovementProfile(double adsNeutralAttribute, double adsRatio, boolean available) {}

    /** One gun backend. */
    public interface GunHandler {
        boolean hasGun(LivingEntity living);
        float getCrawlRecoilMultiplier(LivingEntity living);
        ShootResult shoot(LivingEntity shooter, LivingEntity target);
        ShootResult shootWithDeviation(LivingEntity shooter, ExposureCalculator.AimPointResult aim, float pitch, float yaw);
        ShootResult shootAtPosition(LivingEntity shooter, Vec3 target);
        boolean canReload(LivingEntity living);
        void reload(LivingEntity living);
        boolean isReloading(LivingEntity living);
        int getCurrentAmmo(LivingEntity living);
        int getMagazineSize(LivingEntity living);
        boolean hasAmmoInBarrel(LivingEntity living);
        void refillMagazine(LivingEntity living);
        void cancelReload(LivingEntity living);
        /** Milliseconds until the next shot. */
        long getShootCoolDown(LivingEntity living);
        float getAimProgress(LivingEntity living);
        void aim(LivingEntity living, boolean aiming);
        boolean isBolting(LivingEntity living);
        boolean isDrawing(LivingEntity living);
        void bolt(LivingEntity living);
        boolean isManualBolt(LivingEntity living);
        boolean useInventoryAmmo(LivingEntity living);
        double getEffectiveRange(LivingEntity living);
        Optional<ItemStack> getGunStack(LivingEntity living);
        void initialData(LivingEntity living);
        void draw(LivingEntity living);
        boolean isFixtureGun(ItemStack stack);
        int getCurrentAmmo(ItemStack stack);
        String getAmmoId(LivingEntity living);
        String getAmmoId(ItemStack stack);
        int getAmmoCountForGun(ItemStack gun, ItemStack ammo);
        void lowCrouch(LivingEntity living, boolean lowCrouch);
        boolean isLowCrouching(LivingEntity living);
        float[] getGunRecoil(LivingEntity living);
        int getRPM(LivingEntity living);
        float getBurstMinInterval(LivingEntity living);
        float getAimInaccuracy(LivingEntity living);
        MovementProfile getMovementProfile(LivingEntity living);
        float getNativeInaccuracy(LivingEntity living, boolean aiming);
        float getAimPitch(LivingEntity shooter, Vec3 target);
        GunshotSignature getGunshotSignature(LivingEntity living);
        String getGunTabType(LivingEntity living);
        boolean isMachineGun(LivingEntity living);
        String getGunId(LivingEntity living);
    }

    /** Called with (shooter, aim position) for every successful shot issued through this class. */
    @Nullable
    public static BiConsumer<LivingEntity, Vec3> shotListener;

    /** Stack tags a gun stack carries: its gun id, rounds in the magazine and a chambered round. */
    private static final String GUN_ID_TAG = "GunId", AMMO_TAG = "GunCurrentAmmoCount", BARREL_TAG = "HasBulletInBarrel";

    /** The backend used while no gun mod is loaded and the sim handler is not installed. */
    private static final GunHandler NO_GUN_MOD = new NoGunModHandler();

    /** The backend while the sim handler is not installed. */
    private static final GunHandler DEFAULT = ModList.get().isLoaded("tacz") ? new GunModHandler() : NO_GUN_MOD;

    /** The one active backend; read by client renderers too. */
    private static volatile GunHandler active = DEFAULT;

    public static void installSimGunHandler(GunHandler handler) {
        active = handler;
    }

    public static void uninstallSimGunHandler() {
        active = DEFAULT;
    }

    /** True while a backend that can fire is active: the sim handler or the gun mod's. */
    public static boolean isAnyGunLoaded() {
        return active != NO_GUN_MOD;
    }

    /** A stack carrying a gun id, or a fixture gun of the active handler. Safe on the client. */
    public static boolean isGun(ItemStack stack) {
        return !gunId(stack).isEmpty() || active.isFixtureGun(stack);
    }

    /** True for Point Blank guns. Point Blank cannot be loaded and has no bridge, so no stack is one. */
    public static boolean isVpbGun(ItemStack stack) {
        return false;
    }

    public static boolean hasGun(LivingEntity living) {
        return active.hasGun(living);
    }

    public static int getCurrentAmmo(LivingEntity living) {
        return active.getCurrentAmmo(living);
    }

    public static int getMagazineSize(LivingEntity living) {
        return active.getMagazineSize(living);
    }

    public static boolean isReloading(LivingEntity living) {
        return active.isReloading(living);
    }

    public static Optional<ItemStack> getGunStack(LivingEntity living) {
        return active.getGunStack(living);
    }

    /** Rounds in a gun stack's magazine. */
    public static int getCurrentAmmo(ItemStack gun) {
        return active.getCurrentAmmo(gun);
    }

    /** Rounds an ammo stack holds for this gun; 0 when it does not fit the gun. */
    public static int getAmmoCountForGun(ItemStack gun, ItemStack ammo) {
        return active.getAmmoCountForGun(gun, ammo);
    }

    public static MovementProfile getMovementProfile(LivingEntity living) {
        return active.getMovementProfile(living);
    }

    public static void aim(LivingEntity living, boolean aiming) {
        active.aim(living, aiming);
    }

    /** 0 to 1. */
    public static float getAimProgress(LivingEntity living) {
        return active.getAimProgress(living);
    }

    /** Fires at the target's eye (the point the listener is told). */
    public static ShootResult shoot(LivingEntity shooter, @Nullable LivingEntity target) {
        ShootResult result = active.shoot(shooter, target);
        return target == null ? result : fired(shooter, target.m_146892_(), result);
    }

    /** Fires at the aim point, turned by the pitch and yaw deviation in degrees. */
    public static ShootResult shootWithDeviation(LivingEntity shooter, ExposureCalculator.AimPointResult aim, float pitch, float yaw) {
        ShootResult result = active.shootWithDeviation(shooter, aim, pitch, yaw);
        return aim.position == null ? result : fired(shooter, aim.position, result);
    }

    public static ShootResult shootAtPosition(LivingEntity shooter, Vec3 target) {
        return fired(shooter, target, active.shootAtPosition(shooter, target));
    }

    public static void reload(LivingEntity living) {
        active.reload(living);
    }

    /** Tells the shot listener about a successful shot and passes the result on. */
    private static ShootResult fired(LivingEntity shooter, Vec3 aim, ShootResult result) {
        BiConsumer<LivingEntity, Vec3> listener = shotListener;
        if (result == ShootResult.SUCCESS && listener != null) listener.accept(shooter, aim);
        return result;
    }

    /** The stack's gun id, or "" when it has none. */
    private static String gunId(@Nullable ItemStack stack) {
        return stack == null || stack.m_41619_() || !stack.m_41782_() ? "" : stack.m_41783_().m_128461_(GUN_ID_TAG);
    }

    /**
     * The default backend with no gun mod loaded. A held stack with a gun id is a gun and its tags
     * report the ammo in it, but there is no way to fire, reload or aim it: firing answers NOT_GUN
     * without a gun and UNKNOWN with one. Gun data that lives in a gun mod's index (magazine size,
     * rate of fire, recoil, spread) is unknown and reads as 0.
     */
    private static class NoGunModHandler implements GunHandler {
        /** Range used for positioning when the gun's own range is unknown. */
        private static final double NOMINAL_RANGE = 64.0;

        private static ItemStack held(LivingEntity living) { return living.m_21205_(); }
        private ShootResult cannotFire(LivingEntity living) { return hasGun(living) ? ShootResult.UNKNOWN : ShootResult.NOT_GUN; }

        public boolean hasGun(LivingEntity living) { return !gunId(held(living)).isEmpty(); }
        public float getCrawlRecoilMultiplier(LivingEntity living) { return 1.0f; }
        public ShootResult shoot(LivingEntity shooter, LivingEntity target) { return cannotFire(shooter); }
        public ShootResult shootWithDeviation(LivingEntity shooter, ExposureCalculator.AimPointResult aim, float pitch, float yaw) { return cannotFire(shooter); }
        public ShootResult shootAtPosition(LivingEntity shooter, Vec3 target) { return cannotFire(shooter); }
        public boolean canReload(LivingEntity living) { return false; }
        public void reload(LivingEntity living) {}
        public boolean isReloading(LivingEntity living) { return false; }
        public int getCurrentAmmo(LivingEntity living) { return getCurrentAmmo(held(living)); }
        public int getMagazineSize(LivingEntity living) { return 0; }
        public boolean hasAmmoInBarrel(LivingEntity living) { ItemStack stack = held(living); return hasGun(living) && stack.m_41783_().m_128471_(BARREL_TAG); }
        public void refillMagazine(LivingEntity living) {}
        public void cancelReload(LivingEntity living) {}
        public long getShootCoolDown(LivingEntity living) { return 0L; }
        public float getAimProgress(LivingEntity living) { return 0f; }
        public void aim(LivingEntity living, boolean aiming) {}
        public boolean isBolting(LivingEntity living) { return false; }
        public boolean isDrawing(LivingEntity living) { return false; }
        public void bolt(LivingEntity living) {}
        public boolean isManualBolt(LivingEntity living) { return false; }
        public boolean useInventoryAmmo(LivingEntity living) { return false; }
        public double getEffectiveRange(LivingEntity living) { return NOMINAL_RANGE; }
        public Optional<ItemStack> getGunStack(LivingEntity living) { return hasGun(living) ? Optional.of(held(living)) : Optional.empty(); }
        public void initialData(LivingEntity living) {}
        public void draw(LivingEntity living) {}
        public boolean isFixtureGun(ItemStack stack) { return false; }
        public int getCurrentAmmo(ItemStack stack) { return gunId(stack).isEmpty() ? 0 : Math.max(0, stack.m_41783_().m_128451_(AMMO_TAG)); }
        public String getAmmoId(LivingEntity living) { return ""; }
        public String getAmmoId(ItemStack stack) { return ""; }
        public int getAmmoCountForGun(ItemStack gun, ItemStack ammo) { return 0; }
        public void lowCrouch(LivingEntity living, boolean lowCrouch) {}
        public boolean isLowCrouching(LivingEntity living) { return false; }
        public float[] getGunRecoil(LivingEntity living) { return new float[] {0f, 0f}; }
        public int getRPM(LivingEntity living) { return 0; }
        public float getBurstMinInterval(LivingEntity living) { return 0f; }
        public float getAimInaccuracy(LivingEntity living) { return 0f; }
        /** Nothing changes speed while aiming, so the ratio is 1 and the attribute is reported as it is. */
        public MovementProfile getMovementProfile(LivingEntity living) {
            AttributeInstance speed = living.m_21051_(Attributes.f_22279_);
            return speed == null ? new MovementProfile(0.0, 1.0, false) : new MovementProfile(speed.m_22135_(), 1.0, true);
        }
        public float getNativeInaccuracy(LivingEntity living, boolean aiming) { return 0f; }
        /** Straight-line pitch from the eye, up negative as the game's pitch. */
        public float getAimPitch(LivingEntity shooter, Vec3 target) {
            Vec3 d = target.m_82546_(shooter.m_146892_());
            return (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        }
        public GunshotSignature getGunshotSignature(LivingEntity living) { return GunshotSignature.UNSUPPRESSED; }
        public String getGunTabType(LivingEntity living) { return ""; }
        public boolean isMachineGun(LivingEntity living) { return false; }
        public String getGunId(LivingEntity living) { return gunId(held(living)); }
    }

    /**
     * The bridge to the gun mod (TaCZ): the held gun's data comes from the gun mod's index, and firing,
     * reloading, aiming, drawing and bolting are the shooter's gun operator's. Reloads take ammunition
     * from the soldier's or player's inventory, none for an enemy with an infinite reserve. What the gun
     * mod does not model (recoil, spread, speed while aiming, low crouch) reads as without a gun mod.
     */
    private static final class GunModHandler extends NoGunModHandler {
        private static Optional<CommonGunIndex> index(LivingEntity living) { return GunMod.gunIndex(living.m_21205_()); }
        private static GunOperator operator(LivingEntity living) { return GunOperator.fromLivingEntity(living); }
        /** Where reloads take rounds from; null (none needed) for an enemy with an infinite reserve. */
        @Nullable
        private static Container ammoSource(LivingEntity living) {
            if (living instanceof EnemySoldierEntity enemy && enemy.hasInfiniteReserveAmmo()) return null;
            return living instanceof SoldierEntity soldier ? soldier.getSoldierInventory() : living instanceof Player player ? player.m_150109_() : new SimpleContainer(0);
        }

        /** Fires along the straight line from the eye to the target, turned by the deviation; the flight is passed on as near misses. */
        private ShootResult fire(LivingEntity shooter, Vec3 target, float pitchDeviation, float yawDeviation) {
            if (!(shooter.m_9236_() instanceof ServerLevel level)) return ShootResult.UNKNOWN;
            Vec3 eye = shooter.m_146892_(), d = target.m_82546_(eye);
            float yaw = (float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90f + yawDeviation;
            GunOperator operator = operator(shooter);
            GunOperator.ShootResult result = operator.shoot(getAimPitch(shooter, target) + pitchDeviation, yaw);
            if (result == GunOperator.ShootResult.SUCCESS) IncomingFireHandler.checkNearMissLineSegment(level, eye, operator.getLastImpact(), 4f, shooter);
            return switch (result) {
                case SUCCESS -> ShootResult.SUCCESS;
                case NOT_GUN -> ShootResult.NOT_GUN;
                case IS_RELOADING -> ShootResult.IS_RELOADING;
                case NO_AMMO -> ShootResult.NO_AMMO;
                case COOLDOWN, IS_DRAWING, IS_BOLTING -> ShootResult.COOLDOWN;
            };
        }

        @Override public boolean hasGun(LivingEntity living) { return index(living).isPresent(); }
        @Override public ShootResult shoot(LivingEntity shooter, LivingEntity target) { return target != null && target.m_6084_() ? fire(shooter, target.m_146892_(), 0f, 0f) : ShootResult.NO_TARGET; }
        @Override public ShootResult shootWithDeviation(LivingEntity shooter, ExposureCalculator.AimPointResult aim, float pitch, float yaw) { return aim.canShoot() ? fire(shooter, aim.position, pitch, yaw) : ShootResult.PATH_BLOCKED; }
        @Override public ShootResult shootAtPosition(LivingEntity shooter, Vec3 target) { return fire(shooter, target, 0f, 0f); }
        @Override public boolean canReload(LivingEntity living) { return operator(living).canReload(ammoSource(living)); }
        @Override public void reload(LivingEntity living) { operator(living).reload(ammoSource(living)); }
        @Override public boolean isReloading(LivingEntity living) { return operator(living).isReloading(); }
        @Override public int getMagazineSize(LivingEntity living) { return index(living).map(CommonGunIndex::magazineSize).orElse(0); }
        @Override public void cancelReload(LivingEntity living) { operator(living).cancelReload(); }
        @Override public long getShootCoolDown(LivingEntity living) { return operator(living).getShootCoolDown(); }
        @Override public float getAimProgress(LivingEntity living) { return operator(living).getAimingProgress(); }
        @Override public void aim(LivingEntity living, boolean aiming) { operator(living).aim(aiming); }
        @Override public boolean isBolting(LivingEntity living) { return operator(living).isBolting(); }
        @Override public boolean isDrawing(LivingEntity living) { return operator(living).isDrawing(); }
        @Override public void bolt(LivingEntity living) { operator(living).bolt(); }
        @Override public boolean isManualBolt(LivingEntity living) { return index(living).filter(gun -> gun.boltTicks() > 0).isPresent(); }
        @Override public boolean useInventoryAmmo(LivingEntity living) { return ammoSource(living) != null; }
        @Override public double getEffectiveRange(LivingEntity living) { return index(living).map(CommonGunIndex::range).orElse(super.getEffectiveRange(living)); }
        @Override public void draw(LivingEntity living) { operator(living).draw(); }
        @Override public String getAmmoId(LivingEntity living) { return getAmmoId(living.m_21205_()); }
        @Override public String getAmmoId(ItemStack stack) { return GunMod.gunIndex(stack).map(gun -> gun.ammoId().toString()).orElse(""); }
        @Override public int getAmmoCountForGun(ItemStack gun, ItemStack ammo) { return GunMod.gunIndex(gun).map(index -> GunMod.roundsFor(index, ammo)).orElse(0); }
        @Override public int getRPM(LivingEntity living) { return index(living).map(CommonGunIndex::roundsPerMinute).orElse(0); }
        @Override public String getGunTabType(LivingEntity living) { return index(living).map(CommonGunIndex::type).orElse(""); }
        @Override public boolean isMachineGun(LivingEntity living) { return getGunTabType(living).equals("mg"); }
    }
}
