/*
 * Declares the mod's common settings with one ForgeConfigSpec.Builder. The static block opens a
 * section with push, defines each value with its comment, its default and, for numbers, an
 * accepted range, closes the section with pop, and at the end builds SPEC from everything defined.
 * AltaToMod registers SPEC as the COMMON config. The static getters read the live values from the
 * fields, and two of them convert the type on the way. The sections are combat, soldiers, danger,
 * exposed, attackClear and squad, so each key is stored under its section's path.
 */
package com.altato;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config. Every value is a public static ConfigValue field (the flight recorder exports
 * them by reflection); the static getters read them.
 */
public final class AltaToConfig {
    /** PVE_ONLY: affiliated sides never fight; TEAM_PVP: only event or team-pair hostility; OPEN_PVP: no limit. */
    public enum CombatPolicy { PVE_ONLY, TEAM_PVP, OPEN_PVP }

    /**
     * Used only while the class initialises; static initialisers run in textual order, so this
     * builder exists before the static block below uses it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The value fields are final and assigned exactly once in the static block, so each one has to
     * be defined there before SPEC is built.
     */
    public static final ForgeConfigSpec.EnumValue<CombatPolicy> COMBAT_POLICY;
    public static final ForgeConfigSpec.BooleanValue SQUAD_FRIENDLY_FIRE;
    public static final ForgeConfigSpec.BooleanValue TARGET_TARGET_ENTITIES;
    public static final ForgeConfigSpec.BooleanValue TARGET_MONSTERS;

    public static final ForgeConfigSpec.BooleanValue SOLDIER_CHUNK_LOADING_ENABLED;
    public static final ForgeConfigSpec.IntValue SOLDIER_CHUNK_LOADING_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue SOLDIER_DEATH_DROPS;
    public static final ForgeConfigSpec.BooleanValue ENEMY_SOLDIER_DEATH_DROPS;
    public static final ForgeConfigSpec.BooleanValue SOLDIER_DROP_CURIOS;
    public static final ForgeConfigSpec.BooleanValue ENEMY_SOLDIER_DROP_CURIOS;

    public static final ForgeConfigSpec.BooleanValue DANGER_MAP_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DANGER_TRAVEL_RESPONSE_ENABLED;
    public static final ForgeConfigSpec.IntValue DANGER_RAY_BUDGET_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue DANGER_AMBIENT_RADIUS;
    public static final ForgeConfigSpec.IntValue DANGER_CELL_TTL_TICKS;
    public static final ForgeConfigSpec.IntValue DANGER_MAX_THREATS;
    public static final ForgeConfigSpec.DoubleValue DANGER_THREAT_RANGE;
    public static final ForgeConfigSpec.DoubleValue DANGER_PATH_RIFLEMAN_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue DANGER_PATH_MACHINE_GUNNER_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue DANGER_PATH_ANTI_TANK_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue DANGER_PATH_GARRISON_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue DANGER_PATH_SUPPORT_WEIGHT;
    /**
     * Defined inside the danger section, so its key path is
     * danger.asyncPathfindingMaxPendingTicks.
     */
    public static final ForgeConfigSpec.IntValue ASYNC_PATHFINDING_MAX_PENDING_TICKS;

    public static final ForgeConfigSpec.IntValue EXPOSED_WITHDRAW_TIMEOUT_TICKS;
    public static final ForgeConfigSpec.IntValue EXPOSED_ADJUST_TIMEOUT_TICKS;
    public static final ForgeConfigSpec.IntValue EXPOSED_ADJUST_WINDOW_TICKS;
    public static final ForgeConfigSpec.IntValue EXPOSED_ADJUST_MAX_ATTEMPTS;
    public static final ForgeConfigSpec.IntValue EXPOSED_PLANT_MIN_TICKS;
    public static final ForgeConfigSpec.DoubleValue EXPOSED_SIDESTEP_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue EXPOSED_WITHDRAW_DISTANCE;
    /**
     * Defined inside the exposed section, so its key path is exposed.cqbOverrunRange.
     */
    public static final ForgeConfigSpec.DoubleValue CQB_OVERRUN_RANGE;

