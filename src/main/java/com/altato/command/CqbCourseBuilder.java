/*
 * Replaces a fixed volume near the player with a walled course, then adds cover blocks and
 * defenders, then reports in chat and the log. The steps run in a fixed order. Clearing and
 * flooring come first, so every later block lands on a known empty site. The perimeter, interior
 * walls and divider follow, with later walls overwriting earlier ones where they cross. All
 * geometry funnels through placeColumn, cover and carve, which take local (x, y, z) offsets from
 * one shared origin.
 */
package com.altato.command;

import com.altato.AltaToMod;
import com.altato.entity.EnemySoldierEntity;
import com.altato.item.EnemySoldierSpawnEggItem;
import com.altato.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds a small close-quarters-battle practice course with five rooms and five armed defenders.
 * All coordinates are local and relative to the command sender.
 */
public final class CqbCourseBuilder {
    private CqbCourseBuilder() {}

    public static void build(ServerLevel level, ServerPlayer player) {
        // The origin sits 21 blocks toward negative x and 30 toward positive z from the player's
        // block. The building's x span of 0..41 therefore runs from player x-21 to player x+20,
        // roughly centred in front of the player.
        BlockPos origin = player.m_20183_().m_7918_(-21, 0, 30);
        BlockState wall = Blocks.f_50222_.m_49966_();
        BlockState cover = Blocks.f_50470_.m_49966_();

        // The clearing pass covers x -3..44 and z -3..30. That is a three-block margin around the
        // 0..41 by 0..27 footprint, so nothing left over from earlier terrain touches the outer
        // walls.
        for (int x = -3; x <= 44; x++) {
            for (int z = -3; z <= 30; z++) {
                // Ten layers (y 0..9) are cleared above ground, well over the four-block wall
                // height.
                for (int y = 0; y <= 9; y++) level.m_46597_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                // The top ground layer at y -1 gets one block type and y -3..-2 get another,
                // giving a flat floor under the whole cleared area.
                for (int y = -3; y <= -1; y++) level.m_46597_(origin.m_7918_(x, y, z),
                        y == -1 ? Blocks.f_50440_.m_49966_() : Blocks.f_50493_.m_49966_());
            }
        }

        // One-level perimeter with door gaps in the outer walls.
        placeBuilding(level, origin, 0, 0, 41, 27, wall, new int[][]{{20,0},{21,0},{41,20},{0,8},{34,27}});
        // Window openings in the north wall at x 8 and x 32.
        carve(level, origin, 8, 2, 0);
        // Each window is a single block cut at y 2 of the four-high north wall, so the perimeter
        // must be placed before these carves.
        carve(level, origin, 32, 2, 0);

        // Five connected rooms.
        placeWallX(level, origin, 16, 1, 5, wall);
        // Together these x 16 segments span z 1..26 but skip z 6, 14 and 22. The z 14 gap is later
        // filled by the divider, which places x 16 too, so only z 6 and z 22 stay open as
        // doorways.
        placeWallX(level, origin, 16, 7, 13, wall);
        placeWallX(level, origin, 16, 15, 21, wall);
        placeWallX(level, origin, 16, 23, 26, wall);

        // East-west divider at z 14 with openings at x 7 and x 26.
        for (int x = 0; x <= 41; x++) {
            // Skipping these two x values leaves openings through the divider. The loop also
            // re-places columns at x 0 and x 41, where the perimeter already stands.
            if (x == 7 || x == 26) continue;
            placeColumn(level, origin, x, 14, wall);
        }

        // East rear wing with a doorway at z 20.
        placeWallX(level, origin, 28, 15, 19, wall);
        // The x 28 wing wall covers z 15..26 minus z 20, which is the doorway. Its ends at z 14
        // and z 27 are supplied by the divider and the perimeter.
        placeWallX(level, origin, 28, 21, 26, wall);

        // Cover blocks inside the rooms.
        cover(level, origin, cover, 22, 5);
        // Cover is one block at ground level, placed after the walls so none of it is overwritten.
        cover(level, origin, cover, 23, 5);
        cover(level, origin, cover, 33, 4);
        cover(level, origin, cover, 33, 5);
        cover(level, origin, cover, 28, 9);
        cover(level, origin, cover, 29, 9);
        cover(level, origin, cover, 30, 9);
        cover(level, origin, cover, 6, 4);
        cover(level, origin, cover, 10, 9);
        cover(level, origin, cover, 5, 20);
        cover(level, origin, cover, 11, 23);
        cover(level, origin, cover, 20, 22);
        cover(level, origin, cover, 35, 18);
        cover(level, origin, cover, 33, 24);

        // Arguments are local x, z and a facing yaw. Each defender's spawn block also becomes its
        // defend position.
        spawnEnemy(level, origin, 8, 3, 0F);
        spawnEnemy(level, origin, 8, 24, 180F);
        spawnEnemy(level, origin, 31, 4, 90F);
        spawnEnemy(level, origin, 22, 25, 180F);
        spawnEnemy(level, origin, 37, 22, 90F);

        // Local (20, 0, 0) matches the {20,0} and {21,0} entries of the perimeter's door list, so
        // the main door is two blocks wide.
        BlockPos mainDoor = origin.m_7918_(20, 0, 0);
        player.m_213846_(Component.m_237113_("[Course] CQB training course built ahead: 5 rooms, 5 armed defenders. Main double door at "
                + mainDoor.m_123341_() + ", " + mainDoor.m_123342_() + ", " + mainDoor.m_123343_()
                + " (north wall, facing you; windows at x" + (origin.m_123341_() + 8) + " and x" + (origin.m_123341_() + 32) + ")."));
        player.m_213846_(Component.m_237113_("[Course] Spawn your squad between you and the building, then ATTACK-ping just inside the main door \u2014 the order bounds ~8 blocks around the ping, so clear wing by wing: north rooms first, then ping into each remaining room. Stage messages play in chat; FOV cones were enabled (/altato_debug render fov toggles)."));
        AltaToMod.LOGGER.info("[Course] Built CQB course at {} by {}", origin, player.m_7755_().getString());
    }

