package com.altato.ping;

/**
 * Kind of an order or ping. The client builds translation keys from the lower-cased name.
 */
public enum PingType {
    GO_TO,
    ATTACK,
    HOLD
}