    public static final ForgeConfigSpec.BooleanValue ATTACK_CLEAR_ENABLED;
    public static final ForgeConfigSpec.IntValue ATTACK_CLEAR_RADIUS;
    public static final ForgeConfigSpec.IntValue ATTACK_CLEAR_RAY_BUDGET;
    public static final ForgeConfigSpec.IntValue ATTACK_CLEAR_AWARENESS;
    public static final ForgeConfigSpec.IntValue ATTACK_CLEAR_STALL_TICKS;

    public static final ForgeConfigSpec.BooleanValue SQUAD_CONTACT_PLAN_ENABLED;
    public static final ForgeConfigSpec.DoubleValue CONTACT_COORDINATION_RANGE;
    public static final ForgeConfigSpec.DoubleValue CONTACT_DANGER_ARC_DEGREES;
    public static final ForgeConfigSpec.BooleanValue SQUAD_BOUNDING_ENABLED;
    public static final ForgeConfigSpec.IntValue SQUAD_BOUND_COVER_WINDOW_TICKS;
    public static final ForgeConfigSpec.IntValue SQUAD_BOUND_COVER_WAIT_TICKS;
    public static final ForgeConfigSpec.IntValue SQUAD_BOUND_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue SQUAD_BOUND_THREAT_RANGE;
    public static final ForgeConfigSpec.DoubleValue FIRETEAM_HEAVY_THRESHOLD;

