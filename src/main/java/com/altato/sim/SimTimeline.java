package com.altato.sim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Per-soldier ordered sample series recorded over a scenario run. */
public final class SimTimeline {
    /**
     * The LinkedHashMap keeps labels in first-added order, and each series keeps the order its
     * samples were added.
     */
    private final Map<String, List<SimSample>> bySoldier = new LinkedHashMap<>();

    public void add(SimSample s) {
        bySoldier.computeIfAbsent(s.label, k -> new ArrayList<>()).add(s);
    }

    public Collection<String> soldierLabels() { return bySoldier.keySet(); }

    public List<SimSample> series(String label) {
        // An unseen label gets an immutable empty list, never null.
        return bySoldier.getOrDefault(label, List.of());
    }

    /** The recorded series for a soldier, or an empty list if unseen. */
    public List<SimSample> first(String label) {
        List<SimSample> s = series(label);
        return s.isEmpty() ? List.of() : s;
    }

    public int sampleCount() {
        return bySoldier.values().stream().mapToInt(List::size).sum();
    }

    /** Distance a soldier traveled while present in a tick window. Non-positioned samples are gaps. */
    public double travel(String label, int fromTick, int toTick) {
        List<SimSample> series = series(label);
        double total = 0;
        SimSample prev = null;
        for (SimSample sample : series) {
            if (sample.tick < fromTick) continue;
            if (sample.tick > toTick) break;
            if (prev != null && prev.state.position != null && sample.state.position != null) {
                total += prev.state.position.m_82554_(sample.state.position);
            }
            prev = sample;
        }
        return total;
    }
}
