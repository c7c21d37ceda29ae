/*
 * Builds simulation scenarios that drive real support soldiers through smoke placement,
 * healing-item and ammo resupply by pouch, revival of a fake player, and coordination between
 * several supports and recipients. Each factory allocates small arrays that its setup lambda
 * resets, its timed action lambdas update and its assertions read after the run, because lambdas
 * cannot reassign captured locals. Setup spawns the entities and seeds inventories with items
 * tagged by a per-run token. It also registers cleanup that clears controller, delivery-queue and
 * resupply state, plus leftover pouches and item drops. The counting helpers recognise fixtures
 * only by that token, including items packed inside supply pouches.
 */
package com.altato.sim;

import com.mojang.authlib.GameProfile;
import com.altato.compat.PlayerReviveCompat;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SupplyPouchProjectile;
import com.altato.entity.SupportDeliveryQueue;
import com.altato.entity.ai.GrenadeTacticalController;
import com.altato.entity.ai.SupportCoverGoal;
import com.altato.entity.ai.SupportDutyController;
import com.altato.inventory.PouchContainer;
import com.altato.inventory.SoldierInventory;
import com.altato.registry.ModEntities;
import com.altato.registry.ModItems;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.FofCategory;
import com.altato.squad.FofSettings;
import com.altato.squad.FofStance;
import com.altato.squad.OwnedSoldierRegistry;
import com.altato.squad.ResupplyConfig;
import com.altato.squad.SquadMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Holder for static scenario factories; the private constructor prevents instances.
 */
public final class SupportDutyScenarios {
    private SupportDutyScenarios() {}

