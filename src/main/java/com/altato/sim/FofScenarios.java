/*
 * Builds two simulation scenarios that test friend-or-foe rules. Each setup runs all of its checks
 * at once and writes each outcome into a boolean array. The scenario's assertions capture that
 * array and only read its flags. relationships works only on a new FofRelations instance.
 * pvePolicy spawns real entities, changes the level's FofRelations data and the global combat
 * config, and restores both in a finally block.
 */
package com.altato.sim;

import com.altato.AltaToConfig;
import com.altato.combat.FofCombat;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.FofRelations;
import com.altato.squad.FofStance;
import com.altato.squad.SquadMode;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Friend-or-foe relationship precedence, peace, retaliation and combat policy scenarios. */
public final class FofScenarios {
    /**
     * Static factory holder; never instantiated.
     */
    private FofScenarios() {}

    /**
     * Each assertion reads one or more of twelve flags; the flag index says which check in setup
     * produced it.
     */
    public static SimScenario relationships() {
        // Shared between the setup lambda, which writes it, and the assertion lambdas, which read
        // it after setup has run.
        boolean[] r = new boolean[12];
        return SimScenario.builder("fof_relationships")
            .description("Symmetric player precedence, event snapshots, peace lock, directional retaliation and save/load.")
            .duration(20).terrain(t -> t.floorOnly())
            .setup(ctx -> {
                // Clears earlier results so a repeated setup on the same scenario instance cannot
                // pass on flags from a previous run.
                Arrays.fill(r, false);
                UUID a = UUID.randomUUID(), b = UUID.randomUUID();
                FofRelations data = new FofRelations();
                // The team relation says friendly, but the player override below is hostile, and
                // both resolve directions must agree on HOSTILE.
                data.setTeamRelation("red", "blue", FofStance.FRIENDLY);
                data.forcePlayerRelation(a, b, FofStance.HOSTILE);
                r[0] = data.resolve(a, "red", b, "blue", 10L).stance() == FofStance.HOSTILE
                    && data.resolve(b, "blue", a, "red", 10L).stance() == FofStance.HOSTILE;
                // The event covers players a and b and teams red and blue; the 100L acts as its
                // end, because at tick 101 below the stance no longer comes from the event.
                r[1] = data.startEvent("war", Set.of(a), Set.of(b), Set.of("red"), Set.of("blue"), FofStance.HOSTILE, 100L);
                // A friendly player override is set during the event, so r[2] shows that the event
                // still outranks it.
                data.forcePlayerRelation(a, b, FofStance.FRIENDLY);
                // Player a still matches the event under an unrelated team because a is in the
                // snapshot; null players match only through the red and blue team snapshot.
                r[2] = data.resolve(a, "new_team", b, "blue", 20L).source().equals("event:war")
                    && data.resolve(null, "red", null, "blue", 20L).source().equals("event:war");
                // Round-trips the data through m_7176_ into a new CompoundTag and then load, so
                // the event must survive serialization.
                FofRelations loaded = FofRelations.load(data.m_7176_(new CompoundTag()));
                r[3] = loaded.resolve(a, "red", b, "blue", 20L).source().equals("event:war");
                // At 101 the event has ended, so resolution falls back to the friendly player
                // override from the earlier step.
                r[4] = loaded.resolve(a, "red", b, "blue", 101L).stance() == FofStance.FRIENDLY;
                data.endEvent("war");
                data.forcePlayerRelation(a, b, FofStance.HOSTILE);
                // Player a acts hostile toward b at tick 200; this drives the retaliation checks
                // that follow.
                data.recordHostileAction(a, b, 200L);
                // Only the victim b may retaliate against a; the aggressor gets no right back.
                r[5] = data.mayRetaliate(b, a, 201L) && !data.mayRetaliate(a, b, 201L);
                // A one-sided request only becomes PENDING; it waits for the other player to
                // accept.
                r[6] = data.requestPlayerChange(a, b, FofStance.FRIENDLY, 201L) == FofRelations.ChangeResult.PENDING;
                r[7] = data.acceptPlayerChange(b, a, 202L) == FofRelations.ChangeResult.APPLIED
                    && data.resolve(a, "red", b, "blue", 202L).stance() == FofStance.FRIENDLY;
                // Tick 801 checks that accepted peace is not a temporary state.
                r[8] = data.resolve(a, "red", b, "blue", 801L).stance() == FofStance.FRIENDLY;
                // The retaliation right recorded at 200 has run out by 801, so its window ends
                // somewhere between 201 and 801.
                r[9] = !data.mayRetaliate(b, a, 801L);
                // A player resolved against itself on the same team counts as friendly.
                r[10] = data.resolve(a, "red", a, "red", 801L).stance() == FofStance.FRIENDLY;
                // Sets the player stance to null before making the team relation hostile, so the
                // six-argument request below must return LOCKED.
                data.forcePlayerRelation(a, b, null);
                data.setTeamRelation("red", "blue", FofStance.HOSTILE);
                r[11] = data.requestPlayerChange(a, b, FofStance.FRIENDLY, "red", "blue", 802L)
                    == FofRelations.ChangeResult.LOCKED;
            })
            .assertThat("player hostility overrides friendly team symmetrically", v -> r[0])
            .assertThat("event starts and applies to snapshot players and garrisons", v -> r[1] && r[2])
            .assertThat("event persists and expiry restores underlying diplomacy", v -> r[3] && r[4])
            .assertThat("neutral retaliation is directional and expires", v -> r[5] && r[9])
            .assertThat("peace applies immediately after both players accept", v -> r[6] && r[7] && r[8])
            .assertThat("owner identity remains friendly", v -> r[10])
            .assertThat("command-managed team relations lock player overrides", v -> r[11])
            .build();
    }

