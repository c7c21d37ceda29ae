/*
 * Declares the client settings in two sections, wheels and fireTeamHud, using the same push,
 * define, pop and build pattern as the common config; AltaToMod registers SPEC as the CLIENT
 * config.
 */
package com.altato.client;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client config: wheel input and the fire team HUD panel. */
public final class AltaToClientConfig {
    /** CLICK: a press opens a wheel and a click confirms; HOLD: the wheel is open while the key is held. */
    public enum WheelInteractionMode { HOLD, CLICK }

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.EnumValue<WheelInteractionMode> WHEEL_INTERACTION_MODE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FIRE_TEAM_WHEEL;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_ENABLED;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_SHOW_EMPTY;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_SELECTED_ONLY;
    public static final ForgeConfigSpec.IntValue FIRETEAM_HUD_WIDTH;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_DETAILS;
    public static final ForgeConfigSpec.DoubleValue FIRETEAM_HUD_SCALE;
    public static final ForgeConfigSpec.IntValue FIRETEAM_HUD_OFFSET_X;
    public static final ForgeConfigSpec.IntValue FIRETEAM_HUD_OFFSET_Y;
    /**
     * The enum type comes from FireTeamHudRenderer, so the accepted anchors are whatever that enum
     * declares, with TOP_RIGHT as the default.
     */
    public static final ForgeConfigSpec.EnumValue<FireTeamHudRenderer.Anchor> FIRETEAM_HUD_ANCHOR;
    public static final ForgeConfigSpec.DoubleValue FIRETEAM_HUD_OPACITY;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_PROGRESS;
    public static final ForgeConfigSpec.BooleanValue FIRETEAM_HUD_ETA;

    public static final ForgeConfigSpec SPEC;

    static {
        BUILDER.push("wheels");
        // HOLD is the default mode; defineEnum takes the enum class from that default.
        WHEEL_INTERACTION_MODE = BUILDER.comment("HOLD keeps a wheel open while its key is held; CLICK opens it with a press and confirms with a click")
                .defineEnum("wheelInteractionMode", WheelInteractionMode.HOLD);
        ENABLE_FIRE_TEAM_WHEEL = BUILDER.comment("Enable the fire team selection wheel")
                .define("enableFireTeamWheel", true);
        BUILDER.pop();

        BUILDER.push("fireTeamHud");
        // These keys sit under fireTeamHud, so this one is stored as fireTeamHud.enabled.
        FIRETEAM_HUD_ENABLED = BUILDER.comment("Show the fire team panel").define("enabled", true);
        FIRETEAM_HUD_SHOW_EMPTY = BUILDER.comment("Show teams with no soldiers").define("showEmpty", false);
        FIRETEAM_HUD_SELECTED_ONLY = BUILDER.comment("Show only the selected fire team").define("selectedOnly", false);
        // Numeric panel settings carry ranges: width 100 to 400 pixels, scale 0.5 to 2, both
        // offsets 0 to 2000 and opacity 0 to 1; values outside a range are corrected on load.
        FIRETEAM_HUD_WIDTH = BUILDER.comment("Panel width in pixels").defineInRange("width", 160, 100, 400);
        FIRETEAM_HUD_DETAILS = BUILDER.comment("Show activity and suppression lines").define("details", true);
        FIRETEAM_HUD_SCALE = BUILDER.comment("Panel scale").defineInRange("scale", 1.0, 0.5, 2.0);
        FIRETEAM_HUD_OFFSET_X = BUILDER.comment("Distance from the right edge in pixels").defineInRange("offsetX", 6, 0, 2000);
        FIRETEAM_HUD_OFFSET_Y = BUILDER.comment("Vertical offset from the anchor in pixels").defineInRange("offsetY", 0, 0, 2000);
        FIRETEAM_HUD_ANCHOR = BUILDER.comment("Screen corner the panel is anchored to").defineEnum("anchor", FireTeamHudRenderer.Anchor.TOP_RIGHT);
        // Defaults to 0.5, and both ends of 0 to 1 are accepted.
        FIRETEAM_HUD_OPACITY = BUILDER.comment("Background opacity, 0 to 1").defineInRange("opacity", 0.5, 0.0, 1.0);
        FIRETEAM_HUD_PROGRESS = BUILDER.comment("Show GO_TO progress").define("progress", true);
        FIRETEAM_HUD_ETA = BUILDER.comment("Show the estimated time of arrival").define("eta", true);
        BUILDER.pop();

        // Built after the final pop, so both sections are closed.
        SPEC = BUILDER.build();
    }

    /**
     * The class has only static members, so no instance is ever made.
     */
    private AltaToClientConfig() {
    }
}
