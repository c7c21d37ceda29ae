// Stand-in for the optional gun mod (TaCZ), loaded with the launcher's --tacz: not part of the mod.
package com.tacz.guns.api.entity;

import com.tacz.guns.GunMod;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * What one living entity does with the gun in its main hand: fire, reload, aim, draw and bolt. The gun
 * mod gives every living entity one; times follow the level's game time (a tick is 50 ms).
 */
public final class GunOperator {
    public enum ShootResult { SUCCESS, NOT_GUN, IS_DRAWING, IS_BOLTING, IS_RELOADING, COOLDOWN, NO_AMMO }

    private static final int RELOAD_TICKS = 50, AIM_TICKS = 5;
    private static final Map<LivingEntity, GunOperator> OPERATORS = new WeakHashMap<>();
    private final LivingEntity shooter;
    /** The stack last seen in the hand; a different one is drawn anew. */
    private ItemStack drawn = ItemStack.f_41583_;
    private long lastTick, drawEnd, boltEnd, reloadEnd, nextShotMillis;
    private boolean reloading, bolting, aiming;
    private float aimProgress;
    /** Where the running reload takes its rounds from; null for an infinite reserve. */
    @Nullable
    private Container reloadSource;
    private Vec3 lastImpact = Vec3.f_82478_;

    private GunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static synchronized GunOperator fromLivingEntity(LivingEntity living) {
        return OPERATORS.computeIfAbsent(living, GunOperator::new);
    }

    private long now() {
        return shooter.m_9236_().m_46467_();
    }

    /** Brings the state up to now: a new stack in the hand is drawn, a finished reload or bolt loads the gun, aiming moves on. */
    private Optional<CommonGunIndex> update() {
        long now = now();
        ItemStack held = shooter.m_21205_();
        Optional<CommonGunIndex> gun = GunMod.gunIndex(held);
        if (held != drawn) {
            drawn = held;
            reloading = bolting = false;
            aimProgress = 0f;
            drawEnd = now + gun.map(CommonGunIndex::drawTicks).orElse(0);
        }
        aimProgress = Math.max(0f, Math.min(1f, aimProgress + (aiming ? 1 : -1) * (now - lastTick) / (float) AIM_TICKS));
        lastTick = now;
        if (gun.isEmpty()) return gun;
        CompoundTag tag = held.m_41783_();
        if (reloading && now >= reloadEnd) {
            reloading = false;
            int rounds = tag.m_128451_(GunMod.AMMO_COUNT), wanted = gun.get().magazineSize() - rounds;
            rounds += reloadSource == null ? wanted : take(reloadSource, gun.get(), wanted);
            tag.m_128405_(GunMod.AMMO_COUNT, rounds);
            tag.m_128379_(GunMod.BARREL, rounds > 0);
        }
        if (bolting && now >= boltEnd) {
            bolting = false;
            tag.m_128379_(GunMod.BARREL, tag.m_128451_(GunMod.AMMO_COUNT) > 0);
        }
        return gun;
    }

    /** Takes up to wanted rounds of the gun's ammunition out of the container; returns how many it took. */
    private static int take(Container source, CommonGunIndex gun, int wanted) {
        int taken = 0;
        for (int slot = 0; slot < source.m_6643_() && taken < wanted; slot++) {
            ItemStack stack = source.m_8020_(slot);
            int part = Math.min(wanted - taken, GunMod.roundsFor(gun, stack));
            stack.m_41774_(part);
            taken += part;
        }
        source.m_6596_();
        return taken;
    }

