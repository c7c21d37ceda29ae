package com.altato.client;

/** Radial formation and squad mode wheel. */
public final class FormationWheelHandler {
    private FormationWheelHandler() {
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
