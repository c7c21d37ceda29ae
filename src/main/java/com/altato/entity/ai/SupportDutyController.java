package com.altato.entity.ai;

import com.altato.combat.GunIntegration;
import com.altato.combat.VisibilityRay;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;
import com.altato.entity.SupplyPouchProjectile;
import com.altato.entity.SupportDeliveryQueue;
import com.altato.entity.SupportEntity;
import com.altato.inventory.PouchContainer;
import com.altato.inventory.SoldierInventory;
import com.altato.squad.OwnedSoldierRegistry;
import com.altato.squad.ResupplyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Support duties of one support soldier (who needs resupply or a revive, and carrying it out),
 * plus the shared static state and sim hooks behind them.
 *
 * <p>A recipient is a friendly of the support's owner (its soldiers other than supports, and
 * players) whose healing items or rounds for its active gun are below the owner's resupply
 * threshold; the support packs what tops it up to the target, as far as the support has it and
 * the recipient can take it, walks into throwing range with a clear line, throws the pouch (the
 * projectile is only what is seen) and hands it to the {@link SupportDeliveryQueue}. One support
 * serves one recipient at a time and no two supports claim the same one. A bleeding player is
 * revived lying beside it.
 */
public class SupportDutyController {

    private static final int SEARCH_RANGE = 24, FAILED_COOLDOWN_TICKS = 1200, DUTY_TIMEOUT = 600, OUTCOME_WAIT = 40, READY_TICKS = 20;
    private static final double THROW_RANGE = 10.0, REVIVE_RANGE = 2.0;
    private static final float REVIVE_PER_TICK = 1.0f;
    private static final ResupplyConfig DEFAULTS = new ResupplyConfig(30, 1, 90, 2);

    /** Recipient → the support serving it. */
    private static final Map<UUID, UUID> CLAIMS = new HashMap<>();
    /** Recipient → game time of a pouch that could not be delivered to it. */
    private static final Map<UUID, Long> FAILED = new HashMap<>();
    /** Simulated bleeding player → revive progress (0 to 100). */
    private static final Map<UUID, Float> BLEEDING = new HashMap<>();

    private final SoldierEntity support;
    private String task = "NONE";
    @Nullable
    private UUID target;
    private final List<ItemStack> payload = new ArrayList<>();
    private String deficit = "no recipient";
    private String pouchOutcome = "none";
    private int dutyTicks, holdTicks, readyTicks, thrownAt = -1;

    public SupportDutyController(SoldierEntity support) {
        this.support = support;
    }

    // --- static state and hooks --------------------------------------------------------------

    /** Whether the target's inventory can take all of these items. */
    public static boolean canAcceptPayload(LivingEntity target, List<ItemStack> payload) {
        int wanted = payload.stream().mapToInt(ItemStack::m_41613_).sum();
        return wanted > 0 && fit(target, payload).stream().mapToInt(ItemStack::m_41613_).sum() == wanted;
    }

    /** A pouch for this recipient was dropped instead of delivered. */
    public static void noteFailedPouch(UUID target) {
        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        FAILED.put(target, server == null ? 0L : server.m_129783_().m_46467_());
        CLAIMS.remove(target);
    }

    /** Forgets all static state about these entities (sims). */
    public static void clearSimState(Set<UUID> ids) {
        CLAIMS.keySet().removeIf(ids::contains);
        CLAIMS.values().removeIf(ids::contains);
        FAILED.keySet().removeIf(ids::contains);
        BLEEDING.keySet().removeIf(ids::contains);
    }

    /** Puts the player in a simulated bleeding state (sims). */
    public static void setSimBleeding(Player player) {
        BLEEDING.put(player.m_20148_(), 0f);
    }

    /** Revive progress, 0 to 100, of a simulated bleeding player. */
    public static float simReviveProgress(UUID playerId) {
        return BLEEDING.getOrDefault(playerId, 0f);
    }

    public static boolean isHealingItem(ItemStack stack) {
        return stack.m_150930_(Items.f_42436_);
    }

    // --- duty selection ----------------------------------------------------------------------

    public boolean isActive() {
        return target != null;
    }

