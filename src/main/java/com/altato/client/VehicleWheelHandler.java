package com.altato.client;

import com.altato.transport.TransportOrder;

/** The vehicle (transport order) page of the ping wheel. */
public final class VehicleWheelHandler {
    private VehicleWheelHandler() {
    }

    /** The order under the cursor, or null. */
    public static TransportOrder getHoveredAction() {
        throw new UnsupportedOperationException("not written yet");
    }
}
