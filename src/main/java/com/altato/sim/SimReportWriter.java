/*
 * Turns one finished scenario run into two report files in a working-directory folder: a
 * plain-text report for people and a JSON document for tools. write builds a base name from the
 * scenario and a timestamp, creates the folder, renders the text and then the JSON from the same
 * SimRunResult, and logs where the text file went. Both renderers take the verdict from
 * outcomeLabel, so the two files always agree on it. Every JSON string value passes through
 * escape. The class holds no state beyond a shared formatter.
 */
package com.altato.sim;

import com.altato.AltaToMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/**
 * Serializes a {@link SimRunResult} to {@code sim_reports/} (working-directory-relative) as a
 * human-readable text block plus a machine-readable JSON block.
 *
 * <p>File names embed the scenario name + a timestamp so repeated runs never overwrite each other.
 */
public final class SimReportWriter {
    private SimReportWriter() {}

    /**
     * Second-resolution stamp, for example 20240102_030405, so base names sort by time when listed
     * alphabetically.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

    /** Report folder, relative to the working directory. */
    public static Path reportDir() {
        // Relative path, so the folder resolves against the process working directory at each
        // call.
        return Path.of("sim_reports");
    }

    /**
     * Renders both documents fully in memory and then writes each file in one call. An IOException
     * is logged and swallowed, so callers never see I/O failure. If the JSON write fails after the
     * text write, the text file stays on disk.
     */
    public static void write(SimRunResult r, int simTick) {
        String stamp = LocalDateTime.now().format(STAMP);
        // The scenario name is used verbatim in the file name, so it must be a legal file-name
        // fragment.
        String base = r.scenario.name + "_" + stamp;
        try {
            Path dir = reportDir();
            // Creates any missing parent folders and does nothing if the folder already exists, so
            // every run can call it.
            Files.createDirectories(dir);
            String txt = renderText(r, simTick);
            Files.writeString(dir.resolve(base + ".txt"), txt, StandardCharsets.UTF_8);
            Files.writeString(dir.resolve(base + ".json"), renderJson(r, simTick), StandardCharsets.UTF_8);
            AltaToMod.LOGGER.info("[Sim] report: {}", dir.resolve(base + ".txt").toAbsolutePath());
        } catch (IOException e) {
            AltaToMod.LOGGER.error("[Sim] failed to write report: {}", e.toString());
        }
    }

    /**
     * A scenario carrying {@code expectedFailReason} is a documented-failing harness, not a
     * regression. Its outcome is reported as XFAIL, or XPASS when the harness unexpectedly
     * starts passing (stale expectation).
     */
    public static String outcomeLabel(SimRunResult r) {
        // Four outcomes. With no expected reason, failed gives FAIL and otherwise PASS. With a
        // reason such as "slow dock" and a failed run, the result is "XFAIL (expected: slow
        // dock)". A run that passes despite the reason gives the XPASS text.
        boolean failed = r.failed();
        String expected = r.scenario.expectedFailReason;
        if (expected == null) {
            return failed ? "FAIL" : "PASS";
        }
        return failed ? "XFAIL (expected: " + expected + ")"
                // XPASS: the documented failure no longer reproduces.
                : "XPASS — expected-fail scenario passed; investigate";
    }

    // ------------------------------------------------------------------ text

