// Stand-in for the optional gun mod (TaCZ), loaded with the launcher's --tacz: not part of the mod.
package com.tacz.guns.resource.index;

import net.minecraft.resources.ResourceLocation;

/**
 * One gun's data: its type ("rifle", "pistol", "mg", "sniper"), magazine size, rounds per minute, range in
 * blocks, damage per hit, the ammunition it takes, the ticks it takes to draw, and the ticks a bolt takes
 * after each shot (0 for a gun that chambers by itself).
 */
public record CommonGunIndex(String type, int magazineSize, int roundsPerMinute, double range, float damage,
                             ResourceLocation ammoId, int drawTicks, int boltTicks) {
    public String getType() { return type; }
}