    /**
     * Built last, from every value defined before the build call; a value defined after that call
     * would not belong to it.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // Each push has to be closed by a pop before the next section opens; a missing pop would
        // nest every later section inside this one and change their key paths in the file.
        BUILDER.push("combat");
        // defineEnum takes the enum class from its default, so PVE_ONLY is what a fresh file
        // holds.
        COMBAT_POLICY = BUILDER.comment("Which affiliated sides may fight each other")
                .defineEnum("combatPolicy", CombatPolicy.PVE_ONLY);
        // A value of true blocks friendly damage, as the comment text says, and
        // getSquadFriendlyFire returns it unchanged, so callers must read true as blocked.
        SQUAD_FRIENDLY_FIRE = BUILDER.comment("true blocks damage between friendly soldiers and their owner; false lets it through")
                .define("squadFriendlyFire", true);
        TARGET_TARGET_ENTITIES = BUILDER.comment("Soldiers engage target dummies unless the owner says otherwise")
                .define("targetTargetEntities", true);
        TARGET_MONSTERS = BUILDER.comment("Soldiers engage hostile monsters unless the owner says otherwise")
                .define("targetMonsters", true);
        BUILDER.pop();

        BUILDER.push("soldiers");
        SOLDIER_CHUNK_LOADING_ENABLED = BUILDER.comment("Keep chunks around soldiers loaded and track them from farther away")
                .define("chunkLoadingEnabled", true);
        // Example: the default of 100 blocks lies within the accepted 16 to 512; a value outside
        // that range is corrected when the file is loaded.
        SOLDIER_CHUNK_LOADING_DISTANCE = BUILDER.comment("Chunk loading and tracking range in blocks")
                .defineInRange("chunkLoadingDistance", 100, 16, 512);
        SOLDIER_DEATH_DROPS = BUILDER.comment("Friendly soldiers drop their inventory on death")
                .define("deathDrops", true);
        ENEMY_SOLDIER_DEATH_DROPS = BUILDER.comment("Enemy soldiers drop their inventory on death")
                .define("enemyDeathDrops", true);
        SOLDIER_DROP_CURIOS = BUILDER.comment("Friendly soldiers also drop their curios on death")
                .define("dropCurios", true);
        ENEMY_SOLDIER_DROP_CURIOS = BUILDER.comment("Enemy soldiers also drop their curios on death")
                .define("enemyDropCurios", true);
        BUILDER.pop();

        BUILDER.push("danger");
        // Keys named enabled recur in danger and attackClear; the section path keeps them apart,
        // as danger.enabled and attackClear.enabled.
        DANGER_MAP_ENABLED = BUILDER.comment("Squads keep a danger map of exposed cells")
                .define("enabled", true);
        DANGER_TRAVEL_RESPONSE_ENABLED = BUILDER.comment("Travelling soldiers crawl through dangerous cells")
                .define("travelResponseEnabled", true);
        // Zero is accepted here, unlike attackClear.rayBudget, whose minimum is 1.
        DANGER_RAY_BUDGET_PER_TICK = BUILDER.comment("Visibility rays the danger maps may cast per tick")
                .defineInRange("rayBudgetPerTick", 64, 0, 4096);
        DANGER_AMBIENT_RADIUS = BUILDER.comment("Radius in blocks around a soldier whose cells are kept")
                .defineInRange("ambientRadius", 24.0, 4.0, 128.0);
        // Stored as an int; getDangerCellTtlTicks widens it to long, so the default of 200 is
        // returned as 200L.
        DANGER_CELL_TTL_TICKS = BUILDER.comment("Ticks a danger cell stays valid")
                .defineInRange("cellTtlTicks", 200, 20, 12000);
        DANGER_MAX_THREATS = BUILDER.comment("Threats considered per danger map")
                .defineInRange("maxThreats", 8, 1, 64);
        DANGER_THREAT_RANGE = BUILDER.comment("Range in blocks within which threats count")
                .defineInRange("threatRange", 64.0, 8.0, 256.0);
        // The five path weights share a default of 1.0 and a range of 0 to 10, and each one has
        // its own getter.
        DANGER_PATH_RIFLEMAN_WEIGHT = BUILDER.comment("Path danger weight for riflemen")
                .defineInRange("pathRiflemanWeight", 1.0, 0.0, 10.0);
        DANGER_PATH_MACHINE_GUNNER_WEIGHT = BUILDER.comment("Path danger weight for machine gunners")
                .defineInRange("pathMachineGunnerWeight", 1.0, 0.0, 10.0);
        DANGER_PATH_ANTI_TANK_WEIGHT = BUILDER.comment("Path danger weight for anti-tank soldiers")
                .defineInRange("pathAntiTankWeight", 1.0, 0.0, 10.0);
        DANGER_PATH_GARRISON_WEIGHT = BUILDER.comment("Path danger weight for garrisons")
                .defineInRange("pathGarrisonWeight", 1.0, 0.0, 10.0);
        DANGER_PATH_SUPPORT_WEIGHT = BUILDER.comment("Path danger weight for support soldiers")
                .defineInRange("pathSupportWeight", 1.0, 0.0, 10.0);
        // The range of 1 to 200 keeps this value positive.
        ASYNC_PATHFINDING_MAX_PENDING_TICKS = BUILDER.comment("Ticks an asynchronous path may stay pending")
                .defineInRange("asyncPathfindingMaxPendingTicks", 20, 1, 200);
        BUILDER.pop();

        // The exposed values are timeouts, windows and counts in ticks and attempts, plus three
        // distances in blocks.
        BUILDER.push("exposed");
        EXPOSED_WITHDRAW_TIMEOUT_TICKS = BUILDER.comment("Ticks an exposed withdraw may take")
                .defineInRange("withdrawTimeoutTicks", 60, 1, 1200);
        EXPOSED_ADJUST_TIMEOUT_TICKS = BUILDER.comment("Ticks an exposed adjust may take")
                .defineInRange("adjustTimeoutTicks", 40, 1, 1200);
        EXPOSED_ADJUST_WINDOW_TICKS = BUILDER.comment("Ticks after a blocked shot in which an adjust may start")
                .defineInRange("adjustWindowTicks", 20, 1, 1200);
        // Zero is accepted here; it is the only value in the exposed section whose minimum is 0.
        EXPOSED_ADJUST_MAX_ATTEMPTS = BUILDER.comment("Adjust attempts before withdrawing")
                .defineInRange("adjustMaxAttempts", 2, 0, 20);
        EXPOSED_PLANT_MIN_TICKS = BUILDER.comment("Minimum ticks a plant or hold lasts")
                .defineInRange("plantMinTicks", 20, 1, 1200);
        // Sidestep and withdraw distances are doubles: sidestep defaults to 1.5 within 0.5 to 8,
        // and withdraw defaults to 4 within 1 to 16.
        EXPOSED_SIDESTEP_BLOCKS = BUILDER.comment("Sidestep length in blocks")
                .defineInRange("sidestepBlocks", 1.5, 0.5, 8.0);
        EXPOSED_WITHDRAW_DISTANCE = BUILDER.comment("Withdraw distance in blocks")
                .defineInRange("withdrawDistance", 4.0, 1.0, 16.0);
        CQB_OVERRUN_RANGE = BUILDER.comment("Range in blocks within which an enemy counts as overrunning")
                .defineInRange("cqbOverrunRange", 4.0, 1.0, 16.0);
        BUILDER.pop();

        BUILDER.push("attackClear");
        ATTACK_CLEAR_ENABLED = BUILDER.comment("Squads clear the area around an ATTACK objective")
                .define("enabled", true);
        // Every numeric attackClear value is an int, whether it counts blocks, rays or ticks.
        ATTACK_CLEAR_RADIUS = BUILDER.comment("Clearing radius in blocks")
                .defineInRange("radius", 24, 4, 128);
        ATTACK_CLEAR_RAY_BUDGET = BUILDER.comment("Visibility rays a clearing may cast per tick")
                .defineInRange("rayBudget", 32, 1, 1024);
        ATTACK_CLEAR_AWARENESS = BUILDER.comment("Awareness range in blocks while clearing")
                .defineInRange("awareness", 16, 1, 128);
        // The minimum of 20 ticks, with a default of 200, shares its bounds with
        // danger.cellTtlTicks and squad.boundMaxTicks.
        ATTACK_CLEAR_STALL_TICKS = BUILDER.comment("Ticks without progress before a clearing counts as stalled")
                .defineInRange("stallTicks", 200, 20, 12000);
        BUILDER.pop();

        BUILDER.push("squad");
        SQUAD_CONTACT_PLAN_ENABLED = BUILDER.comment("Squads coordinate a plan on contact")
                .define("contactPlanEnabled", true);
        CONTACT_COORDINATION_RANGE = BUILDER.comment("Range in blocks within which squad mates join a contact plan")
                .defineInRange("contactCoordinationRange", 32.0, 4.0, 128.0);
        // As a half-angle, the default of 45 gives an arc 90 degrees wide in all; the range of 0
        // to 180 reaches from a single line to a full circle.
        CONTACT_DANGER_ARC_DEGREES = BUILDER.comment("Half-angle in degrees of the danger arc towards a contact")
                .defineInRange("contactDangerArcDegrees", 45.0, 0.0, 180.0);
        SQUAD_BOUNDING_ENABLED = BUILDER.comment("Fire teams bound forward while others cover")
                .define("boundingEnabled", true);
        // The cover window and the cover wait both default to 60 ticks within 1 to 1200.
        SQUAD_BOUND_COVER_WINDOW_TICKS = BUILDER.comment("Ticks a covering shot counts as cover for a bound")
                .defineInRange("boundCoverWindowTicks", 60, 1, 1200);
        SQUAD_BOUND_COVER_WAIT_TICKS = BUILDER.comment("Ticks a bound waits for covering fire")
                .defineInRange("boundCoverWaitTicks", 60, 1, 1200);
        SQUAD_BOUND_MAX_TICKS = BUILDER.comment("Maximum ticks of one bound")
                .defineInRange("boundMaxTicks", 200, 20, 12000);
        SQUAD_BOUND_THREAT_RANGE = BUILDER.comment("Range in blocks within which a threat starts bounding")
                .defineInRange("boundThreatRange", 48.0, 4.0, 256.0);
        // Stored as a double in 0 to 1; getFireteamHeavyThreshold narrows it to float, so 0.6 is
        // returned as the nearest float value.
        FIRETEAM_HEAVY_THRESHOLD = BUILDER.comment("Fire team suppression level counted as heavy")
                .defineInRange("fireteamHeavyThreshold", 0.6, 0.0, 1.0);
        BUILDER.pop();

        // Comes after the last pop, so every section is closed when the spec is built.
        SPEC = BUILDER.build();
    }

    /**
     * The class has only static members; the private constructor stops instances from being made.
     */
    private AltaToConfig() {
    }

