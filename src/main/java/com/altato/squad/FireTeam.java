/*
 * Fire team labels, each with a short tag and a display name, covering ALL, GARRISON and four
 * lettered teams. Both switches are exhaustive with no default, so any new constant needs a case
 * in each before it compiles.
 */
package com.altato.squad;

public enum FireTeam {
    ALL,
    ALPHA,
    BRAVO,
    CHARLIE,
    DELTA,
    GARRISON;

    public String getShortName() {
        return switch (this) {
            case ALL -> "ALL";
            case ALPHA -> "A";
            case BRAVO -> "B";
            case CHARLIE -> "C";
            case DELTA -> "D";
            case GARRISON -> "GAR";
        };
    }

    public String getDisplayName() {
        return switch (this) {
            case ALL -> "All";
            case ALPHA -> "Alpha";
            case BRAVO -> "Bravo";
            case CHARLIE -> "Charlie";
            case DELTA -> "Delta";
            case GARRISON -> "Garrison";
        };
    }
}
