/*
 * Four named fire discipline modes; no behaviour is attached to them here.
 */
package com.altato.squad;

public enum FireDiscipline {
    STANDARD,
    CONSERVE,
    SUPPRESSIVE,
    HOLD_FIRE
}
