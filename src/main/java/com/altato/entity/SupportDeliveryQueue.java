/*
 * Keeps a saved list, stored in a ServerLevel's data storage, of pouch deliveries from a
 * SupportEntity to a target, each due DELAY_TICKS after it is queued. A static handler fetches the
 * queue through get at the END phase of each ServerLevel tick and walks the entries in queue
 * order. A due entry is handed to SupplyPouchProjectile.deliverContents when its target resolves
 * to a LivingEntity with m_6084_ true and SupportDutyController accepts the unpacked contents.
 * Otherwise the pouch is dropped as an item and the failure is noted. An entry leaves the list
 * only after delivery or a successful drop, and load and m_7176_ use the same Deliveries keys.
 */
package com.altato.entity;

import com.altato.entity.ai.SupportCoverGoal;
import com.altato.entity.ai.SupportDutyController;
import com.altato.inventory.PouchContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "steves_army")
public final class SupportDeliveryQueue extends SavedData {
    /**
     * For example, a delivery queued at game time 1000 is due at 1012 and is first handled on the
     * first tick whose time is at least 1012.
     */
    public static final int DELAY_TICKS = 12;
    private static final String DATA_NAME = "steves_army_support_deliveries";

    private final List<Delivery> pending = new ArrayList<>();

    /**
     * The origin is the sender's position at the time of queuing, and it becomes the drop point
     * when the target cannot be found.
     */
    private record Delivery(UUID source, UUID target, ItemStack pouch, Vec3 origin, long due) {}

    public static SupportDeliveryQueue get(ServerLevel level) {
        // Uses load when saved data exists under DATA_NAME and the no-argument constructor
        // otherwise.
        return level.m_8895_().m_164861_(SupportDeliveryQueue::load, SupportDeliveryQueue::new, DATA_NAME);
    }

    public void enqueue(SupportEntity source, LivingEntity target, ItemStack pouch) {
        pending.add(new Delivery(source.m_20148_(), target.m_20148_(), pouch.m_41777_(),
            source.m_20182_(), source.m_9236_().m_46467_() + DELAY_TICKS));
        // m_77762_ is called after every change to pending, both here and in clearSimSources and
        // tick.
        m_77762_();
    }

    public boolean hasTarget(UUID target) {
        // This is a linear scan, and it stays true for an overdue entry that is kept for a retry.
        return pending.stream().anyMatch(d -> d.target().equals(target));
    }

    public List<ItemStack> pendingForSource(UUID source) {
        // The list from Stream.toList is unmodifiable.
        return pending.stream().filter(d -> d.source().equals(source))
            .map(d -> d.pouch().m_41777_()).toList();
    }

    /** Drops all pending deliveries sent by the given sources. */
    public void clearSimSources(Set<UUID> sources) {
        // removeIf reports whether anything matched, so nothing is flagged when no source is in
        // the set.
        if (pending.removeIf(d -> sources.contains(d.source()))) m_77762_();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) get(level).tick(level);
    }

    private void tick(ServerLevel level) {
        var iterator = pending.iterator();
        while (iterator.hasNext()) {
            Delivery delivery = iterator.next();
            // Entries that are not yet due stay in place, and later entries are still checked.
            if (level.m_46467_() < delivery.due()) continue;
            Entity entity = level.m_8791_(delivery.target());
            // target is null when no entity has the UUID, when the entity is not a LivingEntity,
            // or when m_6084_ is false.
            LivingEntity target = entity instanceof LivingEntity living && living.m_6084_() ? living : null;
            boolean deliverable = target != null
                && SupportDutyController.canAcceptPayload(target, PouchContainer.unpackContents(delivery.pouch()));
            if (deliverable) {
                SupplyPouchProjectile.deliverContents(target, delivery.pouch());
                report(level, delivery.source(), "delivered");
            } else {
                // Drop the pouch at the recipient, or at the sender's position if the recipient is gone;
                // retry on a later tick while the chunk is unloaded or the spawn fails.
                Vec3 drop = target == null ? delivery.origin() : target.m_20182_();
                // When this check fails, continue skips the removal below, so the entry stays and
                // is retried on a later tick.
                if (!level.m_46805_(BlockPos.m_274446_(drop))) continue;
                ItemEntity item = new ItemEntity(level, drop.f_82479_, drop.f_82480_ + 0.5,
                    drop.f_82481_, delivery.pouch().m_41777_());
                item.m_32010_(10);
                // A failed spawn also keeps the entry for a retry, and the failure is noted only
                // after the item is actually placed.
                if (!level.m_7967_(item)) continue;
                SupportDutyController.noteFailedPouch(delivery.target());
                report(level, delivery.source(), "dropped: recipient unavailable or full");
            }
            // This is reached only after a delivery or a placed drop, and removing through the
            // iterator keeps the walk valid.
            iterator.remove();
            m_77762_();
        }
    }

    private static void report(ServerLevel level, UUID source, String outcome) {
        // The report is skipped when the source is gone or its cover goal is not a
        // SupportCoverGoal.
        if (level.m_8791_(source) instanceof SupportEntity support
            && support.getCoverTacticalGoal() instanceof SupportCoverGoal goal)
            goal.debugDuty().debugPouchOutcome(outcome);
    }

    public static SupportDeliveryQueue load(CompoundTag tag) {
        SupportDeliveryQueue queue = new SupportDeliveryQueue();
        ListTag list = tag.m_128437_("Deliveries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries without both UUIDs are skipped instead of failing the whole load, and so are
            // entries whose pouch stack is m_41619_.
            if (!entry.m_128403_("Source") || !entry.m_128403_("Target")) continue;
            ItemStack pouch = ItemStack.m_41712_(entry.m_128469_("Pouch"));
            if (pouch.m_41619_()) continue;
            queue.pending.add(new Delivery(entry.m_128342_("Source"), entry.m_128342_("Target"), pouch,
                new Vec3(entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z")), entry.m_128454_("Due")));
        }
        return queue;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Writes every pending entry with the keys that load reads back.
        for (Delivery delivery : pending) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Source", delivery.source());
            entry.m_128362_("Target", delivery.target());
            entry.m_128365_("Pouch", delivery.pouch().m_41739_(new CompoundTag()));
            entry.m_128347_("X", delivery.origin().f_82479_);
            entry.m_128347_("Y", delivery.origin().f_82480_);
            entry.m_128347_("Z", delivery.origin().f_82481_);
            entry.m_128356_("Due", delivery.due());
            list.add(entry);
        }
        tag.m_128365_("Deliveries", list);
        return tag;
    }
}
