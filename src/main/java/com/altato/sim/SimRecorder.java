/*
 * Builds a JSON replay of a simulation run. captureTerrain fills a padded height grid and a
 * color-palette grid. Each tick, beginFrame, then any number of soldier calls, then endFrame
 * assemble one frame string with soldiers, the enemies that are not skipped, and the shots
 * recorded since the previous frame. event, shot and the danger-overlay calls collect their data
 * alongside, and toJson joins terrain, events, violations, overlay and frames into one object.
 * Shots are kept twice: as JSON strings that are cleared after each frame, and as tracer arrays
 * with a tick that no method here clears.
 */
package com.altato.sim;

import com.altato.combat.CombatStateSnapshot;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.ai.SoldierSpeedController;
import com.altato.sim.terrain.SimTerrain;
import com.altato.squad.SquadDangerMap;
import com.altato.util.VanillaMapColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Records a per-tick 2D timeline of a simulation run (terrain, soldiers, enemies, shots,
 * events, violations and danger overlay) and serializes it to JSON.
 */
public final class SimRecorder {

    /**
     * Area size in cells along x; the grids add one padding cell on the low side and two on the
     * high side, since x runs from -1 to width+1.
     */
    private final int width;
    private final int depth;
    private final int[] heights;       // (w+3)*(d+3) per cell incl. padding, 0..3
    private final int[] colors;        // per cell incl. padding: palette index, 0 = none
    /**
     * Index 0 is reserved for "no color", so real colors start at index 1; colorIndex maps each
     * RGB back to its index so that each color is stored only once.
     */
    private final List<Integer> colorPalette = new ArrayList<>();
    private final Map<Integer, Integer> colorIndex = new HashMap<>();
    /**
     * Finished frame objects, in the order endFrame completed them.
     */
    private final List<String> frames = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * JSON for the shots since the last endFrame; endFrame copies these into its frame and then
     * empties the list.
     */
    private final List<String> shots = new ArrayList<>();
    /** Shot tracers {fromX,fromZ,toX,toZ} and the tick they were recorded in, kept past the frame. */
    private final List<double[]> shotTracers = new ArrayList<>();
    /**
     * Kept index-aligned with shotTracers, because shot() adds to both lists together.
     */
    private final List<Long> shotTicks = new ArrayList<>();
    /**
     * Tick passed to the latest beginFrame, or 0 before any frame has begun.
     */
    private int lastFrameTick;
    private final List<String> dangerOverlay = new ArrayList<>();

    /**
     * The frame being built, or null outside a beginFrame/endFrame pair; soldier and endFrame do
     * nothing while it is null.
     */
    private StringBuilder current;
    /**
     * Tells soldier whether it must write a separating comma first.
     */
    private boolean firstSoldier;

    public SimRecorder(int width, int depth) {
        this.width = width;
        this.depth = depth;
        // For example, width 10 and depth 8 give 13 * 11 = 143 cells, stored x-major.
        this.heights = new int[(width + 3) * (depth + 3)];
        this.colors = new int[(width + 3) * (depth + 3)];
        colorPalette.add(0); // index 0 = no material color
    }

    /**
     * Only blocks within one cell of the area are kept, and each stored height is capped at 3.
     */
    public void captureTerrain(SimTerrain terrain) {
        Map<BlockPos, BlockState> placed = terrain.placedStates();
        for (BlockPos p : terrain.placedBlocks()) {
            int x = p.m_123341_() - terrain.origin.m_123341_();
            int z = p.m_123343_() - terrain.origin.m_123343_();
            if (x < -1 || z < -1 || x > width + 1 || z > depth + 1) continue;
            // A block at the origin's level gives h = 1, and one level up gives 2; blocks below
            // the origin give h <= 0, so they leave the height at 0 but can still color an
            // uncolored cell.
            int h = p.m_123342_() - terrain.origin.m_123342_() + 1; // origin-relative y → y0 = 1
            // For example, with depth 8, x = 0 and z = 0 map to index 1 * 11 + 1 = 12, and x = -1
            // and z = -1 map to index 0.
            int idx = (x + 1) * (depth + 3) + (z + 1);              // one-cell padding around the area
            // Higher blocks update the cell; a cell still without a color takes any block's color.
            if (h > heights[idx] || colors[idx] == 0) {
                // The max keeps a lower block that only fills in a missing color from lowering the
                // stored height.
                heights[idx] = Math.max(heights[idx], Math.min(h, 3));
                int rgb = VanillaMapColors.surfaceRgb(placed.get(p), terrain.level(), p);
                // An RGB of 0 leaves the cell uncolored, so a later block can still give it a
                // color.
                if (rgb != 0) colors[idx] = paletteIndexFor(rgb);
            }
        }
    }

