package com.altato.sim;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One finding about a soldier's state. FAIL means broken behaviour was seen;
 * WARN means suspicious but not proven broken. Evidence is a free-form map of
 * the state that tripped the detector.
 */
public final class SimViolation {
    public enum Severity { FAIL, WARN }

    public final Severity severity;
    public final String detector;
    public final int tick;
    public final String soldierLabel;
    public final String message;
    /**
     * Insertion-ordered, so evidence keeps the order with() added it.
     */
    public final Map<String, String> evidence = new LinkedHashMap<>();

    public SimViolation(Severity severity, String detector, int tick, String soldierLabel, String message) {
        this.severity = severity;
        this.detector = detector;
        this.tick = tick;
        this.soldierLabel = soldierLabel;
        this.message = message;
    }

    /**
     * Stores String.valueOf, so null becomes "null"; a repeated key replaces the value but keeps
     * its first position.
     */
    public SimViolation with(String key, Object value) {
        evidence.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        // Evidence is left out of this one-line form.
        return "[" + severity + "] " + detector + " @" + tick + "t " + soldierLabel + ": " + message;
    }
}