    /**
     * All three checks are answered synchronously inside setup by querying the grenade controller
     * directly, so the 40-tick duration only gives the runner time to evaluate the stored results.
     */
    public static SimScenario smokeLanding() {
        // Slots are filled in setup and read by the assertions. They are cleared first so a rerun
        // of the same scenario object never sees the previous run's results.
        boolean[] checks = new boolean[3];
        return SimScenario.builder("support_rescue_smoke_landing")
                .description("Rescue smoke exempts the recipient, while other friendly exclusions remain in force.")
                .duration(40).terrain(t -> t.floorOnly()).setup(ctx -> {
                    Arrays.fill(checks, false);
                    ctx.spawnAnchor(4, 0, 24);
                    SoldierEntity support = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support", 12, 0, 24, SquadMode.FOLLOW);
                    SoldierEntity recipient = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "recipient", 20, 0, 24, SquadMode.FOLLOW);
                    SoldierEntity other = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "other", 30, 0, 24, SquadMode.FOLLOW);
                    support.m_21557_(true); recipient.m_21557_(true); other.m_21557_(true);
                    GrenadeTacticalController controller = support.getGrenadeTacticalController();
                    Vec3 landing = recipient.m_20182_();
                    // Passing null as the exempt id models ordinary smoke, which must reject a
                    // landing right on the recipient's position.
                    checks[0] = !controller.simSmokeLandingSafe(landing, null);
                    // With the recipient's id supplied, the same landing point must be accepted.
                    checks[1] = controller.simSmokeLandingSafe(landing, recipient.m_20148_());
                    // Gives other coordinates 2 blocks along x from the recipient before repeating
                    // the rescue query. The call must now fail, showing the exemption covers only
                    // the named recipient and not friendlies near it.
                    other.m_6027_(recipient.m_20185_() + 2.0, recipient.m_20186_(), recipient.m_20189_());
                    checks[2] = !controller.simSmokeLandingSafe(landing, recipient.m_20148_());
                }).assertThat("ordinary smoke avoids the recipient", v -> checks[0])
                .assertThat("rescue smoke permits its recipient", v -> checks[1])
                .assertThat("rescue smoke still avoids other friendlies", v -> checks[2]).build();
    }

    /**
     * Places a second support at x 14, between the source at x 12 and the recipient at x 18, and
     * samples every tick. The source must route its delivery past a soldier of its own type
     * without targeting or feeding it.
     */
    public static SimScenario bystander() {
        // State shared by setup, the per-tick action and the assertions; counts holds the fixture
        // items on source, bystander and recipient, in that order.
        String[] token = new String[1];
        int[] counts = new int[3];
        boolean[] targetedSupport = new boolean[1];
        boolean[] diagnostic = new boolean[2];
        SimScenario.Builder builder = SimScenario.builder("support_duty_bystander")
                .description("A support stands in the path to a recipient; it must neither intercept nor receive a support pouch.")
                .duration(500).terrain(t -> t.floorOnly()).setup(ctx -> {
                    Arrays.fill(counts, 0);
                    targetedSupport[0] = false;
                    Arrays.fill(diagnostic, false);
                    // A fresh random token per run tags this run's fixture items, so counting and
                    // cleanup ignore items left behind by other scenarios.
                    token[0] = UUID.randomUUID().toString();
                    ctx.spawnAnchor(4, 0, 24);
                    SoldierEntity source = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support", 12, 0, 24, SquadMode.FOLLOW);
                    SoldierEntity bystander = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "bystander", 14, 0, 24, SquadMode.FOLLOW);
                    SoldierEntity recipient = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "recipient", 18, 0, 24, SquadMode.FOLLOW);
                    bystander.m_21557_(true); recipient.m_21557_(true);
                    ctx.disarmSoldier("recipient");
                    // Only the source gets supplies: 8 tagged items in slot 6. The bystander
                    // starts with none, so any tagged item on it could only have arrived by
                    // delivery.
                    source.getSoldierInventory().m_6836_(6, fixtureApples(8, token[0]));
                    java.util.UUID owner = ctx.anchor.m_20148_();
                    // Registers the resupply configuration under the anchor's id; cleanup clears
                    // the same id so the value does not outlive the run.
                    OwnedSoldierRegistry.get(ctx.level.m_7654_())
                            .setResupplyConfig(owner, new ResupplyConfig(0, 1, 0, 2));
                    // Cleanup clears sim state for all three soldiers, the source's queued
                    // deliveries and the config. It then removes pouches owned by the source and
                    // any ground item holding this run's tagged items, pouch contents included.
                    ctx.cleanupActions.add(() -> {
                        SupportDutyController.clearSimState(java.util.Set.of(
                                source.m_20148_(), bystander.m_20148_(), recipient.m_20148_()));
                        SupportDeliveryQueue.get(ctx.level).clearSimSources(
                                java.util.Set.of(source.m_20148_()));
                        OwnedSoldierRegistry.get(ctx.level.m_7654_()).clearSimResupplyConfig(owner);
                        ctx.level.m_45976_(SupplyPouchProjectile.class, fixtureArea(ctx))
                                .stream().filter(p -> p.m_19749_() == source)
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                        ctx.level.m_45976_(ItemEntity.class, fixtureArea(ctx))
                                .stream().filter(item -> fixtureItemCount(
                                        item.m_32055_(), token[0]) > 0)
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                    });
                });
        // One action per tick from 1 to 500. targetedSupport and diagnostic are OR-accumulated, so
        // a single matching tick is enough, while counts keep only the latest values.
        for (int tick = 1; tick <= 500; tick++) {
            builder.action(tick, "sample delivery past support", ctx -> {
                SoldierEntity source = ctx.soldier("support");
                SoldierEntity bystander = ctx.soldier("bystander");
                // Compares the bystander's id with the source duty's current debug target; one
                // match at any tick fails the first assertion.
                targetedSupport[0] |= bystander.m_20148_().equals(((SupportCoverGoal) source
                        .getCoverTacticalGoal()).debugDuty().debugTarget());
                SupportCoverGoal goal = (SupportCoverGoal) source.getCoverTacticalGoal();
                String details = String.join(" | ", goal.debugDuty()
                        .debugLines(goal.debugPhase(), goal.debugCoverGate()));
                // Searches the joined debug lines for fixed substrings, which must match the
                // controller's debug text exactly; changing that text makes these flags stay
                // false.
                diagnostic[0] |= details.contains("heals 0/<1 to 2");
                diagnostic[1] |= details.contains("pouch: delivered");
                counts[0] = apples(source, token[0]);
                counts[1] = apples(bystander, token[0]);
                counts[2] = apples(ctx.soldier("recipient"), token[0]);
            });
        }
        // Worked count: the source starts with 8 and the recipient must end with 2, so the source
        // must end with 6 and the bystander with 0.
        return builder.assertThat("support never targets or supplies the other support",
                        v -> !targetedSupport[0] && counts[1] == 0)
                .assertThat("pouch reaches the intended recipient past the bystander",
                        v -> counts[0] == 6 && counts[2] == 2)
                .assertThat("diagnostics show the recipient deficit and delivered pouch",
                        v -> diagnostic[0] && diagnostic[1])
                .build();
    }

    /**
     * One body serves two variants. Without a box on the recipient, the support must pick RESUPPLY
     * and hand over its only box. With one already present, it must never select the task and must
     * keep its box.
     */
    public static SimScenario ammo(boolean recipientAlreadyHasBox) {
        boolean[] selected = new boolean[1];
        int[] boxes = new int[2];
        String[] token = new String[1];
        // The scenario name differs by variant so the two runs report separately.
        SimScenario.Builder builder = SimScenario.builder(recipientAlreadyHasBox
                        ? "support_ammo_box_threshold" : "support_ammo_primary")
                .description("Real inventories and pouch delivery with simulated gun and ammo-box compatibility; not a TaCZ integration test.")
                .duration(500).armed().terrain(t -> t.floorOnly()).setup(ctx -> {
                    selected[0] = false;
                    Arrays.fill(boxes, 0);
                    token[0] = UUID.randomUUID().toString();
                    ctx.spawnAnchor(4, 0, 24);
                    SoldierEntity support = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support", 12, 0, 24, SquadMode.FOLLOW);
                    SoldierEntity recipient = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "recipient", 16, 0, 24, SquadMode.FOLLOW);
                    recipient.m_21557_(true);
                    ItemStack primary = new ItemStack(Items.f_42398_);
                    // The recipient's slot 5 gun carries the run token and a zero magazine value,
                    // while slot 4 holds a gun tagged "other" with 100. The two guns differ only
                    // by tag and magazine value.
                    primary.m_41784_().m_128359_("SimFixtureGun", token[0]);
                    primary.m_41783_().m_128405_("SimFixtureMagazine", 0);
                    recipient.getSoldierInventory().m_6836_(5, primary);
                    ItemStack secondary = new ItemStack(Items.f_42398_);
                    secondary.m_41784_().m_128359_("SimFixtureGun", "other");
                    secondary.m_41783_().m_128405_("SimFixtureMagazine", 100);
                    recipient.getSoldierInventory().m_6836_(4, secondary);
                    // The support's box in slot 6 and the optional recipient box both carry the
                    // token and a 60-round value; ammoBoxes counts only stacks with this token.
                    ItemStack box = new ItemStack(Items.f_42446_);
                    box.m_41784_().m_128359_("SimFixtureAmmo", token[0]);
                    box.m_41783_().m_128405_("SimFixtureRounds", 60);
                    support.getSoldierInventory().m_6836_(6, box.m_41777_());
                    if (recipientAlreadyHasBox) recipient.getSoldierInventory().m_6836_(6, box.m_41777_());
                    java.util.UUID owner = ctx.anchor.m_20148_();
                    // Config for ammo supply; cleanup removes it by the same owner id.
                    OwnedSoldierRegistry.get(ctx.level.m_7654_())
                            .setResupplyConfig(owner, new ResupplyConfig(20, 0, 60, 0));
                    ctx.cleanupActions.add(() -> {
                        SupportDutyController.clearSimState(java.util.Set.of(support.m_20148_(), recipient.m_20148_()));
                        SupportDeliveryQueue.get(ctx.level).clearSimSources(java.util.Set.of(support.m_20148_()));
                        OwnedSoldierRegistry.get(ctx.level.m_7654_()).clearSimResupplyConfig(owner);
                        ctx.level.m_45976_(SupplyPouchProjectile.class, fixtureArea(ctx))
                                .stream().filter(p -> p.m_19749_() == support)
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                    });
                    ctx.diagnostics.add("Simulated gun compatibility and 60-round box; TaCZ integration is not exercised.");
                });
        // Samples every 5 ticks from 5 to 500. at is copied into an effectively final local so
        // each lambda keeps its own tick for the diagnostic check.
        for (int tick = 5; tick <= 500; tick += 5) {
            int at = tick;
            builder.action(at, "sample ammo resupply", ctx -> {
                SoldierEntity support = ctx.soldier("support");
                SoldierEntity recipient = ctx.soldier("recipient");
                SupportCoverGoal goal = (SupportCoverGoal) support.getCoverTacticalGoal();
                selected[0] |= "RESUPPLY".equals(goal.debugDuty().debugTask());
                boxes[0] = ammoBoxes(support, token[0]);
                boxes[1] = ammoBoxes(recipient, token[0]);
                // Logs the task and both box counts on every 100th tick, which is 5 of the 100
                // samples.
                if (at % 100 == 0) ctx.diagnostics.add("t" + at + " task=" + goal.debugDuty().debugTask()
                        + " supportBoxes=" + boxes[0] + " recipientBoxes=" + boxes[1]);
            });
        }
        // Worked cases: without a prior box, the support goes from 1 to 0 and the recipient from 0
        // to 1, with RESUPPLY seen at least once. With a prior box, both stay at 1 and RESUPPLY is
        // never seen. boxes holds only the last sample.
        return builder.assertThat("selection follows the active gun's actual rounds",
                        v -> recipientAlreadyHasBox ? !selected[0] : selected[0])
                .assertThat("recipient has exactly one 60-round box", v -> boxes[1] == 1)
                .assertThat("support only transfers the needed box",
                        v -> boxes[0] == (recipientAlreadyHasBox ? 1 : 0))
                .build();
    }

    /**
     * Sums stack sizes of token-tagged box stacks in slots 6 to 25. Slots 4 and 5, where the guns
     * sit, are not scanned, and untagged stacks are skipped before the tag is read.
     */
    private static int ammoBoxes(SoldierEntity soldier, String token) {
        int count = 0;
        for (int i = 6; i < 26; i++) {
            ItemStack stack = soldier.getSoldierInventory().m_8020_(i);
            if (stack.m_41782_() && token.equals(stack.m_41783_().m_128461_("SimFixtureAmmo")))
                count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Places a fake player distance blocks along x from the support. The normal support goal must
     * walk over, revive it to full progress and change posture around the revive; distance also
     * goes into the scenario name.
     */
    public static SimScenario revive(int distance) {
        // player[0] is assigned in setup and read by later actions and cleanup; the other arrays
        // accumulate across samples.
        FakePlayer[] player = new FakePlayer[1];
        boolean[] selected = new boolean[1];
        float[] progress = new float[1];
        boolean[] posture = new boolean[2];
        double[] closest = new double[1];
        SimScenario.Builder builder = SimScenario.builder("support_revive_" + distance)
                .description("Normal support goal approaches and revives a fake player; bleeding capability is simulated, not PlayerRevive integration.")
                .duration(800).terrain(t -> t.floorOnly()).setup(ctx -> {
                    selected[0] = false;
                    Arrays.fill(posture, false);
                    progress[0] = 0;
                    // Starts at MAX_VALUE so the first Math.min always records a real distance.
                    closest[0] = Double.MAX_VALUE;
                    SoldierEntity support = ctx.spawnFriendly(ModEntities.SUPPORT.get(),
                            "support", 12, 0, 24, SquadMode.FOLLOW);
                    java.util.UUID id = java.util.UUID.randomUUID();
                    // A fresh random profile id per run becomes the support's owner and the key
                    // for friend-or-foe settings and cleanup.
                    player[0] = new FakePlayer(ctx.level, new GameProfile(id, "SimRevive"));
                    BlockPos pos = ctx.terrain.at(12 + distance, 0, 24);
                    player[0].m_7678_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, 0, 0);
                    // Setup aborts with an exception when the level call returns false, since
                    // every later action assumes the player is present.
                    if (!ctx.level.m_7967_(player[0])) throw new IllegalStateException("failed to add sim player");
                    support.setOwnerUUID(id);
                    // Sets the MONSTERS category to FRIENDLY in this owner's friend-or-foe
                    // settings; cleanup clears the owner entry so it does not persist.
                    FofSettings.get(ctx.level.m_7654_()).owner(id)
                            .setCategory(FofCategory.MONSTERS, FofStance.FRIENDLY);
                    ctx.cleanupActions.add(() -> {
                        SupportDutyController.clearSimState(java.util.Set.of(id, support.m_20148_()));
                        FofSettings.get(ctx.level.m_7654_()).clearOwner(id);
                        player[0].m_146870_();
                    });
                    ctx.diagnostics.add("PlayerRevive capability is simulated; integration with the mod is not exercised.");
                }).action(1, "mark fake player bleeding", ctx ->
                        SupportDutyController.setSimBleeding(player[0]));
        for (int tick = 5; tick <= 800; tick += 5) {
            int at = tick;
            builder.action(at, "sample revive", ctx -> {
                SoldierEntity support = ctx.soldier("support");
                SupportCoverGoal goal = (SupportCoverGoal) support.getCoverTacticalGoal();
                selected[0] |= "REVIVING".equals(goal.debugDuty().debugTask());
                // Keeps the minimum distance over all samples; the approach assertion needs it to
                // reach 3.0 or less at some sample.
                closest[0] = Math.min(closest[0], support.m_20270_(player[0]));
                progress[0] = SupportDutyController.simReviveProgress(player[0].m_20148_());
                // posture[0] records a low crouch while progress is strictly between 0 and 100,
                // and posture[1] records the crouch released once progress reaches 100. Both must
                // be seen.
                if (progress[0] > 0 && progress[0] < 100 && support.isLowCrouching()) posture[0] = true;
                if (progress[0] >= 100 && !support.isLowCrouching()) posture[1] = true;
                // Every 100 ticks, logs the task, distance, progress, friendliness, level listing,
                // threat and ping state to explain a revive that never starts.
                if (at % 100 == 0) ctx.diagnostics.add("t" + at + " task="
                        + goal.debugDuty().debugTask() + " distance=" + support.m_20270_(player[0])
                        + " reviveProgress=" + progress[0]
                        + " friendly=" + support.isFriendlyTo(player[0])
                        + " listed=" + ctx.level.m_6907_().contains(player[0])
                        + " alive=" + player[0].m_6084_()
                        + " threat=" + support.getThreatAwareness().hasActiveThreat()
                        + " threatPos=" + support.getThreatAwareness().getPrimaryThreatPosition()
                        + " target=" + (support.m_5448_() == null ? "none" : support.m_5448_().m_7755_().getString())
                        + " ping=" + support.hasValidPingMoveTarget());
            });
        }
        return builder.assertThat("support selects the bleeding player", v -> selected[0])
                .assertThat("support approaches within revive range", v -> closest[0] <= 3.0)
                .assertThat("simulated revive reaches full progress", v -> progress[0] >= 100)
                .assertThat("support is prone during revival and releases posture afterward",
                        v -> posture[0] && posture[1])
                .build();
    }

    /**
     * With twoSupports true, two supplied supports serve one recipient and must never share a
     * target. With false, one support serves two recipients, and each must end with 2 items.
     */
    public static SimScenario coordination(boolean twoSupports) {
        // flags: [0] recipient targeted by either support; [1] recipient2 targeted by the first
        // support; [2] both supports on the same target at once; [3] support2 in cover while the
        // recipient still had none.
        boolean[] flags = new boolean[4];
        int[] deliveries = new int[2];
        String[] token = new String[1];
        // Terrain is a platform plus two cover rows at z 21 and z 27, spanning x 16 to 18.
        SimScenario.Builder builder = SimScenario.builder(twoSupports
                        ? "support_duty_two_supports" : "support_duty_two_recipients")
                .description("Real support goals coordinate healing-item deliveries within one squad.")
                .duration(1000).terrain(t -> { t.platform(); t.coverRow(16, 21, 18, 21, 1);
                    t.coverRow(16, 27, 18, 27, 1); }).setup(ctx -> {
                    Arrays.fill(flags, false);
                    Arrays.fill(deliveries, 0);
                    token[0] = UUID.randomUUID().toString();
                    ctx.spawnAnchor(4, 0, 24);
                    SoldierEntity a = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support", 12, 0, 24, SquadMode.FOLLOW);
                    a.getSoldierInventory().m_6836_(6, fixtureApples(8, token[0]));
                    if (twoSupports) {
                        // The second support at z 28 also gets 8 tagged items and suppression, so
                        // it is expected to seek cover rather than race for the same recipient.
                        SoldierEntity b = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support2", 12, 0, 28, SquadMode.FOLLOW);
                        b.getSoldierInventory().m_6836_(6, fixtureApples(8, token[0]));
                        ctx.injectSuppression("support2", 8);
                    }
                    SoldierEntity recipient = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "recipient", 15, 0, 16, SquadMode.FOLLOW);
                    recipient.m_21557_(true);
                    ctx.disarmSoldier("recipient");
                    if (!twoSupports) {
                        SoldierEntity second = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "recipient2", 12, 0, 13, SquadMode.FOLLOW);
                        second.m_21557_(true);
                        ctx.disarmSoldier("recipient2");
                    }
                    java.util.UUID owner = ctx.anchor.m_20148_();
                    OwnedSoldierRegistry.get(ctx.level.m_7654_())
                            .setResupplyConfig(owner, new ResupplyConfig(0, 1, 0, 2));
                    // An enemy at x 38 and suppression on the first support create a threat
                    // context for the duty.
                    ctx.spawnEnemy(38, 0, 24).m_21557_(true);
                    ctx.injectSuppression("support", 8);
                    // Collects the ids of every friendly spawned here, so cleanup covers both
                    // variants without branching. Pouches are matched by owner id, with a null
                    // check before dereferencing.
                    ctx.cleanupActions.add(() -> { java.util.Set<java.util.UUID> ids = new java.util.HashSet<>();
                        ctx.friendlies.forEach(s -> ids.add(s.m_20148_()));
                        SupportDutyController.clearSimState(ids);
                        SupportDeliveryQueue.get(ctx.level).clearSimSources(ids);
                        OwnedSoldierRegistry.get(ctx.level.m_7654_()).clearSimResupplyConfig(owner);
                        ctx.level.m_45976_(SupplyPouchProjectile.class, fixtureArea(ctx))
                                .stream().filter(p -> p.m_19749_() != null
                                        && ids.contains(p.m_19749_().m_20148_()))
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                        ctx.level.m_45976_(ItemEntity.class, fixtureArea(ctx))
                                .stream().filter(item -> fixtureItemCount(
                                        item.m_32055_(), token[0]) > 0)
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                    }); });
        // Samples every 2 ticks from 10 to 1000; flags accumulate, while deliveries keep the last
        // value.
        for (int tick = 10; tick <= 1000; tick += 2) {
            int at = tick;
            builder.action(at, "sample support coordination", ctx -> {
                SupportCoverGoal first = (SupportCoverGoal) ctx.soldier("support").getCoverTacticalGoal();
                SupportCoverGoal second = twoSupports ? (SupportCoverGoal) ctx.soldier("support2").getCoverTacticalGoal() : null;
                java.util.UUID firstTarget = first.debugDuty().debugTarget();
                java.util.UUID secondTarget = second == null ? null : second.debugDuty().debugTarget();
                // Either support targeting the first recipient sets flags[0]. In the
                // single-support variant secondTarget is null, and equals returns false for it.
                if (ctx.soldier("recipient").m_20148_().equals(firstTarget)
                        || ctx.soldier("recipient").m_20148_().equals(secondTarget)) flags[0] = true;
                if (!twoSupports && ctx.soldier("recipient2").m_20148_().equals(firstTarget)) flags[1] = true;
                // A non-null first target equal to the second counts as a simultaneous claim. In
                // the one-support variant secondTarget is null, so this never fires.
                if (firstTarget != null && firstTarget.equals(secondTarget)) flags[2] = true;
                deliveries[0] = apples(ctx.soldier("recipient"), token[0]);
                deliveries[1] = twoSupports ? 0 : apples(ctx.soldier("recipient2"), token[0]);
                // Counts only while the recipient still has 0 items, so reaching cover after
                // delivery does not satisfy the check.
                if (twoSupports && deliveries[0] == 0 && ctx.soldier("support2").getCoverBehaviorManager().isInCover()) flags[3] = true;
                if (at % 100 == 0) ctx.diagnostics.add("t" + at + " target1=" + firstTarget
                        + " target2=" + secondTarget + " recipient1=" + deliveries[0]
                        + " recipient2=" + deliveries[1]);
            });
        }
        // Assertions meant for the other variant are true by default through the twoSupports test;
        // only the first assertion applies to both.
        return builder.assertThat("first recipient is selected and receives two items",
                        v -> flags[0] && deliveries[0] == 2)
                .assertThat("two supports never claim the same recipient simultaneously", v -> !flags[2])
                .assertThat("second support reaches cover while the recipient still needs supplies",
                        v -> !twoSupports || flags[3])
                .assertThat("both recipients are selected and resupplied",
                        v -> twoSupports || (flags[1] && deliveries[1] == 2))
                .build();
    }

    /**
     * General healing-resupply scenario whose variant is chosen by the name string and three
     * flags. Each named case adjusts inventories, terrain or mid-flight disruption, and the
     * assertions branch on the same flags.
     */
    public static SimScenario create(String name, int recipientX, int recipientZ,
                                     boolean noSupply, boolean blocked, boolean unsafe) {
        // observed: [0] in cover before duty, [1] RESUPPLY selected, [2] recipient reached the
        // delivered count, [3] in cover after delivery. counts: support, recipient, pending in the
        // delivery queue, on the ground.
        boolean[] observed = new boolean[4];
        int[] counts = new int[4];
        String[] token = new String[1];
        // Each name check switches on one special case; any other name uses the plain delivery
        // path shaped by noSupply, blocked and unsafe.
        boolean thresholdMet = name.equals("threshold_met");
        boolean fullInventory = name.equals("full_inventory");
        boolean partialInventory = name.equals("partial_inventory");
        boolean playerRecipient = name.equals("player");
        boolean interrupt = name.equals("interrupted");
        boolean lateBlock = name.equals("late_block");
        boolean lateFull = name.equals("late_full");
        boolean visualMissing = name.equals("visual_missing");
        boolean targetGone = name.equals("target_gone");
        boolean[] queuePersisted = new boolean[1];
        boolean[] obstacleAdded = new boolean[1];
        boolean coverless = name.equals("coverless");
        // coverless implies quiet, so it spawns no enemy, injects no suppression and skips the
        // cover assertions.
        boolean quiet = name.equals("quiet") || coverless;
        // Tracks the interrupt case in three steps: suppression injected during duty, duty then
        // left, duty then resumed.
        boolean[] interruption = new boolean[3];
        FakePlayer[] player = new FakePlayer[1];
        SimScenario.Builder builder = SimScenario.builder("support_duty_" + name)
                .description("Support healing-item resupply with real goal and pouch physics; TaCZ and PlayerRevive are not simulated by this fixture.")
                .duration(800).terrain(t -> {
                    // coverless uses a bare floor and returns before any cover is built.
                    if (coverless) { t.floorOnly(); return; }
                    t.platform(); t.coverRow(16, 21, 18, 21, 1);
                    t.coverRow(16, 27, 18, 27, 1); t.coverBlock(22, 24, 2);
                    // blocked adds a 3-high wall from (16,14) to (16,20) on the path between
                    // support and recipient.
                    if (blocked) t.coverRow(16, 14, 16, 20, 3);
                }).setup(ctx -> {
                    Arrays.fill(observed, false);
                    Arrays.fill(counts, 0);
                    Arrays.fill(interruption, false);
                    obstacleAdded[0] = false;
                    queuePersisted[0] = false;
                    ctx.spawnAnchor(4, 0, 24);
                    AABB area = fixtureArea(ctx);
                    token[0] = UUID.randomUUID().toString();
                    SoldierEntity support = ctx.spawnFriendly(ModEntities.SUPPORT.get(), "support", 12, 0, 24, SquadMode.FOLLOW);
            // For the player case no soldier recipient is spawned and recipient stays null; the
            // name-specific inventory cases below all expect a soldier recipient.
            SoldierEntity recipient = playerRecipient ? null
                    : ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                    "recipient", recipientX, 0, recipientZ, SquadMode.FOLLOW);
            if (recipient != null) {
                recipient.m_21557_(true);
                ctx.disarmSoldier("recipient");
            }
            if (playerRecipient) {
                java.util.UUID id = UUID.randomUUID();
                player[0] = new FakePlayer(ctx.level, new GameProfile(id, "SimSupport"));
                BlockPos pos = ctx.terrain.at(recipientX, 0, recipientZ);
                player[0].m_7678_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, 0, 0);
                if (!ctx.level.m_7967_(player[0]))
                    throw new IllegalStateException("failed to add sim player");
                // The fake player becomes the support's owner, so the resupply config below is
                // keyed by the player's id instead of the anchor's.
                support.setOwnerUUID(id);
            } else player[0] = null;
            // threshold_met gives the recipient 2 tagged items, equal to the delivered count of 2,
            // so no duty should start and the total stays 8 + 2 = 10.
            if (thresholdMet) recipient.getSoldierInventory().m_6836_(6, fixtureApples(2, token[0]));
            // Full and partial inventory fill slots 6 to 25 with 64-item stacks of another item.
            // Partial then replaces slot 6 with 63 tagged items, leaving room for exactly one
            // more.
            if (fullInventory || partialInventory) for (int i = 6; i < 26; i++)
                recipient.getSoldierInventory().m_6836_(i, new ItemStack(Items.f_42594_, 64));
            if (partialInventory) recipient.getSoldierInventory().m_6836_(6, fixtureApples(63, token[0]));
                    if (!noSupply) support.getSoldierInventory().m_6836_(6, fixtureApples(8, token[0]));
                    java.util.UUID ownerId = playerRecipient ? player[0].m_20148_() : ctx.anchor.m_20148_();
                    // Partial inventory uses a larger config and a delivered count of 64. Worked
                    // example: the recipient goes 63 + 1 = 64 and the support 8 − 1 = 7, totalling
                    // 71.
                    OwnedSoldierRegistry.get(ctx.level.m_7654_()).setResupplyConfig(ownerId,
                            partialInventory ? new ResupplyConfig(0, 64, 0, 66)
                            : new ResupplyConfig(0, 1, 0, 2));
                    ctx.cleanupActions.add(() -> {
                        java.util.Set<java.util.UUID> ids = new java.util.HashSet<>();
                        ctx.friendlies.forEach(s -> ids.add(s.m_20148_()));
                        // Adds the fake player's id so its sim state is cleared with the
                        // soldiers'.
                        if (player[0] != null) ids.add(player[0].m_20148_());
                        SupportDutyController.clearSimState(ids);
                        SupportDeliveryQueue.get(ctx.level).clearSimSources(ids);
                        OwnedSoldierRegistry.get(ctx.level.m_7654_()).clearSimResupplyConfig(ownerId);
                        ctx.level.m_45976_(SupplyPouchProjectile.class, area).stream()
                                .filter(p -> p.m_19749_() == support).forEach(net.minecraft.world.entity.Entity::m_146870_);
                        ctx.level.m_45976_(ItemEntity.class, area).stream()
                                .filter(item -> fixtureItemCount(item.m_32055_(), token[0]) > 0)
                                .forEach(net.minecraft.world.entity.Entity::m_146870_);
                        if (player[0] != null) player[0].m_146870_();
                    });
                    // Unless quiet, an enemy at x 38 and suppression give the support a reason to
                    // hold cover before and after the delivery.
                    if (!quiet) {
                        ctx.spawnEnemy(38, 0, 24).m_21557_(true);
                        ctx.injectSuppression("support", 8);
                    }
                    // Only reports whether the PlayerRevive compat is loaded; nothing in this
                    // scenario depends on it.
                    ctx.diagnostics.add("PlayerRevive integration: " + (PlayerReviveCompat.isLoaded()
                            ? "loaded; no bleeding-player fixture in this scenario" : "UNAVAILABLE in this run"));
                });
        // Samples every 10 ticks, with at copied for the lambdas. Partial inventory counts
        // delivery as done at 64 items, every other case at 2.
        for (int tick = 10; tick <= 800; tick += 10) {
            int at = tick;
            builder.action(at, "sample support duty", ctx -> sample(ctx, at, observed, counts, token[0], player[0],
                    partialInventory ? 64 : 2));
            if (interrupt) builder.action(at, "interrupt active support duty once", ctx -> {
                SupportCoverGoal goal = (SupportCoverGoal) ctx.soldier("support").getCoverTacticalGoal();
                // Duty counts as active when the goal's debug phase is "DUTY".
                boolean active = "DUTY".equals(goal.debugPhase());
                // Suppression is injected once, on the first active sample. A later inactive
                // sample sets [1], and a later active sample after that sets [2]. The else-if
                // chain lets at most one step advance per sample.
                if (!interruption[0] && active) {
                    ctx.injectSuppression("support", 8);
                    interruption[0] = true;
                    ctx.diagnostics.add("t" + at + " injected suppression during duty");
                } else if (interruption[0] && !active) interruption[1] = true;
                else if (interruption[1] && active) interruption[2] = true;
                    });
        }
        // Once the first pouch is in flight, disturb the delivery once (obstacle, full inventory, lost pouch or lost target)
        if (lateBlock || lateFull || visualMissing || targetGone) for (int tick = 1; tick <= 800; tick++) builder.action(tick, "block a pouch after launch", ctx -> {
                    // obstacleAdded is a one-shot latch shared by all four disruption kinds; after
                    // the first disruption, every remaining per-tick action returns at once.
                    // Nothing happens until a pouch owned by the support exists in the area.
                    if (obstacleAdded[0]) return;
                    SoldierEntity support = ctx.soldier("support");
                    List<SupplyPouchProjectile> pouches = ctx.level.m_6443_(SupplyPouchProjectile.class,
                            fixtureArea(ctx), p -> p.m_19749_() == support);
                    if (pouches.isEmpty()) return;
                    SupportDeliveryQueue queue = SupportDeliveryQueue.get(ctx.level);
                    // Round-trips the live queue through a fresh CompoundTag and
                    // SupportDeliveryQueue.load. It records whether the reloaded copy still lists
                    // the recipient as a target while a pouch is in flight.
                    queuePersisted[0] = SupportDeliveryQueue.load(queue.m_7176_(new CompoundTag()))
                            .hasTarget(ctx.soldier("recipient").m_20148_());
                    // visual_missing removes the support's pouches and target_gone removes the
                    // recipient; both then latch and skip the obstacle code.
                    if (visualMissing || targetGone) {
                        if (visualMissing) pouches.forEach(net.minecraft.world.entity.Entity::m_146870_);
                        else ctx.soldier("recipient").m_146870_();
                        obstacleAdded[0] = true;
                        return;
                    }
                    // late_full fills slots 6 to 25 with 64-stacks of another item while the pouch
                    // is still in flight, so it can no longer be delivered.
                    if (lateFull) {
                        SoldierInventory inv = ctx.soldier("recipient").getSoldierInventory();
                        for (int i = 6; i < 26; i++) inv.m_6836_(i, new ItemStack(Items.f_42594_, 64));
                        ctx.diagnostics.add("filled recipient inventory while pouch was in flight");
                        obstacleAdded[0] = true;
                        return;
                    }
                    // Only the first pouch found is blocked. x and z are the pouch's block offset
                    // from the terrain origin, floored so negative offsets round downward.
                    SupplyPouchProjectile pouch = pouches.get(0);
                    double dx = ctx.soldier("recipient").m_20185_() - pouch.m_20185_();
                    double dz = ctx.soldier("recipient").m_20189_() - pouch.m_20189_();
                    int x = (int) Math.floor(pouch.m_20185_() - ctx.terrain.origin.m_123341_());
                    int z = (int) Math.floor(pouch.m_20189_() - ctx.terrain.origin.m_123343_());
                    // Steps one block toward the recipient on the dominant axis and builds a
                    // 3-wide, 3-high wall across it. Example: with the recipient 3 ahead in x and
                    // 1 in z, x moves by 1 and the wall spans z − 1 to z + 1.
                    if (Math.abs(dx) > Math.abs(dz)) {
                        x += (int) Math.signum(dx);
                        ctx.terrain.coverRow(x, z - 1, x, z + 1, 3);
                    } else {
                        z += (int) Math.signum(dz);
                        ctx.terrain.coverRow(x - 1, z, x + 1, z, 3);
                    }
                    ctx.diagnostics.add("blocked pouch at " + x + "," + z);
                    obstacleAdded[0] = true;
                });
        // Each assertion gates itself with flags so it applies only to its cases. Conservation
        // sums support, recipient, queue and ground: 8 for supply alone, 8 + 2 = 10 for
        // threshold_met, 8 + 63 = 71 for partial, 0 without supply. For late_full and target_gone,
        // the undeliverable pouch must lie on the ground with 2 items while the support holds 6,
        // so it was thrown once.
        return builder
                .assertThat("support reaches cover before a duty", v -> quiet || observed[0])
                .assertThat(noSupply || unsafe || thresholdMet || fullInventory
                        ? "no duty starts when no eligible recipient can be served"
                        : "support selects a serviceable recipient",
                        v -> noSupply || unsafe || thresholdMet || fullInventory ? !observed[1] : (blocked || observed[1]))
                .assertThat("recipient receives supplies only when delivery is possible",
                        v -> lateFull || targetGone ? !observed[2]
                        : partialInventory ? (counts[1] == 64 && counts[0] == 7)
                        : thresholdMet ? (counts[1] == 2 && counts[0] == 8)
                        : !noSupply && !unsafe && !fullInventory
                                ? (blocked ? (!observed[1] || observed[2]) : observed[2])
                                : !observed[2])
                .assertThat("blocked or full-recipient deliveries do not expend supplies on the ground",
                        v -> (!blocked && !fullInventory) || counts[3] == 0)
                .assertThat("a pouch that cannot deliver is preserved and not repeatedly thrown",
                        v -> (!lateFull && !targetGone) || (obstacleAdded[0] && counts[3] == 2 && counts[0] == 6))
                .assertThat("delivery survives a new obstacle or lost visual",
                        v -> (!lateBlock && !visualMissing) || (obstacleAdded[0] && counts[1] == 2 && counts[3] == 0))
                .assertThat("pending delivery survives serialization",
                        v -> (!lateBlock && !lateFull && !visualMissing && !targetGone) || queuePersisted[0])
                .assertThat("healing items conserved in inventories, flight, or ground pouch",
                        v -> counts[0] + counts[1] + counts[2] + counts[3]
                                == (noSupply ? 0 : partialInventory ? 71 : thresholdMet ? 10 : 8))
                .assertThat("support returns to cover after completed delivery when threatened",
                        v -> quiet || !observed[2] || observed[3])
                .assertThat("suppressed duty aborts and can restart after recovery",
                        v -> !interrupt || (interruption[0] && interruption[1] && interruption[2]))
                .build();
    }

    /**
     * Records one sample into the shared arrays. It returns early when the support's cover goal is
     * not a SupportCoverGoal, leaving observed and counts unchanged.
     */
    private static void sample(SimContext ctx, int tick, boolean[] observed,
                               int[] counts, String token, Player player, int deliveredCount) {
        SoldierEntity support = ctx.soldier("support");
        SoldierEntity recipient = ctx.soldier("recipient");
        if (!(support.getCoverTacticalGoal() instanceof SupportCoverGoal goal)) return;
        boolean covered = support.getCoverBehaviorManager().isInCover();
        // Cover counts as before duty only while RESUPPLY has not yet been seen; later covered
        // samples feed observed[3] once delivery is done.
        if (!observed[1] && covered) observed[0] = true;
        if ("RESUPPLY".equals(goal.debugDuty().debugTask())) observed[1] = true;
        counts[0] = apples(support, token);
        // For a player recipient, the count sums f_35974_ of its inventory through the same
        // fixture counter, pouches included.
        counts[1] = player == null ? apples(recipient, token)
                : player.m_150109_().f_35974_.stream()
                .mapToInt(st -> fixtureItemCount(st, token)).sum();
        // deliveredCount is 2 or 64. observed[2] latches once it is reached and never resets, even
        // if items later leave.
        if (counts[1] >= deliveredCount) observed[2] = true;
        if (observed[2] && covered) observed[3] = true;
        AABB area = fixtureArea(ctx);
        // Queue entries for this support count as in flight, so items in a pending pouch stay in
        // the conservation total.
        counts[2] = SupportDeliveryQueue.get(ctx.level).pendingForSource(support.m_20148_())
                .stream().mapToInt(p -> fixtureItemCount(p, token)).sum();
        // The ground count covers every item entity in the area, with pouch contents unpacked.
        counts[3] = ctx.level.m_45976_(ItemEntity.class, area).stream()
                .mapToInt(item -> fixtureItemCount(item.m_32055_(), token)).sum();
        // Every 50 ticks, logs phase, task, duty and hold timers, suppression, position and all
        // four counts.
        if (tick % 50 == 0) ctx.diagnostics.add(String.format(
                "t%d phase=%s task=%s target=%s dutyTicks=%d holdTicks=%d cover=%s sup=%.2f pos=(%.1f,%.1f) apples=support:%d recipient:%d flight:%d ground:%d",
                tick, goal.debugPhase(), goal.debugDuty().debugTask(), goal.debugDuty().debugTarget(),
                goal.debugDuty().debugDutyTicks(), goal.debugDuty().debugHoldTicks(), covered,
                support.getCoverBehaviorManager().getSuppressionTracker().getSuppressionLevel(),
                support.m_20185_(), support.m_20189_(), counts[0], counts[1], counts[2], counts[3]));
    }

    /**
     * One box around the terrain origin, shared by every pouch and item scan and every cleanup
     * here, so they all cover the same region.
     */
    private static AABB fixtureArea(SimContext ctx) {
        return new AABB(ctx.terrain.origin).m_82377_(70, 8, 70);
    }

    private static int apples(SoldierEntity soldier, String token) {
        int total = 0;
        SoldierInventory inv = soldier.getSoldierInventory();
        // Scans slots 0 to 25, wider than ammoBoxes, so tagged items anywhere in the soldier
        // inventory count.
        for (int i = 0; i < 26; i++) total += fixtureItemCount(inv.m_8020_(i), token);
        return total;
    }

    /**
     * Tags the stack with the run token under the key fixtureItemCount checks. The tag is what
     * separates fixtures from the ordinary stacks of another item used for filling.
     */
    private static ItemStack fixtureApples(int count, String token) {
        ItemStack stack = new ItemStack(Items.f_42436_, count);
        stack.m_41784_().m_128359_("SteveArmySimFixture", token);
        return stack;
    }

    // Counts tagged fixture apples, including those packed inside supply pouches
    private static int fixtureItemCount(ItemStack stack, String token) {
        // Stacks of the item type fixtureApples creates count only when they carry a tag whose key
        // matches the token. Any other item type returns 0 unless it is a supply pouch.
        if (stack.m_150930_(Items.f_42436_))
            return stack.m_41782_() && token.equals(stack.m_41783_().m_128461_("SteveArmySimFixture"))
                    ? stack.m_41613_() : 0;
        if (!stack.m_150930_(ModItems.SUPPLY_POUCH.get())) return 0;
        // Recurses into the pouch's unpacked contents, so a pouch nested inside a pouch would also
        // be counted.
        return PouchContainer.unpackContents(stack).stream()
                .mapToInt(s -> fixtureItemCount(s, token)).sum();
    }
}
