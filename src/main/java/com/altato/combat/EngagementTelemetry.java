package com.altato.combat;

/**
 * Per-soldier engagement telemetry: the live {@link EngagementGateReason} (why
 * fire is currently held) and the tick of the last shot.
 */
public class EngagementTelemetry {
	private EngagementGateReason gateReason = EngagementGateReason.NONE;
	/**
	 * -1 means no gate was ever recorded, so getTicksInGate returns 0.
	 */
	private long gateSinceTick = -1L;
	/**
	 * Long.MIN_VALUE marks "never fired", which getTicksSinceLastShot reports as -1.
	 */
	private long lastShotTick = Long.MIN_VALUE;
	private boolean targetVisible;
	private boolean weaponReady;
	/**
	 * Negative means unknown, and describe() then omits the fe part.
	 */
	private float facingErrorDeg = -1f;
	private boolean movingSupported = true;
	private String movementBlockReason = "";
	private String movementOwner = "";

	/** Records the current gate. Resets the in-gate timer only when the reason changes. */
	public void noteGate(EngagementGateReason reason, long nowTick) {
		// Repeating the same reason keeps the original start tick. RELOADING noted at ticks 100
		// and 130 gives getTicksInGate(130) = 30.
		if (reason != gateReason) {
			gateReason = reason;
			gateSinceTick = nowTick;
		}
	}

	public void noteShot(long nowTick) {
		this.lastShotTick = nowTick;
	}

	public EngagementGateReason getGateReason() {
		return gateReason;
	}

	public long getGateSinceTick() {
		return gateSinceTick;
	}

	public long getLastShotTick() {
		return lastShotTick;
	}

	/** Ticks the soldier has continuously held the current gate. */
	public int getTicksInGate(long nowTick) {
		// Clamped at 0, so a nowTick earlier than the gate start never yields a negative count.
		return gateSinceTick < 0 ? 0 : (int) Math.max(0L, nowTick - gateSinceTick);
	}

	/** Ticks since the last shot, or -1 if the soldier has never fired this session. */
	public int getTicksSinceLastShot(long nowTick) {
		return lastShotTick == Long.MIN_VALUE ? -1 : (int) Math.max(0L, nowTick - lastShotTick);
	}

	public void setTargetVisible(boolean targetVisible) {
		this.targetVisible = targetVisible;
	}

	public boolean isTargetVisible() {
		return targetVisible;
	}

	public void setWeaponReady(boolean weaponReady) {
		this.weaponReady = weaponReady;
	}

	public boolean isWeaponReady() {
		return weaponReady;
	}

	public void setFacingErrorDeg(float facingErrorDeg) {
		this.facingErrorDeg = facingErrorDeg;
	}

	public float getFacingErrorDeg() {
		return facingErrorDeg;
	}

	public void setMovingSupported(boolean movingSupported, String blockReason, String owner) {
		this.movingSupported = movingSupported;
		// The block reason is cleared whenever movement is supported, and a null owner is stored
		// as "".
		this.movementBlockReason = movingSupported ? "" : blockReason;
		this.movementOwner = owner == null ? "" : owner;
	}

	public boolean isMovingSupported() {
		return movingSupported;
	}

	public String getMovementBlockReason() {
		return movementBlockReason;
	}

	public String getMovementOwner() {
		return movementOwner;
	}

	/**
	 * Compact description of the current engagement readiness,
	 * e.g. {@code "reloading 30t shot45t fe6 move:blocked"}. Returns empty when the
	 * soldier has no gate history and never fired.
	 */
	public String describe(long nowTick) {
		if (gateReason == EngagementGateReason.NONE && lastShotTick == Long.MIN_VALUE) {
			return "";
		}
		// With no gate but a recorded shot, output still starts with "none", e.g. "none shot12t".
		StringBuilder sb = new StringBuilder(gateReason.wire());
		if (gateReason != EngagementGateReason.NONE) {
			sb.append(' ').append(getTicksInGate(nowTick)).append('t');
		}
		int sinceShot = getTicksSinceLastShot(nowTick);
		if (sinceShot >= 0) {
			sb.append(" shot").append(sinceShot).append('t');
		}
		if (facingErrorDeg >= 0f) {
			sb.append(String.format(" fe%.0f", facingErrorDeg));
		}
		if (!movingSupported) {
			sb.append(" move:").append(movementBlockReason.isEmpty() ? "blocked" : movementBlockReason);
		}
		return sb.toString();
	}
}