    private static String renderText(SimRunResult r, int simTick) {
        // The section order is fixed: header, diagnostics, assertion failures, detector
        // violations, per-soldier segments and cover-dock fidelity. The diagnostics and assertion
        // sections are left out when empty. The violations section always appears, with "(none)"
        // when there are no violations.
        StringBuilder sb = new StringBuilder();
        sb.append("SIM SCENARIO REPORT\n");
        sb.append("===================\n");
        sb.append("scenario : ").append(r.scenario.name).append('\n');
        sb.append("desc     : ").append(r.scenario.description).append('\n');
        sb.append("duration : ").append(r.durationTicks).append(" ticks (").append(simTick)
                .append(" simulated)\n");
        // A run without guns still reports, but with a note that firing assertions were not
        // evaluated.
        sb.append("guns     : ").append(r.gunsLoaded ? "LOADED (armed scenario)" : "ABSENT — firing assertions skipped")
                .append('\n');
        sb.append("outcome  : ").append(outcomeLabel(r)).append('\n');
        sb.append("samples  : ").append(r.timeline.sampleCount()).append('\n');
        sb.append("tick time: ").append(r.tickMetrics.summary()).append('\n');
        // The block is skipped when the report is empty or whitespace only, so the two-argument
        // SimRunResult constructor, which passes "", adds nothing here.
        if (!r.performanceReport.isBlank()) {
            sb.append("instrumented performance metrics:\n").append(r.performanceReport).append('\n');
        }
        sb.append('\n');

        // Diagnostics before violations.
        if (!r.diagnostics.isEmpty()) {
            sb.append("SCENARIO DIAGNOSTICS\n--------------------\n");
            for (String d : r.diagnostics) sb.append(d).append('\n');
            sb.append('\n');
        }

        if (!r.assertionFailures.isEmpty()) {
            sb.append("ASSERTION FAILURES\n");
            sb.append("------------------\n");
            for (String a : r.assertionFailures) sb.append("- ").append(a).append('\n');
            sb.append('\n');
        }

        sb.append("DETECTOR VIOLATIONS\n");
        sb.append("-------------------\n");
        if (r.violations.isEmpty()) {
            sb.append("(none)\n");
        } else {
            for (SimViolation v : r.violations) {
                sb.append(v.toString()).append('\n');
                // Evidence pairs come out in the map's own iteration order, indented under their
                // violation line.
                for (Map.Entry<String, String> e : v.evidence.entrySet()) {
                    sb.append("    ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
                }
            }
        }
        sb.append('\n');

        // Per-soldier timeline, segmented by state changes (not per-sample).
        sb.append("PER-SOLDIER STATE TIMELINE (segments; '!' = violation tick)\n");
        sb.append("------------------------------------------------------------\n");
        // Labels follow the timeline's first-seen order, so soldiers appear in the order their
        // first sample was recorded.
        for (String label : r.timeline.soldierLabels()) {
            sb.append(label).append(":\n");
            appendSegmentedTimeline(sb, r, label);
        }
        // Cover-dock fidelity: final slot offset, max anchor pulls, and the worst exposed rays
        // seen while hiding or standing in a dock slot.
        sb.append("COVER-DOCK FIDELITY (final slot offset / anchor pulls / worst body rays while hiding)\n");
        sb.append("--------------------------------------------------------------------------------------\n");
        for (String label : r.timeline.soldierLabels()) {
            List<SimSample> series = r.timeline.series(label);
            // A label with no samples is skipped, which also keeps the get(size - 1) below from
            // failing.
            if (series.isEmpty()) continue;
            SimSample last = series.get(series.size() - 1);
            int maxPulls = 0;
            int worstHidingRays = 0;
            int worstHidingHeadRays = 0; // head rays while otherwise hiding
            int worstStandingBodyRays = 0;   // body-only (head excluded) while standing
            int worstStandingHeadRays = 0;   // head rays while standing
            boolean anyHiding = false;
            for (SimSample s : series) {
                maxPulls = Math.max(maxPulls, s.anchorPulls);
                // Only samples in cover with a slot offset from 0 to 0.5 count toward the ray
                // maxima. Samples that are off-slot (negative offset) or further along the slot
                // are ignored here, while anchor pulls above still use every sample.
                if (s.state.currentCover == null || s.coverSlotOffset < 0
                        || s.coverSlotOffset > 0.5) continue; // dock-slot soldiers only
                if ("HIDING".equals(s.state.peekState)) {
                    anyHiding = true;
                    worstHidingRays = Math.max(worstHidingRays, s.exposedBodyRays);
                    worstHidingHeadRays = Math.max(worstHidingHeadRays, s.exposedHeadRays);
                } else if ("STANDING_IN_HALF_COVER".equals(s.state.peekState)) {
                    // Head rays are taken out of the body count, so head and body are reported
                    // apart. With 5 exposed body rays of which 2 are head rays, this gives 3 body
                    // and 2 head. Each term is clamped at zero.
                    worstStandingBodyRays = Math.max(worstStandingBodyRays,
                            Math.max(0, s.exposedBodyRays - Math.max(0, s.exposedHeadRays)));
                    worstStandingHeadRays = Math.max(worstStandingHeadRays, Math.max(0, s.exposedHeadRays));
                }
            }
            // Uses only the last sample, so a soldier who docked earlier but left the slot shows
            // n/a.
            String offset = last.coverSlotOffset >= 0
                    ? String.format("%.2f", last.coverSlotOffset) : "n/a";
            // The trailing "of N" is the largest probe count over the whole series, or 0 if no
            // sample probed any rays.
            sb.append("  ").append(label)
              .append(": finalOffset=").append(offset)
              .append(" anchorPulls=").append(maxPulls >= 0 ? maxPulls : "n/a")
              .append(" hiding: ").append(anyHiding
                      ? (worstHidingRays + " rays (" + worstHidingHeadRays + " head)")
                      : "no-hiding-sample")
              .append(" standing: ").append(worstStandingBodyRays).append(" body + ")
              .append(worstStandingHeadRays).append(" head")
              .append(" of ").append(series.stream().filter(s -> s.probedBodyRays > 0)
                      .mapToInt(s -> s.probedBodyRays).max().orElse(0)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Collapses consecutive samples with the same cover/peek/posture triple and the same
     * follow-block reason into one line. The line runs from the segment's first tick to the first
     * tick of the next segment, so neighbouring ranges share a boundary tick.
     */
    private static void appendSegmentedTimeline(StringBuilder sb, SimRunResult r, String label) {
        List<SimSample> series = r.timeline.series(label);
        if (series.isEmpty()) return;
        // The segment is seeded from the first sample, so the first loop pass matches it and
        // prints nothing.
        int segStart = series.get(0).tick;
        String segState = series.get(0).state.coverState + "/" + series.get(0).state.peekState + "/"
                + series.get(0).posture;
        float segSup = series.get(0).state.suppressionLevel;
        String segBlocked = series.get(0).state.followBlockedBy;
        // Violation ticks are kept in violation-list order and duplicates are not removed.
        List<Integer> violationTicks = r.violations.stream()
                .filter(v -> label.equals(v.soldierLabel)).map(v -> v.tick).toList();
        for (SimSample s : series) {
            String state = s.state.coverState + "/" + s.state.peekState + "/" + s.posture;
            // Calls equals on followBlockedBy, so the snapshot must supply a non-null string. An
            // empty string means not blocked.
            if (!state.equals(segState) || !s.state.followBlockedBy.equals(segBlocked)) {
                sb.append("  t").append(segStart).append('-').append(s.tick)
                        .append(' ').append(segState);
                if (!segBlocked.isEmpty()) sb.append(" [blocked:").append(segBlocked).append(']');
                // sup is the suppression of the segment's last sample, not an average. With A at
                // t0 and t5 and then B at t10, this prints "t0-t10 A" with t5's level.
                sb.append(" sup=").append(String.format("%.2f", segSup)).append('\n');
                segStart = s.tick;
                segState = state;
                segBlocked = s.state.followBlockedBy;
            }
            // Updated after the change check, so when a segment closes it still holds the previous
            // sample's value.
            segSup = s.state.suppressionLevel;
        }
        // Closes the open segment at the last sample's tick. A segment that starts on the final
        // sample prints as tN-tN.
        sb.append("  t").append(segStart).append('-').append(series.get(series.size() - 1).tick)
                .append(' ').append(segState);
        if (!segBlocked.isEmpty()) sb.append(" [blocked:").append(segBlocked).append(']');
        sb.append(" sup=").append(String.format("%.2f", segSup)).append('\n');
        if (!violationTicks.isEmpty()) {
            sb.append("  violations at ticks: ").append(violationTicks).append('\n');
        }
        sb.append('\n');
    }

    // ------------------------------------------------------------------ json

    private static String renderJson(SimRunResult r, int simTick) {
        // Builds the JSON by hand with fixed two-space indentation. Numbers and booleans go in
        // unquoted, and free-text strings are escaped first.
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"scenario\": \"").append(escape(r.scenario.name)).append("\",\n");
        sb.append("  \"durationTicks\": ").append(r.durationTicks).append(",\n");
        sb.append("  \"simulatedTicks\": ").append(simTick).append(",\n");
        sb.append("  \"gunsLoaded\": ").append(r.gunsLoaded).append(",\n");
        // passed is the inverse of failed, so an XFAIL run is written with passed false and
        // expectedFail true.
        sb.append("  \"passed\": ").append(!r.failed()).append(",\n");
        sb.append("  \"expectedFail\": ").append(r.scenario.expectedFailReason != null).append(",\n");
        sb.append("  \"outcome\": \"").append(escape(outcomeLabel(r))).append("\",\n");
        sb.append("  \"enemyHealthStart\": ").append(r.enemyHealthStart).append(",\n");
        sb.append("  \"enemyHealthEnd\": ").append(r.enemyHealthEnd).append(",\n");
        // The nested object comes preformatted from Snapshot.json with no spaces, unlike the
        // indented text around it.
        sb.append("  \"tickMetrics\": ").append(r.tickMetrics.json()).append(",\n");
        sb.append("  \"performanceReport\": \"").append(escape(r.performanceReport)).append("\",\n");
        sb.append("  \"diagnostics\": [");
        // The leading separator is written only for elements after the first, so the array never
        // ends in a trailing comma. An empty list gives [].
        for (int i = 0; i < r.diagnostics.size(); i++) {
            sb.append(i > 0 ? ", " : "").append('"').append(escape(r.diagnostics.get(i))).append('"');
        }
        sb.append("],\n");
        sb.append("  \"assertionFailures\": [");
        for (int i = 0; i < r.assertionFailures.size(); i++) {
            sb.append(i > 0 ? ", " : "").append('"').append(escape(r.assertionFailures.get(i))).append('"');
        }
        sb.append("],\n");
        sb.append("  \"violations\": [\n");
        List<SimViolation> vs = r.violations;
        for (int i = 0; i < vs.size(); i++) {
            SimViolation v = vs.get(i);
            sb.append("    { \"severity\": \"").append(v.severity)
                    .append("\", \"detector\": \"").append(escape(v.detector))
                    .append("\", \"tick\": ").append(v.tick)
                    .append(", \"soldier\": \"").append(escape(v.soldierLabel))
                    .append("\", \"message\": \"").append(escape(v.message))
                    .append("\", \"evidence\": {");
            // A separate counter is needed because entrySet has no index for placing commas
            // between evidence pairs.
            int j = 0;
            for (Map.Entry<String, String> e : v.evidence.entrySet()) {
                sb.append(j++ > 0 ? ", " : "").append('"').append(escape(e.getKey()))
                        .append("\": \"").append(escape(e.getValue())).append('"');
            }
            // Every violation object except the last is followed by a comma.
            sb.append(" } }").append(i < vs.size() - 1 ? "," : "").append('\n');
        }
        sb.append("  ]\n}\n");
        return sb.toString();
    }

    private static String escape(String s) {
        // Backslashes are doubled first. Escaping quotes first would have their added backslash
        // doubled, producing \\" and breaking the string. Null becomes an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
