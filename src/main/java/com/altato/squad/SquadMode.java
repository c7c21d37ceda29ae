package com.altato.squad;

/**
 * Squad movement mode.
 */
public enum SquadMode {
    /** Follow the commander. */
    FOLLOW,
    /** Hold position. */
    HOLD
}