    /**
     * Each getter calls get() on its field at call time, so it returns whatever the loaded config
     * holds at that moment; ForgeConfigSpec refuses reads made before the config has loaded.
     */
    public static CombatPolicy getCombatPolicy() { return COMBAT_POLICY.get(); }
    public static boolean getSquadFriendlyFire() { return SQUAD_FRIENDLY_FIRE.get(); }
    public static boolean shouldTargetTargetEntities() { return TARGET_TARGET_ENTITIES.get(); }
    public static boolean shouldTargetMonsters() { return TARGET_MONSTERS.get(); }

    public static boolean isDangerMapEnabled() { return DANGER_MAP_ENABLED.get(); }
    public static boolean isDangerTravelResponseEnabled() { return DANGER_TRAVEL_RESPONSE_ENABLED.get(); }
    public static int getDangerRayBudgetPerTick() { return DANGER_RAY_BUDGET_PER_TICK.get(); }
    public static double getDangerAmbientRadius() { return DANGER_AMBIENT_RADIUS.get(); }
    /**
     * Widens the int to long; the number itself does not change.
     */
    public static long getDangerCellTtlTicks() { return DANGER_CELL_TTL_TICKS.get(); }
    public static int getDangerMaxThreats() { return DANGER_MAX_THREATS.get(); }
    public static double getDangerThreatRange() { return DANGER_THREAT_RANGE.get(); }
    public static double getDangerPathRiflemanWeight() { return DANGER_PATH_RIFLEMAN_WEIGHT.get(); }
    public static double getDangerPathMachineGunnerWeight() { return DANGER_PATH_MACHINE_GUNNER_WEIGHT.get(); }
    public static double getDangerPathAntiTankWeight() { return DANGER_PATH_ANTI_TANK_WEIGHT.get(); }
    public static double getDangerPathGarrisonWeight() { return DANGER_PATH_GARRISON_WEIGHT.get(); }
    public static double getDangerPathSupportWeight() { return DANGER_PATH_SUPPORT_WEIGHT.get(); }
    public static int getAsyncPathfindingMaxPendingTicks() { return ASYNC_PATHFINDING_MAX_PENDING_TICKS.get(); }

