/*
 * Contract for smoke providers: recognise smoke entities, give each one's bounding box, and find
 * those inside an area of a level.
 */
package com.altato.combat.smoke;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public interface SmokeSource {
    boolean isSmokeEntity(Entity entity);
    AABB getSmokeBounds(Entity smokeEntity);
    List<? extends Entity> findSmokeEntities(Level level, AABB area);
}
