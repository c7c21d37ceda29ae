package com.altato.combat.cover;

import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Claims of cover slots (the block a soldier stands on behind its cover) by soldiers. One slot
 * has at most one holder, so two soldiers never hold the same cover block; several soldiers can
 * still use one obstacle from its different slots. A soldier may hold several slots (its current
 * cover and the one it moves to). A claim of a dead or removed soldier can be taken over.
 */
public final class CoverReservationManager {

    private static final Map<BlockPos, SoldierEntity> HOLDERS = new HashMap<>();

    private CoverReservationManager() {}

    /** Claims pos for soldier; false when another live soldier holds it. */
    public static boolean reserve(BlockPos pos, SoldierEntity soldier) {
        BlockPos key = pos.m_7949_();
        SoldierEntity holder = HOLDERS.get(key);
        if (holder != null && holder != soldier && isLive(holder)) return false;
        HOLDERS.put(new BlockPos(key), soldier);
        return true;
    }

    /** Drops soldier's claim on pos; a claim by anyone else stays. */
    public static void release(BlockPos pos, SoldierEntity soldier) {
        HOLDERS.remove(pos, soldier);
    }

    public static void releaseAll(SoldierEntity soldier) {
        HOLDERS.values().removeIf(holder -> holder == soldier);
    }

    public static void clear() {
        HOLDERS.clear();
    }

    /** 1 while the slot is claimed, else 0. */
    public static int getReservationCount(BlockPos pos) {
        return HOLDERS.containsKey(pos) ? 1 : 0;
    }

    public static Collection<BlockPos> getReservedPositions() {
        return new ArrayList<>(HOLDERS.keySet());
    }

    /** True when a live soldier other than soldier holds pos. */
    static boolean isHeldByOther(BlockPos pos, @Nullable SoldierEntity soldier) {
        SoldierEntity holder = HOLDERS.get(pos);
        return holder != null && holder != soldier && isLive(holder);
    }

    private static boolean isLive(SoldierEntity holder) {
        return holder.m_6084_() && !holder.m_213877_();
    }
}