    /** Looks for a bleeding player to revive, then the nearest recipient to resupply; claims it. */
    public boolean findDuty() {
        if (!(support.m_9236_() instanceof ServerLevel level) || isActive()) return isActive();
        long now = level.m_46467_();
        FAILED.values().removeIf(at -> now - at > FAILED_COOLDOWN_TICKS);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, support.m_20191_().m_82400_(SEARCH_RANGE),
                e -> e != support && e.m_6084_() && !e.m_213877_() && support.isFriendlyTo(e) && claimable(e));
        candidates.sort(java.util.Comparator.comparingDouble(support::m_20280_));
        LivingEntity best = null;
        List<ItemStack> bestPayload = null;
        String bestDeficit = null;
        for (LivingEntity candidate : candidates) {
            Float bleeding = BLEEDING.get(candidate.m_20148_());
            if (candidate instanceof Player && bleeding != null && bleeding < 100f) {
                best = candidate;
                bestPayload = null;
                bestDeficit = "bleeding " + Math.round(bleeding) + "%";
                break;
            }
            boolean recipient = candidate instanceof Player || candidate instanceof SoldierEntity soldier
                    && soldier.getRole() != SoldierRole.SUPPORT && soldier.getOwnerUUID().equals(support.getOwnerUUID());
            if (best != null || !recipient || FAILED.containsKey(candidate.m_20148_())) continue;
            StringBuilder need = new StringBuilder();
            List<ItemStack> planned = fit(candidate, plan(candidate, need));
            if (planned.isEmpty()) continue;
            best = candidate;
            bestPayload = planned;
            bestDeficit = need.toString();
        }
        if (best == null) return false;
        target = best.m_20148_();
        task = bestPayload == null ? "REVIVING" : "RESUPPLY";
        payload.clear();
        if (bestPayload != null) payload.addAll(bestPayload);
        deficit = bestDeficit;
        dutyTicks = 0;
        readyTicks = 0;
        thrownAt = -1;
        CLAIMS.put(target, support.m_20148_());
        return true;
    }

    private boolean claimable(LivingEntity candidate) {
        UUID holder = CLAIMS.get(candidate.m_20148_());
        if (holder == null || holder.equals(support.m_20148_())) return true;
        Entity other = ((ServerLevel) support.m_9236_()).m_8791_(holder);
        return !(other instanceof LivingEntity living) || !living.m_6084_();
    }

    /**
     * What the candidate lacks and the support has: healing items up to the healing target when
     * below the threshold, and whole ammo items for its active gun up to the ammo target.
     */
    private List<ItemStack> plan(LivingEntity candidate, StringBuilder need) {
        ResupplyConfig config = config();
        List<ItemStack> out = new ArrayList<>();
        List<ItemStack> own = items(candidate);
        int heals = own.stream().filter(SupportDutyController::isHealingItem).mapToInt(ItemStack::m_41613_).sum();
        need.append("heals ").append(heals).append("/<").append(config.healingThreshold()).append(" to ").append(config.healingTarget());
        if (heals < config.healingThreshold()) take(config.healingTarget() - heals, SupportDutyController::isHealingItem, s -> 1, out);
        ItemStack gun = activeGun(candidate);
        if (!gun.m_41619_()) {
            int rounds = GunIntegration.getCurrentAmmo(gun);
            for (ItemStack stack : own) rounds += GunIntegration.getAmmoCountForGun(gun, stack);
            need.append(", rounds ").append(rounds).append("/<").append(config.ammoThreshold()).append(" to ").append(config.ammoTarget());
            if (rounds < config.ammoThreshold()) {
                take(config.ammoTarget() - rounds, s -> GunIntegration.getAmmoCountForGun(gun, one(s)) > 0,
                        s -> GunIntegration.getAmmoCountForGun(gun, one(s)), out);
            }
        }
        return out;
    }

    /** Whole items from the support's storage, each worth value(item), until worth reaches amount. */
    private void take(int amount, java.util.function.Predicate<ItemStack> wanted, java.util.function.ToIntFunction<ItemStack> value,
                      List<ItemStack> out) {
        SoldierInventory inventory = support.getSoldierInventory();
        for (int slot = SoldierInventory.STORAGE_START; slot < SoldierInventory.SIZE && amount > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_() || !wanted.test(stack)) continue;
            int each = Math.max(1, value.applyAsInt(stack));
            int count = Math.min(stack.m_41613_(), (amount + each - 1) / each);
            ItemStack part = stack.m_41777_();
            part.m_41764_(count);
            out.add(part);
            amount -= count * each;
        }
    }

    private ResupplyConfig config() {
        MinecraftServer server = support.m_20194_();
        ResupplyConfig config = server == null ? null
                : support.getOwnerUUID().map(id -> OwnedSoldierRegistry.get(server).getResupplyConfig(id)).orElse(null);
        return config != null ? config : DEFAULTS;
    }

    /** The candidate's primary weapon, else its secondary, else what it holds, when that is a gun. */
    private static ItemStack activeGun(LivingEntity candidate) {
        if (candidate instanceof SoldierEntity soldier) {
            for (int slot : new int[] {SoldierInventory.PRIMARY_WEAPON, SoldierInventory.SECONDARY_WEAPON}) {
                ItemStack stack = soldier.getSoldierInventory().m_8020_(slot);
                if (GunIntegration.isGun(stack)) return stack;
            }
        }
        ItemStack held = candidate.m_21205_();
        return GunIntegration.isGun(held) ? held : ItemStack.f_41583_;
    }

    private static List<ItemStack> items(LivingEntity holder) {
        List<ItemStack> out = new ArrayList<>();
        if (holder instanceof SoldierEntity soldier) {
            for (int slot = 0; slot < SoldierInventory.SIZE; slot++) out.add(soldier.getSoldierInventory().m_8020_(slot));
        } else if (holder instanceof Player player) {
            out.addAll(player.m_150109_().f_35974_);
        }
        return out;
    }

    /** The part of the payload the target's storage can take, merging before using empty slots. */
    private static List<ItemStack> fit(LivingEntity target, List<ItemStack> payload) {
        List<ItemStack> slots = new ArrayList<>();
        if (target instanceof SoldierEntity soldier) {
            for (int i = SoldierInventory.STORAGE_START; i < SoldierInventory.SIZE; i++) {
                slots.add(soldier.getSoldierInventory().m_8020_(i).m_41777_());
            }
        } else if (target instanceof Player player) {
            player.m_150109_().f_35974_.forEach(s -> slots.add(s.m_41777_()));
        }
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : payload) {
            int left = stack.m_41613_();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int i = 0; i < slots.size() && left > 0; i++) {
                    ItemStack in = slots.get(i);
                    int room = pass == 0 && !in.m_41619_() && ItemStack.m_150942_(in, stack) ? Math.min(in.m_41741_(), 64) - in.m_41613_()
                            : pass == 1 && in.m_41619_() ? Math.min(stack.m_41741_(), 64) : 0;
                    int moved = Math.min(room, left);
                    if (moved <= 0) continue;
                    if (in.m_41619_()) {
                        in = stack.m_41777_();
                        in.m_41764_(0);
                        slots.set(i, in);
                    }
                    in.m_41764_(in.m_41613_() + moved);
                    left -= moved;
                }
            }
            if (left < stack.m_41613_()) {
                ItemStack part = stack.m_41777_();
                part.m_41764_(stack.m_41613_() - left);
                out.add(part);
            }
        }
        return out;
    }

    private static ItemStack one(ItemStack stack) {
        ItemStack single = stack.m_41777_();
        single.m_41764_(1);
        return single;
    }

    // --- carrying a duty out -----------------------------------------------------------------

    /** One step of the current duty; false once it has ended (done or given up). */
    public boolean tickDuty() {
        if (!isActive() || !(support.m_9236_() instanceof ServerLevel level)) return false;
        dutyTicks++;
        Entity entity = level.m_8791_(target);
        LivingEntity recipient = entity instanceof LivingEntity living && living.m_6084_() && !living.m_213877_() ? living : null;
        if ("REVIVING".equals(task)) return revive(recipient);
        if (thrownAt >= 0) {
            if (dutyTicks - thrownAt > OUTCOME_WAIT) finish();
            return isActive();
        }
        if (recipient == null || dutyTicks > DUTY_TIMEOUT) {
            if (recipient != null) FAILED.put(target, level.m_46467_());
            finish();
            return false;
        }
        double distance = support.m_20270_(recipient);
        boolean clear = VisibilityRay.traceFresh(level, support.m_146892_(), recipient.m_146892_(), support).clear();
        support.m_21563_().m_148051_(recipient);
        if (distance > THROW_RANGE || !clear) {
            if (support.m_21573_().m_26571_() || dutyTicks % 10 == 0) support.m_21573_().m_5624_(recipient, 1.0);
            return true;
        }
        support.m_21573_().m_26573_();
        // Readying the pouch takes a moment in throwing position.
        if (++readyTicks >= READY_TICKS) throwPouch(level, recipient);
        return true;
    }

    /** Takes the payload from storage, throws the (visual) pouch and queues its delivery. */
    private void throwPouch(ServerLevel level, LivingEntity recipient) {
        List<ItemStack> packed = new ArrayList<>();
        SoldierInventory inventory = support.getSoldierInventory();
        for (ItemStack wanted : payload) {
            int left = wanted.m_41613_();
            for (int slot = SoldierInventory.STORAGE_START; slot < SoldierInventory.SIZE && left > 0; slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if (!ItemStack.m_150942_(stack, wanted)) continue;
                ItemStack taken = inventory.m_7407_(slot, left);
                left -= taken.m_41613_();
                packed.add(taken);
            }
        }
        inventory.m_6596_();
        if (packed.isEmpty() || !(support instanceof SupportEntity sender)) {
            finish();
            return;
        }
        ItemStack pouch = PouchContainer.pack(packed);
        SupplyPouchProjectile projectile = new SupplyPouchProjectile(support, level);
        projectile.m_37446_(pouch);
        Vec3 to = recipient.m_146892_().m_82546_(projectile.m_20182_());
        projectile.m_6686_(to.f_82479_, to.f_82480_ + to.m_165924_() * 0.2, to.f_82481_, 0.8f, 0f);
        level.m_7967_(projectile);
        SupportDeliveryQueue.get(level).enqueue(sender, recipient, pouch);
        pouchOutcome = "in flight";
        thrownAt = dutyTicks;
    }

    private boolean revive(@Nullable LivingEntity player) {
        Float progress = player == null ? null : BLEEDING.get(player.m_20148_());
        if (progress == null || progress >= 100f || dutyTicks > DUTY_TIMEOUT) {
            finish();
            return false;
        }
        if (support.m_20270_(player) > REVIVE_RANGE) {
            support.setLowCrouching(false);
            if (support.m_21573_().m_26571_() || dutyTicks % 10 == 0) support.m_21573_().m_5624_(player, 1.0);
            return true;
        }
        support.m_21573_().m_26573_();
        support.m_21563_().m_148051_(player);
        support.setLowCrouching(true);
        progress = Math.min(100f, progress + REVIVE_PER_TICK);
        BLEEDING.put(player.m_20148_(), progress);
        if (progress >= 100f) {
            finish();
            return false;
        }
        return true;
    }

    /** Ends the duty and gives up the claim. */
    public void finish() {
        if (target != null && support.m_20148_().equals(CLAIMS.get(target))) CLAIMS.remove(target);
        if ("REVIVING".equals(task)) support.setLowCrouching(false);
        target = null;
        task = "NONE";
        payload.clear();
        thrownAt = -1;
    }

    /** A tick the support held back (in or heading for cover) instead of starting a duty. */
    public void noteHold(boolean holding) {
        holdTicks = holding ? holdTicks + 1 : 0;
    }

    // --- debug -------------------------------------------------------------------------------

    /** The current task, e.g. "RESUPPLY" or "REVIVING". */
    public String debugTask() {
        return task;
    }

    @Nullable
    public UUID debugTarget() {
        return target;
    }

    public int debugDutyTicks() {
        return dutyTicks;
    }

    public int debugHoldTicks() {
        return holdTicks;
    }

    public List<String> debugLines(String phase, String coverGate) {
        List<String> lines = new ArrayList<>();
        lines.add("phase: " + phase + ", cover: " + coverGate);
        lines.add("task: " + task + (target == null ? "" : " -> " + target.toString().substring(0, 8)));
        lines.add(deficit);
        lines.add("payload: " + payload.stream().mapToInt(ItemStack::m_41613_).sum() + " items");
        lines.add("pouch: " + pouchOutcome);
        lines.add("duty " + dutyTicks + "t, hold " + holdTicks + "t");
        return lines;
    }

    /** Records how the last pouch ended, e.g. "delivered". */
    public void debugPouchOutcome(String outcome) {
        pouchOutcome = outcome;
        if (thrownAt >= 0) finish();
    }
}
