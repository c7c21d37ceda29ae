/*
 * Decides whether two living entities are friendly or hostile, and whether the combat policy lets
 * one hit the other. Each entity is reduced to an identity: a player value, an effective team name
 * and an affiliated flag. relation runs a fixed order of checks: self, owner link, enemy faction,
 * shared player, stored relations, then scoreboard team. The first match wins and returns a stance
 * with a source label. policyAllows, mayEngage and recordAttack build on those labels and stances,
 * and they consult FofRelations only when the entity's level yields a server.
 */
package com.altato.combat;

import com.altato.AltaToConfig;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TeamGarrisonEntity;
import com.altato.squad.FofRelations;
import com.altato.squad.FofStance;
import com.altato.squad.TeamManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

/** Friend-or-foe resolution and combat policy checks between living entities. */
public final class FofCombat {
    private FofCombat() {}

    /**
     * Only affiliated entities, meaning those with a player value or garrisons, are treated as
     * sides by the stored relations and the policy.
     */
    private record Identity(@Nullable UUID player, @Nullable String team, boolean affiliated) {}

    private static Identity identity(LivingEntity entity) {
        // Enemy soldiers have no player, no team and no affiliation, so policyAllows never blocks
        // attacks on them.
        if (entity instanceof EnemySoldierEntity) return new Identity(null, null, false);
        // A soldier takes its owner's UUID, so a soldier and its owner share one player value; an
        // unowned soldier gets null.
        UUID player = entity instanceof Player p ? p.m_20148_()
            : entity instanceof SoldierEntity s ? s.getOwnerUUID().orElse(null) : null;
        Team team = entity instanceof SoldierEntity s ? TeamManager.getEffectiveTeam(s) : entity.m_5647_();
        String name = team == null ? null : team.m_5758_();
        // Teams with this prefix count as no team, so they never reach the stored team lookups.
        if (name != null && name.startsWith("steves_army_friendly_")) name = null;
        return new Identity(player, name, player != null || entity instanceof TeamGarrisonEntity);
    }

    public static FofRelations.Resolution relation(LivingEntity first, LivingEntity second) {
        if (first == second) return new FofRelations.Resolution(FofStance.FRIENDLY, "self");
        // The owner link is checked in both directions, so argument order does not matter.
        if ((first instanceof SoldierEntity firstSoldier
            && firstSoldier.getOwnerUUID().filter(second.m_20148_()::equals).isPresent())
            || (second instanceof SoldierEntity secondSoldier
            && secondSoldier.getOwnerUUID().filter(first.m_20148_()::equals).isPresent())) {
            return new FofRelations.Resolution(FofStance.FRIENDLY, "owner");
        }
        if (first instanceof EnemySoldierEntity || second instanceof EnemySoldierEntity) {
            if (first instanceof EnemySoldierEntity && second instanceof EnemySoldierEntity) {
                return new FofRelations.Resolution(FofStance.FRIENDLY, "enemy-faction");
            }
            LivingEntity other = first instanceof EnemySoldierEntity ? second : first;
            Identity otherIdentity = identity(other);
            MinecraftServer server = first.m_9236_().m_7654_();
            if (server != null && otherIdentity.team != null) {
                FofRelations.Resolution configured = FofRelations.get(server).resolve(
                    null, "steves_army_enemy", otherIdentity.player, otherIdentity.team,
                    server.m_129783_().m_46467_());
                // Only an explicit team pair overrides the default; any other lookup result is
                // discarded and the enemy stays hostile.
                if (configured.source().equals("team-pair")) return configured;
            }
            return new FofRelations.Resolution(FofStance.HOSTILE, "enemy-faction");
        }
        MinecraftServer server = first.m_9236_().m_7654_();
        Identity a = identity(first), b = identity(second);
        // Two soldiers of the same owner resolve to one player value and are friendly without any
        // stored lookup.
        if (a.player != null && a.player.equals(b.player)) {
            return new FofRelations.Resolution(FofStance.FRIENDLY, "owner");
        }
        // With both sides affiliated, the stored relations decide alone, so the check below runs
        // only for unaffiliated sides or when there is no server.
        if (server != null && a.affiliated && b.affiliated) {
            return FofRelations.get(server).resolve(
                a.player, a.team, b.player, b.team, server.m_129783_().m_46467_());
        }
        // This fallback compares raw scoreboard teams, not the effective soldier teams that
        // identity uses.
        if (first.m_5647_() != null && second.m_5647_() != null && first.m_5647_().m_83536_(second.m_5647_())) {
            return new FofRelations.Resolution(FofStance.FRIENDLY, "same-team");
        }
        return new FofRelations.Resolution(FofStance.HOSTILE, "other");
    }

    public static boolean friendly(LivingEntity first, LivingEntity second) {
        return relation(first, second).stance() == FofStance.FRIENDLY;
    }

    /** Applies the configured combat policy when both sides are affiliated with a player or garrison. */
    public static boolean policyAllows(LivingEntity attacker, LivingEntity target) {
        Identity a = identity(attacker), b = identity(target);
        if (!a.affiliated || !b.affiliated) return true; // No player-vs-player model implied.
        AltaToConfig.CombatPolicy policy = AltaToConfig.getCombatPolicy();
        // Under PVE_ONLY no affiliated side may hit another, while enemy soldiers stay attackable
        // through the early return.
        if (policy == AltaToConfig.CombatPolicy.PVE_ONLY) return false;
        if (policy == AltaToConfig.CombatPolicy.TEAM_PVP) {
            // Under TEAM_PVP an attack passes only when the relation came from an event rule or an
            // explicit team pair, not from a default or an owner link.
            String source = relation(attacker, target).source();
            return source.startsWith("event:") || source.equals("team-pair");
        }
        return true;
    }

    public static boolean blocksCombat(LivingEntity attacker, LivingEntity target) {
        return !policyAllows(attacker, target);
    }

    public static boolean mayEngage(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !policyAllows(attacker, target)) return false;
        FofStance stance = relation(attacker, target).stance();
        if (stance == FofStance.FRIENDLY) return false;
        if (stance == FofStance.HOSTILE) return true;
        // Any stance other than friendly or hostile allows engaging only between two player-backed
        // sides that FofRelations lets retaliate.
        Identity a = identity(attacker), b = identity(target);
        MinecraftServer server = attacker.m_9236_().m_7654_();
        return server != null && a.player != null && b.player != null
            && FofRelations.get(server).mayRetaliate(a.player, b.player, server.m_129783_().m_46467_());
    }

    /**
     * The action is stored against the player values, so a soldier's hit is charged to its owner.
     * Nothing is stored without two player values, a server and policy approval.
     */
    public static void recordAttack(LivingEntity attacker, LivingEntity victim) {
        MinecraftServer server = attacker.m_9236_().m_7654_();
        Identity a = identity(attacker), b = identity(victim);
        if (server != null && a.player != null && b.player != null && policyAllows(attacker, victim)) {
            FofRelations.get(server).recordHostileAction(a.player, b.player, server.m_129783_().m_46467_());
        }
    }
}
