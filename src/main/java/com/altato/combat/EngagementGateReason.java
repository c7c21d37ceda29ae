package com.altato.combat;

/**
 * When a soldier holds fire instead of shooting, why. Turns "they just stand there"
 * into a concrete, attributable reason.
 */
public enum EngagementGateReason {
	/** No gate — the soldier is free to fire. */
	NONE("none"),
	/** Mid-reload; cannot fire. */
	RELOADING("reloading"),
	/** Mid weapon draw; cannot fire until ready. */
	DRAWING("drawing"),
	/** Mid-bolt/pump cycle; cannot fire. */
	BOLTING("bolting"),
	/** A target exists but no aim point could be resolved. */
	NO_AIM_POINT("no_aim"),
	/** The soldier cannot see the target. */
	NOT_VISIBLE("not_visible"),
	/** The bullet path is blocked. */
	BULLET_PATH_BLOCKED("path_blocked"),
	/** Weapon could not be prepared for firing. */
	PREPARE_FAILED("prepare"),
	/** Held the shot while aiming down sights. */
	ADS_LOW("ads_low"),
	/** Held the shot because aim quality is too poor. */
	AIM_QUALITY("aim_quality"),
	/** Holding fire between bursts. */
	BURST_COOLDOWN("burst_cd"),
	/** The fire line is blocked by a friendly. */
	FF_BLOCK("ff_block"),
	/** Fire is being held by a coordinator. */
	WEAPON_HOLD("weapon_hold");

	/**
	 * This token appears in describe() output and in snapshot fields, where NONE shows as "none".
	 * Renaming a token changes what logs and observers read.
	 */
	private final String wire;

	EngagementGateReason(String wire) {
		this.wire = wire;
	}

	/** Short token used in logs and snapshots. */
	public String wire() {
		return wire;
	}
}
