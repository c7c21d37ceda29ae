package com.altato.client;

/** Radial fire team selection wheel; sets FireTeamScopeState. */
public final class FireTeamWheelHandler {
    private FireTeamWheelHandler() {
    }

    public static boolean isWheelActive() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void confirm() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void cancel() {
        throw new UnsupportedOperationException("not written yet");
    }
}
