package com.altato.client;

/** Radial ping wheel (GO_TO, ATTACK, ...); also hosts the vehicle page. */
public final class PingWheelHandler {
    private PingWheelHandler() {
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
