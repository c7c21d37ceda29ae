/*
 * Lets code substitute a different eye position and look direction for an entity during detection
 * checks. set stores an override keyed by the entity's numeric id, the getters return it when
 * present and otherwise the entity's own eye position and look vector, and clear removes it; an
 * override stays in force until cleared.
 */
package com.altato.combat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class DetectionViewpoint {
	private static final Map<Integer, Viewpoint> overrides = new ConcurrentHashMap<>();

	private DetectionViewpoint() {
	}

	public static void set(LivingEntity observer, Vec3 position, Vec3 look) {
		overrides.put(observer.m_19879_(), new Viewpoint(position, look));
	}

	public static void clear(LivingEntity observer) {
		overrides.remove(observer.m_19879_());
	}

	public static boolean hasOverride(LivingEntity observer) {
		return overrides.containsKey(observer.m_19879_());
	}

	public static Vec3 getEyePosition(LivingEntity observer) {
		Viewpoint viewpoint = overrides.get(observer.m_19879_());
		return viewpoint != null ? viewpoint.position() : observer.m_146892_();
	}

	public static Vec3 getLook(LivingEntity observer) {
		Viewpoint viewpoint = overrides.get(observer.m_19879_());
		return viewpoint != null ? viewpoint.look() : observer.m_20154_();
	}

	public record Viewpoint(Vec3 position, Vec3 look) {
	}
}
