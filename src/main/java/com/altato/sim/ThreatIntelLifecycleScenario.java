/*
 * Builds a simulation scenario that checks how squad threat intel treats dead contacts and old
 * entries. During setup it reports and kills a contact, round-trips the intel through NBT, and
 * then sends it position-only, creative, spectator, dead-player and survival sightings, recording
 * each outcome in a Probe. It also backdates three contacts in the squad's own intel, and a
 * tick-24 action reads which of them survived the server's cleanup. The assertions only read the
 * Probe flags, so setup must run before the action and both before the assertions are evaluated.
 */
package com.altato.sim;

import com.mojang.authlib.GameProfile;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadThreatIntel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;

public final class ThreatIntelLifecycleScenario {
    /**
     * Fixed so the tick-24 action can find the same squad again through getSquadByLeader; it is
     * also the reporter of every sighting and the planted suppressor.
     */
    private static final UUID LEADER_ID = UUID.fromString("00000000-0000-0000-0000-000000000027");

    private ThreatIntelLifecycleScenario() {}

    /**
     * Flags and IDs written by setup and by the action; each assertion reads exactly one flag.
     */
    private static final class Probe {
        boolean positionReportPreservedDead;
        boolean creativeReportPreservedDead;
        boolean spectatorReportPreservedDead;
        boolean deadPlayerReportPreservedDead;
        boolean survivalReportRestored;
        boolean restoredMetadataCleared;
        boolean cleanupRemovedOldDead;
        boolean cleanupRemovedStaleLive;
        boolean cleanupKeptFreshLive;
        /**
         * Kept so the later action can look up the same cleanup contacts by ID.
         */
        UUID oldDeadId;
        UUID staleLiveId;
        UUID freshLiveId;
    }

