/*
 * Declares a single callback that receives a list of server players.
 */
package com.altato.combat;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public interface SoldierTrackingRefresh {
    void altaTo$refreshSoldierTracking(List<ServerPlayer> recipients);
}
