/*
 * Supplies a danger score for a point; sweep skips negative results.
 */
package com.altato.sim;

@FunctionalInterface
public interface DangerSampler {

    double dangerScoreAt(double x, double z);
}