    /**
     * Indices follow first-seen order: the first new RGB gets 1, the next new one gets 2, and a
     * repeated RGB gets its existing index.
     */
    private int paletteIndexFor(int rgb) {
        Integer found = colorIndex.get(rgb);
        if (found != null) return found;
        colorPalette.add(rgb);
        int idx = colorPalette.size() - 1;
        colorIndex.put(rgb, idx);
        return idx;
    }

    /**
     * Stored as a ready-made two-element JSON array of tick and text.
     */
    public void event(int tick, String text) {
        events.add("[" + tick + "," + quote(text) + "]");
    }

    /** Replaces the overlay with the oracle cells whose score is at least 0.5. */
    public void setDangerOverlay(DangerOracle.Oracle oracle) {
        dangerOverlay.clear();
        for (DangerOracle.OracleCell cell : oracle.cells().values()) {
            if (cell.score() < 0.5) continue;
            // The score is rounded, so 1.6 is written as 2; this method clears the overlay first,
            // while addDangerOverlayCells appends, so it has to be called before any additions.
            dangerOverlay.add("[" + num(cell.centerX()) + "," + num(cell.centerZ()) + "," + (int) Math.round(cell.score()) + "]");
        }
    }

    /** Adds squad danger-map cells with a score of at least 0.5 to the overlay. */
    public void addDangerOverlayCells(List<SquadDangerMap.NearCell> cells) {
        for (SquadDangerMap.NearCell cell : cells) {
            if (cell.score() < 0.5) continue;
            dangerOverlay.add("[" + num(cell.centerX()) + "," + num(cell.centerZ()) + "," + Math.round(cell.score()) + "]");
        }
    }

    /**
     * The tick stored is the latest begun frame's, while the shot JSON goes into whichever frame
     * endFrame closes next.
     */
    public void shot(double fromX, double fromZ, double toX, double toZ) {
        shots.add("[" + num(fromX) + "," + num(fromZ) + "," + num(toX) + "," + num(toZ) + "]");
        shotTracers.add(new double[]{fromX, fromZ, toX, toZ});
        shotTicks.add((long) lastFrameTick);
    }

    /** All recorded shot tracers {fromX,fromZ,toX,toZ}. */
    public List<double[]> shotTracers() {
        // Returns the live list, so any change a caller makes to it changes the recorder's data.
        return shotTracers;
    }

    /** Frame tick per recorded shot (parallel to shotTracers()). */
    public List<Long> shotTicks() {
        return shotTicks;
    }

    /**
     * Replaces any frame that was begun but not ended; the open "s" array is filled by soldier and
     * closed by endFrame.
     */
    public void beginFrame(int tick) {
        lastFrameTick = tick;
        current = new StringBuilder();
        current.append("{\"t\":").append(tick).append(",\"s\":[");
        firstSoldier = true;
    }

