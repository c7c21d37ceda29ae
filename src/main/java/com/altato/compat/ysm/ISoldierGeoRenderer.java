/*
 * Client-only callback type that draws a SoldierEntity from yaw, pitch, a pose stack, buffers and
 * light, and returns a boolean.
 */
package com.altato.compat.ysm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public interface ISoldierGeoRenderer {
    boolean renderSoldier(SoldierEntity soldier, float yaw, float pitch, PoseStack stack,
            MultiBufferSource buffers, int light);
}