    public static int getExposedWithdrawTimeoutTicks() { return EXPOSED_WITHDRAW_TIMEOUT_TICKS.get(); }
    public static int getExposedAdjustTimeoutTicks() { return EXPOSED_ADJUST_TIMEOUT_TICKS.get(); }
    public static int getExposedAdjustWindowTicks() { return EXPOSED_ADJUST_WINDOW_TICKS.get(); }
    public static int getExposedAdjustMaxAttempts() { return EXPOSED_ADJUST_MAX_ATTEMPTS.get(); }
    public static int getExposedPlantMinTicks() { return EXPOSED_PLANT_MIN_TICKS.get(); }
    public static double getExposedSidestepBlocks() { return EXPOSED_SIDESTEP_BLOCKS.get(); }
    public static double getExposedWithdrawDistance() { return EXPOSED_WITHDRAW_DISTANCE.get(); }
    public static double getCqbOverrunRange() { return CQB_OVERRUN_RANGE.get(); }

    public static boolean isAttackClearEnabled() { return ATTACK_CLEAR_ENABLED.get(); }
    public static int getAttackClearRadius() { return ATTACK_CLEAR_RADIUS.get(); }
    public static int getAttackClearRayBudget() { return ATTACK_CLEAR_RAY_BUDGET.get(); }
    public static int getAttackClearAwareness() { return ATTACK_CLEAR_AWARENESS.get(); }
    public static int getAttackClearStallTicks() { return ATTACK_CLEAR_STALL_TICKS.get(); }

    public static boolean isSquadContactPlanEnabled() { return SQUAD_CONTACT_PLAN_ENABLED.get(); }
    public static double getContactCoordinationRange() { return CONTACT_COORDINATION_RANGE.get(); }
    public static double getContactDangerArcDegrees() { return CONTACT_DANGER_ARC_DEGREES.get(); }
    public static boolean isSquadBoundingEnabled() { return SQUAD_BOUNDING_ENABLED.get(); }
    public static int getSquadBoundCoverWindowTicks() { return SQUAD_BOUND_COVER_WINDOW_TICKS.get(); }
    public static int getSquadBoundCoverWaitTicks() { return SQUAD_BOUND_COVER_WAIT_TICKS.get(); }
    public static int getSquadBoundMaxTicks() { return SQUAD_BOUND_MAX_TICKS.get(); }
    public static double getSquadBoundThreatRange() { return SQUAD_BOUND_THREAT_RANGE.get(); }
    /**
     * Narrows the double to float; this is the only getter whose return type is narrower than the
     * stored value.
     */
    public static float getFireteamHeavyThreshold() { return FIRETEAM_HEAVY_THRESHOLD.get().floatValue(); }
}
