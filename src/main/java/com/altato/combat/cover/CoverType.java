package com.altato.combat.cover;

/** Height class of a cover slot. */
public enum CoverType {
    FULL,
    HALF
}
