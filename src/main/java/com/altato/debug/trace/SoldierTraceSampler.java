/*
 * Turns a soldier's live state into JSON objects for trace samples. `state` picks the combat
 * snapshot from whichever cover-goal variant the soldier runs, and `identity` records the fixed
 * facts about an entity. `frame` records the per-sample facts and calls `navigation` without path
 * geometry. Callers pass `frame` the snapshot from `state`, the position from the previous sample,
 * and a path id that is copied into the navigation block. `TraceAnalysis` later reads these same
 * keys back, so renaming a key here changes what it can evaluate.
 */
package com.altato.debug.trace;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.altato.GameClock;
import com.altato.combat.CombatStateSnapshot;
import com.altato.combat.GunIntegration;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.cover.CoverReservationManager;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverGoalController;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.MachineGunnerSupportGoal;
import com.altato.entity.ai.SoldierGroundNavigation;
import com.altato.entity.ai.SupportCoverGoal;
import com.altato.squad.ClearingCoordinator;
import com.altato.squad.SquadDangerMap;
import com.altato.squad.SquadManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Extracts compact soldier, navigation, order, threat and danger-map facts for trace samples.
 */
public final class SoldierTraceSampler {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SoldierTraceSampler() {}

    /**
     * Checks the goal types in a fixed order: `CoverTacticalGoal` gives its own snapshot, while
     * the machine-gunner and support goals give their cover controller's snapshot. Any other goal,
     * including a null goal (instanceof fails on null), yields null, which `frame` records as
     * `stateAvailable` false.
     */
    public static CombatStateSnapshot state(SoldierEntity soldier) {
        CoverGoalController goal = soldier.getCoverTacticalGoal();
        if (goal instanceof CoverTacticalGoal cover) return cover.captureStateSnapshot();
        if (goal instanceof MachineGunnerSupportGoal gunner) return gunner.getCoverController().captureStateSnapshot();
        if (goal instanceof SupportCoverGoal support) return support.getCoverController().captureStateSnapshot();
        return null;
    }