    /**
     * Fills only the rectangle's edge cells with wall columns, except any (x, z) listed in doors.
     * Door coordinates only matter if they lie on that edge. Interior cells are scanned but never
     * built.
     */
    private static void placeBuilding(ServerLevel level, BlockPos o, int x1, int z1, int x2, int z2, BlockState wall, int[][] doors) {
        Set<Long> door = new HashSet<>();
        // Each door is packed into one long, with x in the high 32 bits and z in the low 32.
        // Masking z with 0xffffffffL stops a negative z from sign-extending over x. For example,
        // (41, 20) becomes (41 << 32) ^ 20.
        for (int[] d : doors) door.add(((long) d[0] << 32) ^ (d[1] & 0xffffffffL));
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) {
            boolean edge = x == x1 || x == x2 || z == z1 || z == z2;
            // The same packing must be used here as for the door set, or no door would ever match.
            if (edge && !door.contains(((long) x << 32) ^ (z & 0xffffffffL))) placeColumn(level, o, x, z, wall);
        }
    }

    /**
     * Builds a wall along z at a fixed x, with both ends inclusive.
     */
    private static void placeWallX(ServerLevel level, BlockPos o, int x, int z1, int z2, BlockState wall) {
        for (int z = z1; z <= z2; z++) placeColumn(level, o, x, z, wall);
    }

    /**
     * Writes a four-block-tall column at y 0..3, overwriting whatever is there. This is why a
     * carve at y 2 makes a window rather than a doorway.
     */
    private static void placeColumn(ServerLevel level, BlockPos o, int x, int z, BlockState wall) {
        for (int y = 0; y <= 3; y++) level.m_46597_(o.m_7918_(x, y, z), wall);
    }

    private static void cover(ServerLevel level, BlockPos o, BlockState cover, int x, int z) {
        level.m_46597_(o.m_7918_(x, 0, z), cover);
    }

    /**
     * Sets the block to the same state the clearing pass writes above ground.
     */
    private static void carve(ServerLevel level, BlockPos o, int x, int y, int z) {
        level.m_46597_(o.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
    }

    /**
     * If the entity type's factory returns null, the defender is skipped silently and the build
     * goes on.
     */
    private static void spawnEnemy(ServerLevel level, BlockPos o, int x, int z, float yaw) {
        EnemySoldierEntity enemy = ModEntities.ENEMY_SOLDIER.get().m_20615_(level);
        if (enemy == null) return;
        BlockPos p = o.m_7918_(x, 0, z);
        // Adding 0.5 to x and z centres the entity in its block. The yaw is also handed to the two
        // setters on the next line.
        enemy.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, yaw, 0.0F);
        enemy.m_5616_(yaw); enemy.m_5618_(yaw); enemy.setDefendPosition(p.m_7949_());
        enemy.m_21530_();
        // Equipment and ammo are set before the final call adds the entity to the level, so it
        // enters fully configured.
        EnemySoldierSpawnEggItem.equipAk47(enemy);
        enemy.configureInfiniteReserveAmmo();
        level.m_7967_(enemy);
    }
}