    public static SimScenario create() {
        // A one-element array because lambdas may only capture effectively final locals; setup
        // fills the slot and the action and assertions read it.
        Probe[] probe = new Probe[1];
        return SimScenario.builder("threat_intel_lifecycle")
                .description("Persisted dead player contacts stay tombstoned until a valid survival sighting; runtime cleanup expires old intel.")
                .duration(25)
                .setup(ctx -> {
                    Probe p = new Probe();
                    probe[0] = p;
                    SquadManager manager = SquadManager.get(ctx.level);
                    SquadData squad = manager.createSquad(LEADER_ID);
                    // The squad's own intel; only the cleanup contacts added near the end live
                    // here, because the action reads this instance back through the manager.
                    SquadThreatIntel intel = squad.getThreatIntel();

                    UUID targetId = UUID.randomUUID();
                    BlockPos original = ctx.terrain.at(20, 0, 20);
                    intel.reportThreatPosition(LEADER_ID, targetId, original, 1.0f, ctx.level);
                    intel.markThreatDead(targetId);
                    // The NBT round trip yields a separate copy standing for persisted state; all
                    // tombstone and revival checks run on this copy, not on the squad's intel.
                    SquadThreatIntel restored = SquadThreatIntel.fromNBT(intel.toNBT());
                    // Set 101 and 601 below the current level time, one past the 100 and 600
                    // thresholds named in the cleanup assertions.
                    long oldSeen = ctx.level.m_46467_() - 101L;
                    long staleSeen = ctx.level.m_46467_() - 601L;
                    SquadThreatIntel.ThreatKnowledge restoredDead = restored.getThreat(targetId).orElseThrow();
                    // Dresses the tombstone with an old time and suppression and hard-target
                    // metadata so the revival check can prove these are reset.
                    restoredDead.lastSeenTime = oldSeen;
                    restoredDead.isSuppressed = true;
                    restoredDead.isHardTarget = true;
                    restoredDead.suppressedBy = LEADER_ID;
                    restoredDead.suppressors.add(LEADER_ID);

                    // A position-only report 4 blocks east; passing requires the contact to stay
                    // dead and keep the original position.
                    restored.reportThreatPosition(LEADER_ID, targetId, original.m_7918_(4, 0, 0), 1.0f, ctx.level);
                    SquadThreatIntel.ThreatKnowledge afterPosition = restored.getThreat(targetId).orElseThrow();
                    p.positionReportPreservedDead = !afterPosition.isAlive && original.equals(afterPosition.lastKnownPosition);

                    // Reuses targetId so the creative sighting hits the same tombstone.
                    FakePlayer creative = fakePlayer(ctx, targetId, "Creative", GameType.CREATIVE);
                    reportAgainstTombstone(restored, creative, original);
                    p.creativeReportPreservedDead = !restored.getThreat(targetId).orElseThrow().isAlive;

                    // The spectator and dead cases use their own UUIDs, which keeps targetId
                    // tombstoned until the survival sighting.
                    UUID spectatorId = UUID.randomUUID();
                    restored.reportThreatPosition(LEADER_ID, spectatorId, original, 1.0f, ctx.level);
                    restored.markThreatDead(spectatorId);
                    FakePlayer spectator = fakePlayer(ctx, spectatorId, "Spectator", GameType.SPECTATOR);
                    reportAgainstTombstone(restored, spectator, original);
                    p.spectatorReportPreservedDead = !restored.getThreat(spectatorId).orElseThrow().isAlive;

                    UUID deadId = UUID.randomUUID();
                    restored.reportThreatPosition(LEADER_ID, deadId, original, 1.0f, ctx.level);
                    restored.markThreatDead(deadId);
                    FakePlayer dead = fakePlayer(ctx, deadId, "Dead", GameType.SURVIVAL);
                    // The player stays in survival mode, so the 0.0f set here is what
                    // distinguishes this case from the valid survival sighting.
                    dead.m_21153_(0.0f);
                    reportAgainstTombstone(restored, dead, original);
                    p.deadPlayerReportPreservedDead = !restored.getThreat(deadId).orElseThrow().isAlive;

                    // Same UUID as the tombstone, reported 2 blocks east so the check can tell the
                    // new position apart from the stored one.
                    FakePlayer survivor = fakePlayer(ctx, targetId, "Survivor", GameType.SURVIVAL);
                    restored.reportThreat(LEADER_ID, survivor, original.m_7918_(2, 0, 0), survivor.m_146892_(), survivor.m_146892_(), 1.0f);
                    SquadThreatIntel.ThreatKnowledge revived = restored.getThreat(targetId).orElseThrow();
                    p.survivalReportRestored = revived.isAlive
                            && original.m_7918_(2, 0, 0).equals(revived.lastKnownPosition);
                    p.restoredMetadataCleared = !revived.isSuppressed
                            && revived.suppressedBy == null
                            && revived.suppressors.isEmpty()
                            && !revived.isHardTarget;

                    p.oldDeadId = UUID.randomUUID();
                    p.staleLiveId = UUID.randomUUID();
                    p.freshLiveId = UUID.randomUUID();
                    // Added to the squad's intel so the server cleanup can act on them before tick
                    // 24.
                    intel.reportThreatPosition(LEADER_ID, p.oldDeadId, original, 1.0f, ctx.level);
                    intel.markThreatDead(p.oldDeadId);
                    intel.reportThreatPosition(LEADER_ID, p.staleLiveId, original.m_7918_(1, 0, 0), 1.0f, ctx.level);
                    intel.reportThreatPosition(LEADER_ID, p.freshLiveId, original.m_7918_(2, 0, 0), 1.0f, ctx.level);
                    // freshLiveId is left at the current time so it must survive cleanup.
                    setLastSeen(intel, p.oldDeadId, oldSeen);
                    setLastSeen(intel, p.staleLiveId, staleSeen);
                })
                .action(24, "observe the server cleanup driver after a full interval", ctx -> {
                    SquadData squad = SquadManager.get(ctx.level).getSquadByLeader(LEADER_ID).orElseThrow();
                    SquadThreatIntel intel = squad.getThreatIntel();
                    probe[0].cleanupRemovedOldDead = intel.getThreat(probe[0].oldDeadId).isEmpty();
                    probe[0].cleanupRemovedStaleLive = intel.getThreat(probe[0].staleLiveId).isEmpty();
                    // The fresh contact was reported at original offset (2,0,0), which is
                    // terrain.at(22,0,20), so a kept entry must still hold that position and be
                    // alive.
                    probe[0].cleanupKeptFreshLive = intel.getThreat(probe[0].freshLiveId)
                            .map(knowledge -> knowledge.isAlive
                                    && knowledge.lastKnownPosition != null
                                    && knowledge.lastKnownPosition.equals(ctx.terrain.at(22, 0, 20)))
                            .orElse(false);
                })
                .assertThat("position-only sightings do not revive persisted dead UUIDs",
                        view -> probe[0].positionReportPreservedDead)
                .assertThat("creative-player sightings do not revive dead UUIDs",
                        view -> probe[0].creativeReportPreservedDead)
                .assertThat("spectator sightings do not revive dead UUIDs",
                        view -> probe[0].spectatorReportPreservedDead)
                .assertThat("dead-player sightings do not revive dead UUIDs",
                        view -> probe[0].deadPlayerReportPreservedDead)
                .assertThat("a fresh survival-player sighting restores the same UUID",
                        view -> probe[0].survivalReportRestored)
                .assertThat("restored player intel clears old suppression and hard-target metadata",
                        view -> probe[0].restoredMetadataCleared)
                .assertThat("runtime cleanup removes persisted dead contacts older than 100 ticks",
                        view -> probe[0].cleanupRemovedOldDead)
                .assertThat("runtime cleanup removes live contacts older than 600 ticks",
                        view -> probe[0].cleanupRemovedStaleLive)
                .assertThat("runtime cleanup retains a fresh live contact",
                        view -> probe[0].cleanupKeptFreshLive)
                .build();
    }

    /**
     * Each fake player shares the given UUID, so its sighting targets that intel entry; the
     * profile name is "Intel" plus the label.
     */
    private static FakePlayer fakePlayer(SimContext ctx, UUID id, String label, GameType gameType) {
        FakePlayer player = new FakePlayer(ctx.level, new GameProfile(id, "Intel" + label));
        player.m_143403_(gameType);
        // Adds 0.5 on x and z so the player stands in the middle of the block at terrain
        // (20,0,20), where every tombstone was first reported.
        player.m_7678_(ctx.terrain.at(20, 0, 20).m_123341_() + 0.5,
                ctx.terrain.at(20, 0, 20).m_123342_(),
                ctx.terrain.at(20, 0, 20).m_123343_() + 0.5,
                0.0f, 0.0f);
        return player;
    }

    /**
     * Passes the player's m_146892_ value for both vector arguments, so only the player's mode and
     * state differ between the tombstone cases.
     */
    private static void reportAgainstTombstone(SquadThreatIntel intel, FakePlayer player, BlockPos pos) {
        intel.reportThreat(LEADER_ID, player, pos,
                player.m_146892_(), player.m_146892_(), 1.0f);
    }

    private static void setLastSeen(SquadThreatIntel intel, UUID id, long time) {
        // orElseThrow aborts setup if the contact was not recorded.
        intel.getThreat(id).orElseThrow().lastSeenTime = time;
    }
}