    /** Append one soldier's state to the current frame (call between begin/endFrame). */
    public void soldier(
            String label,
            CombatStateSnapshot s,
            Boolean los,
            Double nearestEnemyX,
            Double nearestEnemyZ,
            int shotsFired,
            boolean hasGun,
            int ammo,
            int magazineSize,
            float health,
            double slotOffset,
            int anchorPulls,
            int exposedRays,
            int exposedHeadRays,
            int probedRays,
            boolean reloading,
            String posture,
            boolean rising,
            float syncedCoverHeight,
            double dangerAtSoldier,
            boolean dangerLegExposed,
            String moveSource,
            String cautionReason,
            Double appliedSpeed,
            SoldierSpeedController.Telemetry movementSpeed,
            float adsProgress,
            float aimQuality,
            int preAimTicks
    ) {
        if (current == null) return; // ignored outside a frame
        // Every soldier after the first needs a comma, because these are elements of the "s"
        // array.
        if (!firstSoldier) current.append(',');
        firstSoldier = false;
        // Short keys keep each frame small; the fields from here to the "yh" key are written for
        // every soldier.
        current.append("{\"l\":").append(quote(label))
                .append(",\"x\":").append(num(s.position.f_82479_))
                .append(",\"z\":").append(num(s.position.f_82481_))
                // ADS progress, aim quality and pre-aim ticks.
                .append(",\"ads\":").append(num(adsProgress))
                .append(",\"aq\":").append(num(aimQuality))
                .append(",\"pat\":").append(preAimTicks)
                .append(",\"hp\":").append(num(health))
                .append(",\"cs\":").append(quote(s.coverState))
                .append(",\"ps\":").append(quote(s.peekState))
                .append(",\"sup\":").append(String.format(Locale.ROOT, "%.2f", s.suppressionLevel))
                .append(",\"pin\":").append(s.pinned)
                .append(",\"fb\":").append(quote(s.followBlockedBy))
                .append(",\"wc\":").append(quote(s.wantCoverReason))
                .append(",\"qm\":").append(quote(s.queuedMode))
                .append(",\"rt\":").append(quote(s.relocType))
                .append(",\"sk\":").append(s.seekingTicks)
                .append(",\"fs\":").append(s.failedSearches)
                .append(",\"st\":").append(s.stuckTicks)
                .append(",\"los\":").append(quote(los == null ? "?" : los ? "y" : "n"))
                .append(",\"yh\":").append(String.format(Locale.ROOT, "%.0f", s.headYaw));
        // The fire gate and its tick count are left out while the gate is "none".
        if (!"none".equals(s.fireGate)) {
            current.append(",\"fg\":").append(quote(s.fireGate))
                    .append(",\"fgt\":").append(s.fireGateTicks);
        }
        // A negative value means there is nothing to report, so the key is left out.
        if (s.ticksSinceLastShot >= 0) {
            current.append(",\"tsl\":").append(s.ticksSinceLastShot);
        }
        if (s.facingErrorDeg >= 0) {
            current.append(",\"fe\":").append(String.format(Locale.ROOT, "%.0f", s.facingErrorDeg));
        }
        // Movement blocked: record the reason, or "blocked" when none is given.
        if (!s.movingSupported) {
            current.append(",\"mv\":").append(quote(s.movementBlockReason.isEmpty()
                    ? "blocked" : s.movementBlockReason));
        }
        // Cover positions are written as block centers, for example block x 5 becomes 5.5, and
        // nothing is written when the position is null.
        appendPos(current, "c", s.currentCover);
        appendPos(current, "t", s.targetCover);
        if (s.currentCoverType != null) current.append(",\"ck\":").append(quote(s.currentCoverType));
        if (s.targetCoverType != null) current.append(",\"tk\":").append(quote(s.targetCoverType));
        if (s.relocCenter != null) {
            current.append(",\"rx\":").append(num(s.relocCenter.f_82479_))
                    .append(",\"rz\":").append(num(s.relocCenter.f_82481_));
        }
        if (nearestEnemyX != null) {
            current.append(",\"nx\":").append(num(nearestEnemyX)).append(",\"nz\":").append(num(nearestEnemyZ));
        }
        if (s.lastSearch != null) {
            CombatStateSnapshot.LastSearch ls = s.lastSearch;
            // Packs the last search into one string such as "mode/phase/result @12,-4 r8 t140 s2";
            // the center coordinates are cut to ints, and "?" is written when there is no center.
            current.append(",\"ls\":").append(quote(ls.mode + "/" + ls.phase + "/" + ls.result
                    + " @" + (ls.center != null ? (int) ls.center.f_82479_ + "," + (int) ls.center.f_82481_ : "?")
                    + " r" + ls.radius + " t" + ls.tick + " s" + ls.failStreak));
        }
        // The shot count is always written, but ammo and magazine size are written only for armed
        // soldiers.
        current.append(",\"sf\":").append(shotsFired);
        if (hasGun) {
            current.append(",\"am\":").append(ammo).append(",\"mg\":").append(magazineSize);
        }
        // Optional values below are only written when non-negative.
        if (slotOffset >= 0) {
            current.append(",\"cd\":").append(String.format(Locale.ROOT, "%.3f", slotOffset));
        }
        if (anchorPulls >= 0) {
            current.append(",\"ap\":").append(anchorPulls);
        }
        if (exposedRays >= 0) {
            // The probed-ray count is written only together with the exposed count, and head rays
            // only when there is at least one.
            current.append(",\"xr\":").append(exposedRays)
                    .append(",\"pr\":").append(probedRays);
            if (exposedHeadRays > 0) {
                current.append(",\"xh\":").append(exposedHeadRays);
            }
        }
        if (reloading) {
            current.append(",\"rl\":1");
        }
        // Posture is only written when it is not STANDING.
        if (posture != null && !"STANDING".equals(posture)) {
            current.append(",\"po\":").append(quote(posture));
        }
        if (rising) {
            current.append(",\"ri\":1");
        }
        if (syncedCoverHeight >= 0) {
            current.append(",\"ch\":").append(String.format(Locale.ROOT, "%.2f", syncedCoverHeight));
        }
        // Danger at the soldier's position and whether its legs are exposed.
        if (dangerAtSoldier >= 0) {
            // Rounded to a whole number, so 2.5 is written as 3; the leg flag is written only when
            // a danger value is present.
            current.append(",\"dm\":").append((int) Math.round(dangerAtSoldier));
            if (dangerLegExposed) {
                current.append(",\"dle\":1");
            }
        }
        // Move-speed source, caution reason and applied speed.
        if (moveSource != null && !"none".equals(moveSource)) {
            current.append(",\"ms\":").append(quote(moveSource));
        }
        if (cautionReason != null && !"none".equals(cautionReason)) {
            current.append(",\"cr\":").append(quote(cautionReason));
        }
        if (appliedSpeed != null && appliedSpeed > 0) {
            current.append(",\"sp\":").append(num(appliedSpeed));
        }
        // Movement-speed decomposition from SoldierSpeedController.
        if (movementSpeed != null) {
                        // These values are appended at full precision, without num's two-decimal
                        // rounding.
                        current.append(",\"speedRequest\":").append(movementSpeed.requestedModifier())
                                        .append(",\"speedTarget\":").append(movementSpeed.targetSpeed())
                                        .append(",\"speedApplied\":").append(movementSpeed.appliedSpeed())
                                        .append(",\"movedPerTick\":").append(movementSpeed.displacement())
                                        .append(",\"speedLimit\":").append(quote(movementSpeed.limitingReason()));
        }
        current.append('}');
    }

