/*
 * Mixin into ChunkMap.TrackedEntity that replaces the int returned by m_140496_ for SoldierEntity
 * trackers with the configured soldier distance, when that option is enabled. It also implements
 * SoldierTrackingRefresh, so a caller can make a soldier's tracker rerun m_140487_ over a player
 * list while other entities are ignored.
 */
package com.altato.mixins;

import com.altato.AltaToConfig;
import com.altato.combat.SoldierTrackingRefresh;
import com.altato.entity.SoldierEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public abstract class SoldierTrackingRangeMixin implements SoldierTrackingRefresh {

    @Shadow(remap = false) @Final Entity f_140472_;
    @Shadow(remap = false) public abstract void m_140487_(List<ServerPlayer> players);

    @Override
    public void altaTo$refreshSoldierTracking(List<ServerPlayer> players) {
        if (f_140472_ instanceof SoldierEntity) m_140487_(players);
    }

    @Inject(method = "m_140496_()I", at = @At("RETURN"), cancellable = true, remap = false)
    private void altaTo$extendSoldierTrackingRange(CallbackInfoReturnable<Integer> cir) {
        // Non-soldiers, and soldiers while the option is off, keep the value the original method
        // returned.
        if (!(f_140472_ instanceof SoldierEntity)) return;
        if (!AltaToConfig.SOLDIER_CHUNK_LOADING_ENABLED.get()) return;

        int configuredBlocks = AltaToConfig.SOLDIER_CHUNK_LOADING_DISTANCE.get();
        // Rounds the block distance up to a multiple of 16. For example, 40 gives (55/16)*16 = 48,
        // 48 stays 48 and 0 stays 0.
        int configuredRange = ((configuredBlocks + 15) / 16) * 16;
        cir.setReturnValue(configuredRange);
    }
}