    /** Fires one round from the eye along pitch and yaw (degrees, as the entity's own): the first entity on its path is hurt. */
    public ShootResult shoot(float pitch, float yaw) {
        Optional<CommonGunIndex> found = update();
        if (found.isEmpty()) return ShootResult.NOT_GUN;
        CommonGunIndex gun = found.get();
        long now = now();
        if (now < drawEnd) return ShootResult.IS_DRAWING;
        if (reloading) return ShootResult.IS_RELOADING;
        if (bolting) return ShootResult.IS_BOLTING;
        if (now * 50L < nextShotMillis) return ShootResult.COOLDOWN;
        CompoundTag tag = drawn.m_41783_();
        int rounds = tag.m_128451_(GunMod.AMMO_COUNT);
        if (rounds <= 0 || !tag.m_128471_(GunMod.BARREL)) return ShootResult.NO_AMMO;
        tag.m_128405_(GunMod.AMMO_COUNT, rounds - 1);
        tag.m_128379_(GunMod.BARREL, rounds > 1 && gun.boltTicks() == 0);
        nextShotMillis = now * 50L + 60000L / gun.roundsPerMinute();
        bolt();
        Level level = shooter.m_9236_();
        Vec3 eye = shooter.m_146892_();
        Vec3 end = eye.m_82549_(Vec3.m_82498_(pitch, yaw).m_82490_(gun.range()));
        BlockHitResult block = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        lastImpact = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        EntityHitResult hit = ProjectileUtil.m_37304_(level, shooter, eye, lastImpact, new AABB(eye, lastImpact).m_82400_(1.0),
                entity -> entity != shooter && entity.m_6084_() && entity instanceof LivingEntity);
        if (hit != null) {
            lastImpact = hit.m_82450_();
            hit.m_82443_().m_6469_(level.m_269111_().m_269333_(shooter), gun.damage());
        }
        return ShootResult.SUCCESS;
    }

    /** Where the last shot ended: the entity it hit, the block it struck, or the end of its range. */
    public Vec3 getLastImpact() {
        return lastImpact;
    }

    /** True when a reload could start: a gun not full, and rounds for it in the source (any with a null source, an infinite reserve). */
    public boolean canReload(@Nullable Container source) {
        Optional<CommonGunIndex> gun = update();
        if (gun.isEmpty() || reloading || now() < drawEnd || drawn.m_41783_().m_128451_(GunMod.AMMO_COUNT) >= gun.get().magazineSize()) return false;
        if (source == null) return true;
        for (int slot = 0; slot < source.m_6643_(); slot++) {
            if (GunMod.roundsFor(gun.get(), source.m_8020_(slot)) > 0) return true;
        }
        return false;
    }

    /** Starts a reload that fills the gun after RELOAD_TICKS with rounds from the source (null: an infinite reserve). */
    public void reload(@Nullable Container source) {
        if (!canReload(source)) return;
        reloading = true;
        bolting = false;
        reloadSource = source;
        reloadEnd = now() + RELOAD_TICKS;
    }

    public void cancelReload() {
        update();
        reloading = false;
    }

    public boolean isReloading() {
        update();
        return reloading;
    }

    /** Works the bolt of a gun whose index has one, when no round is chambered and one is left: chambered after its bolt ticks. */
    public void bolt() {
        Optional<CommonGunIndex> gun = update();
        if (gun.isEmpty() || gun.get().boltTicks() == 0 || bolting || reloading) return;
        CompoundTag tag = drawn.m_41783_();
        if (tag.m_128471_(GunMod.BARREL) || tag.m_128451_(GunMod.AMMO_COUNT) <= 0) return;
        bolting = true;
        boltEnd = now() + gun.get().boltTicks();
    }

    public boolean isBolting() {
        update();
        return bolting;
    }

    /** Draws the held gun again: no shot until its draw ticks have passed. */
    public void draw() {
        drawn = ItemStack.f_41583_;
        update();
    }

    public boolean isDrawing() {
        update();
        return now() < drawEnd;
    }

    public void aim(boolean aiming) {
        update();
        this.aiming = aiming;
    }

    /** 0 (hip) to 1 (sights up), moving AIM_TICKS ticks from one to the other. */
    public float getAimingProgress() {
        update();
        return aimProgress;
    }

    /** Milliseconds until the next shot the rate of fire allows. */
    public long getShootCoolDown() {
        update();
        return Math.max(0L, nextShotMillis - now() * 50L);
    }
}
