package com.altato.squad;

/**
 * Resupply thresholds and targets: a recipient below a threshold is topped up to the target.
 */
public record ResupplyConfig(int ammoThreshold, int healingThreshold, int ammoTarget, int healingTarget) {}
