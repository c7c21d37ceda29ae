package com.altato.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renderer shared by every enemy soldier type. */
public class EnemySoldierRenderer extends SoldierRenderer {

	public EnemySoldierRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
