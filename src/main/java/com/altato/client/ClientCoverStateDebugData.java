package com.altato.client;

import com.altato.network.CoverStateDebugPacket;

import java.util.List;

/** Client store of the per-soldier cover-state debug packets. */
public final class ClientCoverStateDebugData {
    public static final ClientCoverStateDebugData INSTANCE = new ClientCoverStateDebugData();

    private ClientCoverStateDebugData() {
    }

    public synchronized void receive(CoverStateDebugPacket packet) {
        throw new UnsupportedOperationException("not written yet");
    }

    public synchronized boolean renderEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }

    public synchronized List<CoverStateDebugPacket> freshSnapshots() {
        throw new UnsupportedOperationException("not written yet");
    }
}
