package com.altato.combat;

import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Bridges soldiers to the gun mods (TaCZ, Point Blank) or to the simulation gun. One handler is
 * active at a time; the sim handler, while installed, overrides the default one.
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

    @Nullable
    private static GunHandler simHandler;

    public static void installSimGunHandler(GunHandler handler) {
        simHandler = handler;
    }

    public static void uninstallSimGunHandler() {
        simHandler = null;
    }

    public static boolean isAnyGunLoaded() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isGun(ItemStack stack) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** True for Point Blank guns. */
    public static boolean isVpbGun(ItemStack stack) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean hasGun(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getCurrentAmmo(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getMagazineSize(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static MovementProfile getMovementProfile(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void aim(LivingEntity living, boolean aiming) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** 0 to 1. */
    public static float getAimProgress(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ShootResult shootAtPosition(LivingEntity shooter, Vec3 target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void reload(LivingEntity living) {
        throw new UnsupportedOperationException("not written yet");
    }
}
