/*
 * Enumerates six soldier roles, and getDisplayName builds a Component from a key such as
 * role.steves_army.machine_gunner.
 */
package com.altato.entity;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum SoldierRole {
    RIFLEMAN,
    MACHINE_GUNNER,
    GARRISON,
    SUPPORT,
    VEHICLE_CREW,
    ANTI_TANK;

    public Component getDisplayName() {
        return Component.m_237115_("role.steves_army." + name().toLowerCase(Locale.ROOT));
    }
}