    /**
     * Compares OPEN_PVP and PVE_ONLY on engagement checks, real damage and suppression, switching
     * config and relations mid-setup; the order of the steps matters because later checks reuse
     * baselines taken earlier.
     */
    public static SimScenario pvePolicy() {
        // Ten flags; r[6] to r[9] are damage checks, r[3] to r[5] are suppression checks.
        boolean[] r = new boolean[10];
        return SimScenario.builder("fof_pve_policy")
            .description("PvE blocks engagement between hostile owned soldiers while retaining enemy NPC combat.")
            .duration(20).terrain(t -> t.floorOnly())
            .setup(ctx -> {
                Arrays.fill(r, false);
                UUID a = UUID.randomUUID(), b = UUID.randomUUID();
                // Two owned soldiers on different teams with different owners, plus an enemy NPC;
                // m_21557_(true) is applied to all three.
                SoldierEntity first = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "red", 10, 0, 20, SquadMode.HOLD);
                SoldierEntity second = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "blue", 20, 0, 20, SquadMode.HOLD);
                first.setOwnerUUID(a); second.setOwnerUUID(b);
                first.m_21557_(true); second.m_21557_(true);
                EnemySoldierEntity enemy = ctx.spawnEnemy(30, 0, 20); enemy.m_21557_(true);
                // Unlike relationships, this data comes from the level's server, so changes
                // persist past the scenario unless cleared in finally.
                FofRelations data = FofRelations.get(ctx.level.m_7654_());
                data.forcePlayerRelation(a, b, FofStance.HOSTILE);
                // Captures the global config values so finally can put them back even if a check
                // throws.
                AltaToConfig.CombatPolicy previous = AltaToConfig.getCombatPolicy();
                boolean previousProtection = AltaToConfig.getSquadFriendlyFire();
                try {
                    AltaToConfig.COMBAT_POLICY.set(AltaToConfig.CombatPolicy.OPEN_PVP);
                    r[0] = FofCombat.mayEngage(first, second);
                    // With this flag true, hostile damage still lands (r[6]) while friendly damage
                    // is blocked (r[8]).
                    AltaToConfig.SQUAD_FRIENDLY_FIRE.set(true);
                    float health = second.m_21223_();
                    // Hits second for 1.0F from a source built with first as the attacker; health
                    // is compared before and after.
                    second.m_6469_(ctx.level.m_269111_().m_269333_(first), 1.0F);
                    r[6] = second.m_21223_() < health;
                    AltaToConfig.COMBAT_POLICY.set(AltaToConfig.CombatPolicy.PVE_ONLY);
                    r[1] = !FofCombat.policyAllows(first, second) && !FofCombat.mayEngage(first, second);
                    r[2] = FofCombat.mayEngage(first, enemy);
                    // f_19802_ is zeroed and health re-read before each later hit, so each
                    // comparison reflects only that one hit.
                    second.f_19802_ = 0; health = second.m_21223_();
                    second.m_6469_(ctx.level.m_269111_().m_269333_(first), 1.0F);
                    r[7] = second.m_21223_() == health;
                    CoverBehaviorManager cover = second.getCoverBehaviorManager();
                    float before = cover.getSuppressionTracker().getSuppressionLevel();
                    // Both near-miss kinds, from a hostile player's unit under PVE_ONLY, must
                    // leave suppression where it was.
                    cover.onNearMiss(second.m_20182_(), second, 1.0F, first);
                    cover.onCbcNearMiss(second.m_20182_(), second, first);
                    r[3] = cover.getSuppressionTracker().getSuppressionLevel() == before;
                    AltaToConfig.COMBAT_POLICY.set(AltaToConfig.CombatPolicy.OPEN_PVP);
                    // Back to OPEN_PVP but now friendly, so any block on damage or suppression
                    // comes from the relationship and not from policy.
                    data.forcePlayerRelation(a, b, FofStance.FRIENDLY);
                    second.f_19802_ = 0; health = second.m_21223_();
                    second.m_6469_(ctx.level.m_269111_().m_269333_(first), 1.0F);
                    r[8] = second.m_21223_() == health;
                    AltaToConfig.SQUAD_FRIENDLY_FIRE.set(false);
                    // health is not re-read here; it stays valid because r[8] expects the previous
                    // hit to have changed nothing.
                    second.f_19802_ = 0;
                    second.m_6469_(ctx.level.m_269111_().m_269333_(first), 1.0F);
                    r[9] = second.m_21223_() < health;
                    cover.onNearMiss(second.m_20182_(), second, 1.0F, first);
                    cover.onCbcNearMiss(second.m_20182_(), second, first);
                    // Compares with the baseline taken at the first near-miss; this only holds
                    // because no step in between raised suppression.
                    r[4] = cover.getSuppressionTracker().getSuppressionLevel() == before;
                    data.forcePlayerRelation(a, b, FofStance.HOSTILE);
                    // Only the CBC near miss is repeated once hostility returns under OPEN_PVP,
                    // and it must now raise suppression.
                    cover.onCbcNearMiss(second.m_20182_(), second, first);
                    r[5] = cover.getSuppressionTracker().getSuppressionLevel() > before;
                } finally {
                    AltaToConfig.COMBAT_POLICY.set(previous);
                    AltaToConfig.SQUAD_FRIENDLY_FIRE.set(previousProtection);
                    // The null stance clears the pair override so later scenarios on the same
                    // level do not inherit hostility.
                    data.forcePlayerRelation(a, b, null);
                }
            })
            .assertThat("hostile player units can engage under open PvP", v -> r[0])
            .assertThat("PvE blocks hostile player units", v -> r[1])
            .assertThat("PvE permits combat with enemy NPCs", v -> r[2])
            .assertThat("PvE and friendly relationships block bullet and CBC suppression", v -> r[3] && r[4])
            .assertThat("hostile CBC fire still suppresses when PvP is allowed", v -> r[5])
            .assertThat("real hostile damage applies in open PvP and is blocked in PvE", v -> r[6] && r[7])
            .assertThat("friendly damage follows the protection setting", v -> r[8] && r[9])
            .build();
    }
}