    /**
     * Closes the frame begun by beginFrame; enemies for which m_213877_() is true are left out of
     * the "e" array.
     */
    public void endFrame(List<EnemySoldierEntity> enemies) {
        if (current == null) return;
        current.append("],\"e\":[");
        boolean first = true;
        for (EnemySoldierEntity e : enemies) {
            if (e.m_213877_()) continue;
            if (!first) current.append(',');
            first = false;
            current.append('[').append(num(e.m_20185_())).append(',').append(num(e.m_20189_())).append(']');
        }
        current.append("],\"shots\":[");
        for (int i = 0; i < shots.size(); i++) {
            if (i > 0) current.append(',');
            current.append(shots.get(i));
        }
        current.append("]}");
        // Storing the frame and then setting current to null ends it, so soldier calls are ignored
        // until the next beginFrame.
        frames.add(current.toString());
        current = null;
        // Clearing the list means each frame lists only the shots recorded since the previous
        // endFrame.
        shots.clear();
    }

    /**
     * Writes the keys in a fixed order: scenario, outcome, terrain, events, violations, danger,
     * frames.
     */
    public String toJson(String scenario, String outcome, List<SimViolation> violations) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"scenario\":").append(quote(scenario))
                .append(",\"outcome\":").append(quote(outcome))
                .append(",\"terrain\":{\"w\":").append(width).append(",\"d\":").append(depth)
                .append(",\"cells\":[");
        // The cells include the padding, so a reader has to use (w + 3) * (d + 3) entries, indexed
        // x-major.
        for (int i = 0; i < heights.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(heights[i]);
        }
        sb.append("],\"cp\":[");
        for (int i = 0; i < colorPalette.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(colorPalette.get(i));
        }
        sb.append("],\"colors\":[");
        for (int i = 0; i < colors.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(colors[i]);
        }
        sb.append("]},\"events\":[");
        for (int i = 0; i < events.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(events.get(i));
        }
        sb.append("],\"violations\":[");
        // Marks the first violation, so only the later ones get a leading comma.
        boolean fv = true;
        for (SimViolation v : violations) {
            if (!fv) sb.append(',');
            fv = false;
            sb.append('[').append(v.tick).append(',').append(quote(v.detector))
                    .append(',').append(quote(v.soldierLabel)).append(',').append(quote(v.severity.name())).append(']');
        }
        sb.append("],\"danger\":[");
        for (int i = 0; i < dangerOverlay.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(dangerOverlay.get(i));
        }
        sb.append("],\"frames\":[");
        for (int i = 0; i < frames.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(frames.get(i));
        }
        sb.append("]}");
        return sb.toString();
    }

    private void appendPos(StringBuilder sb, String key, BlockPos pos) {
        if (pos == null) return;
        // Writes keys such as "cx" and "cz" by adding x and z to the given prefix.
        sb.append(",\"").append(key).append("x\":").append(pos.m_123341_() + 0.5)
                .append(",\"").append(key).append("z\":").append(pos.m_123343_() + 0.5);
    }

    private static String num(double d) {
        // Locale.ROOT keeps a dot as the decimal mark whatever the default locale is; for example
        // 3.14159 becomes "3.14".
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String quote(String s) {
        // A null string is written as an empty JSON string.
        if (s == null) return "\"\"";
        // Backslashes are escaped before quotes, so the escapes added for quotes are not doubled;
        // no other characters are escaped.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