    /**
     * Soldier-only keys (role, owner, squad, equipment) are added only when the entity is a
     * `SoldierEntity`; for a soldier, an empty owner or a null squad is written as a JSON null.
     */
    public static JsonObject identity(Entity entity) {
        JsonObject j = new JsonObject();
        j.addProperty("id", entity.m_20148_().toString());
        j.addProperty("entityId", entity.m_19879_());
        j.addProperty("name", entity.m_7755_().getString());
        j.addProperty("type", BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
        j.addProperty("dimension", entity.m_9236_().m_46472_().m_135782_().toString());
        if (entity instanceof SoldierEntity s) {
            j.addProperty("role", s.getRole().name());
            j.addProperty("ownerId", s.getOwnerUUID().map(Object::toString).orElse(null));
            j.addProperty("squadId", s.getSquadId() == null ? null : s.getSquadId().toString());
            JsonObject equipment = new JsonObject();
            // Writes one entry per `EquipmentSlot` constant, so the equipment object always covers
            // every slot the enum defines, each valued with the string form of the tag built from
            // a fresh `CompoundTag`.
            for (EquipmentSlot slot : EquipmentSlot.values()) equipment.addProperty(slot.m_20751_(), s.m_6844_(slot).m_41739_(new CompoundTag()).toString());
            j.add("equipment", equipment);
        }
        return j;
    }

    /**
     * A null `previous` marks the first sample. `pathId` is forwarded to `navigation` with
     * geometry off, so frames never carry path nodes.
     */
    public static JsonObject frame(SoldierEntity s, CombatStateSnapshot state, Vec3 previous, int pathId) {
        JsonObject j = new JsonObject();
        j.add("position", TraceJson.vector(s.m_20182_()));
        j.add("velocity", TraceJson.vector(s.m_20184_()));
        j.add("displacement", TraceJson.vector(previous == null ? Vec3.f_82478_ : s.m_20182_().m_82546_(previous)));
        j.addProperty("health", s.m_21223_());
        j.addProperty("alive", s.m_6084_());
        j.addProperty("noAi", s.m_21525_());
        j.addProperty("onGround", s.m_20096_());
        j.addProperty("horizontalCollision", s.f_19862_);
        j.addProperty("verticalCollision", s.f_19863_);
        j.addProperty("posture", s.m_20089_().name());
        j.addProperty("healing", s.isHealing());
        j.addProperty("reloading", s.isPreparingOrReloading());
        j.addProperty("vehicleCrew", s.isVehicleCrewActive());
        j.addProperty("vehicleId", s.m_20202_() == null ? null : s.m_20202_().m_20148_().toString());
        j.add("runningGoals", TraceJson.GSON.toJsonTree(s.getTraceRunningGoals()));
        // A missing snapshot becomes JSON null, and `stateAvailable` says so;
        // `TraceAnalysis.findings` skips frames whose state is null.
        j.add("state", state == null ? JsonNull.INSTANCE : TraceJson.GSON.toJsonTree(state));
        j.addProperty("stateAvailable", state != null);
        JsonObject movement = new JsonObject();
        // The controller-specific movement fields appear only for a `CoverPositionController`;
        // otherwise the movement block holds just the attribute speed, policy and traversal-lock
        // keys.
        if (s.m_21566_() instanceof CoverPositionController c) {
            movement.addProperty("source", c.debugMoveSource()); movement.addProperty("reason", c.debugMoveReason());
            movement.addProperty("cautionReason", c.cautionReason());
            movement.addProperty("result", c.getLastResult().name()); movement.addProperty("failure", c.getLastFailureReason().name());
            movement.add("target", TraceJson.vector(c.getDebugTargetPos())); movement.addProperty("tolerance", c.getDebugTolerance());
            // When this key is absent, `TraceAnalysis` substitutes -1.
            movement.addProperty("anchorPulls", c.getDebugAnchorPulls());
            movement.add("speed", TraceJson.GSON.toJsonTree(c.getSpeedController().snapshot()));
        }
        movement.addProperty("attributeSpeed", s.m_21133_(Attributes.f_22279_));
        movement.add("policy", TraceJson.GSON.toJsonTree(s.getMovementController().snapshot()));
        movement.addProperty("traversalLocked", s.isNavigationTraversalLocked()); movement.addProperty("traversalLockReason", s.getNavigationTraversalLockReason());
        j.add("movement", movement);
        j.add("navigation", navigation(s, pathId, false));
        JsonObject orders = new JsonObject();
        orders.addProperty("mode", s.getSquadMode().name()); orders.addProperty("fireTeam", s.getFireTeam().name());
        orders.addProperty("fireDiscipline", s.getFireDiscipline().name());
        orders.addProperty("goToHolding", s.isGoToHolding());
        orders.addProperty("goToGeneration", s.getPingMoveGeneration());
        orders.addProperty("attackGeneration", s.getAttackGeneration());
        // Each order target goes through `toJsonTree`, so an unset target appears as JSON null
        // rather than being omitted.
        orders.add("goTo", TraceJson.GSON.toJsonTree(s.getPingMoveTarget())); orders.add("attack", TraceJson.GSON.toJsonTree(s.getAttackTargetPos()));
        orders.add("hold", TraceJson.GSON.toJsonTree(s.getHoldPosition())); orders.add("suppression", TraceJson.GSON.toJsonTree(s.getPingSuppressPos()));
        orders.add("threatPing", TraceJson.GSON.toJsonTree(s.getPingThreatPos())); orders.add("forcedTarget", TraceJson.GSON.toJsonTree(s.getForcedTargetPos()));
        j.add("orders", orders);
        j.addProperty("targetId", s.m_5448_() == null ? null : s.m_5448_().m_20148_().toString());
        JsonArray threats = new JsonArray();
        for (ThreatAwareness.ThreatInfo threat : s.getThreatAwareness().getThreatInfos()) {
            JsonObject t = new JsonObject(); t.add("position", TraceJson.GSON.toJsonTree(threat.position));
            t.addProperty("id", threat.entity == null ? null : threat.entity.m_20148_().toString()); t.addProperty("weight", threat.weight);
            // A negative `lastObservedTime` is reported as -1; otherwise the age is now minus that
            // time, e.g. now 10500 and last observed 10000 gives 500.
            t.addProperty("observationAgeMs", threat.lastObservedTime < 0 ? -1L : GameClock.nowMs() - threat.lastObservedTime);
            threats.add(t);
        }
        j.add("threats", threats);
        // Both ammo fields use -1 when the soldier has no gun, keeping the keys present in every
        // frame.
        j.addProperty("ammo", GunIntegration.hasGun(s) ? GunIntegration.getCurrentAmmo(s) : -1);
        j.addProperty("magazineSize", GunIntegration.hasGun(s) ? GunIntegration.getMagazineSize(s) : -1);
        // `reservationCount` is -1 without a current cover, but `slotOffset` is then left out
        // entirely; `TraceAnalysis` reads either absence or -1 as -1.
        j.addProperty("reservationCount", state != null && state.currentCover != null ? CoverReservationManager.getReservationCount(state.currentCover) : -1);
        if (state != null && state.currentCover != null) j.addProperty("slotOffset", s.m_20182_().m_82546_(CoverTacticalGoal.getCoverStandingPositionStatic(state.currentCover)).m_165924_());
        // Danger keys are written only on a `ServerLevel`, for a soldier with a squad id whose
        // squad is found and whose cell lookup is non-null; otherwise they are absent and analysis
        // falls back to -1.
        if (s.m_9236_() instanceof ServerLevel level && s.getSquadId() != null) SquadManager.get(level).getSquadById(s.getSquadId()).ifPresent(squad -> {
            SquadDangerMap.Cell cell = squad.getDangerMap().cellAt(s.m_20185_(), s.m_20189_(), level.m_46467_());
            if (cell != null) { j.addProperty("dangerScore", cell.score); j.addProperty("dangerLegExposed", cell.legExposed); }
        });
        // The clearing block is present only while `ClearingCoordinator` returns a view for this
        // soldier; its `advancing` flag comes from the soldier's cover goal rather than the view.
        ClearingCoordinator.ClearingView clearing = ClearingCoordinator.viewFor(s);
        if (clearing != null) {
            JsonObject clearingJson = new JsonObject();
            clearingJson.addProperty("stage", clearing.stage().name());
            clearingJson.addProperty("checked", clearing.checkedCount());
            clearingJson.addProperty("secureAssemble", clearing.secureAssemble());
            clearingJson.addProperty("advancing", s.getCoverTacticalGoal().isClearingAdvancing());
            j.add("clearing", clearingJson);
        }
        return j;
    }

    /**
     * With no current path, the block reports 0 nodes, next index -1, `canReach` false and a
     * JSON-null target. `speedModifier` is added only for `SoldierGroundNavigation`, and node
     * positions only when `geometry` is true and a path exists.
     */
    public static JsonObject navigation(SoldierEntity s, int id, boolean geometry) {
        JsonObject j = new JsonObject(); Path p = s.m_21573_().m_26570_();
        j.addProperty("pathId", id); j.addProperty("done", s.m_21573_().m_26571_());
        j.addProperty("nodeCount", p == null ? 0 : p.m_77398_());
        j.addProperty("nextNodeIndex", p == null ? -1 : p.m_77399_());
        j.addProperty("canReach", p != null && p.m_77403_());
        j.add("target", p == null ? JsonNull.INSTANCE : TraceJson.GSON.toJsonTree(p.m_77406_()));
        if (s.m_21573_() instanceof SoldierGroundNavigation nav) j.addProperty("speedModifier", nav.getNavSpeedModifier());
        if (geometry && p != null) {
            JsonArray nodes = new JsonArray();
            // Nodes are appended in path order from index 0, so the array index matches the path's
            // node index used by `nextNodeIndex`.
            for (int i = 0; i < p.m_77398_(); i++) nodes.add(TraceJson.GSON.toJsonTree(p.m_77375_(i).m_77288_()));
            j.add("path", nodes);
        }
        return j;
    }
}
