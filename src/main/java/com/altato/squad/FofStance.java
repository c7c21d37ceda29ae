package com.altato.squad;

import javax.annotation.Nullable;

/**
 * Friend-or-foe stance. The ordinal is saved in NBT, so reordering changes the meaning of saved
 * data.
 */
public enum FofStance {
    FRIENDLY("Friendly"),
    NEUTRAL("Neutral"),
    HOSTILE("Hostile");

    private static final FofStance[] VALUES = values();

    private final String displayName;

    FofStance(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null for an ordinal outside the constants. */
    @Nullable
    public static FofStance fromOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
    }
}
