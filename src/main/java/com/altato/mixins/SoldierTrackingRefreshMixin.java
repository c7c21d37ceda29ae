/*
 * Mixin into ChunkMap that, at the end of each m_140421_ call, recomputes the soldier range in
 * chunks. When that range differs from the previous result, every tracked entry implementing
 * SoldierTrackingRefresh is refreshed against the level's m_6907_ players. The range check keeps
 * this from running on every call.
 */
package com.altato.mixins;

import com.altato.AltaToConfig;
import com.altato.combat.SoldierTrackingRefresh;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class SoldierTrackingRefreshMixin {

    @Shadow(remap = false) @Final private Int2ObjectMap<?> f_140150_;
    @Shadow(remap = false) @Final private ServerLevel f_140133_;

    @Unique
    private int altaTo$lastRange = -1;

    @Inject(method = "m_140421_()V", at = @At("TAIL"), remap = false)
    private void altaTo$refreshChangedRange(CallbackInfo ci) {
        // The same rounding is expressed in chunks: 40 blocks gives 55/16 = 3. When the option is
        // disabled, it falls back to 10.
        int range = AltaToConfig.SOLDIER_CHUNK_LOADING_ENABLED.get()
                ? (AltaToConfig.SOLDIER_CHUNK_LOADING_DISTANCE.get() + 15) / 16
                : 10;
        // The result is capped by m_11312_ from the server's m_6846_, so 300 blocks (19 chunks)
        // becomes 12 if that value is 12.
        range = Math.min(range, f_140133_.m_7654_().m_6846_().m_11312_());
        if (range == altaTo$lastRange) return;
        altaTo$lastRange = range;
        for (Object tracked : f_140150_.values()) {
            if (tracked instanceof SoldierTrackingRefresh refresh) refresh.altaTo$refreshSoldierTracking(f_140133_.m_6907_());
        }
    }
}
