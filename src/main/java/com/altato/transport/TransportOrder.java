package com.altato.transport;

/**
 * Orders of the vehicle command wheel, one sector each in declaration order.
 */
public enum TransportOrder {
    MOUNT,
    DISMOUNT,
    DRIVE,
    FOLLOW;

    public String getTranslationKey() {
        return "wheel.steves_army.vehicle." + name().toLowerCase(java.util.Locale.ROOT);
    }
}
