/*
 * Wraps the Curios soldier layer in a guard. layer() returns a render layer that builds a
 * SoldierCuriosLayer on first use and forwards each render call to it. Any RuntimeException or
 * LinkageError from building or rendering goes to fail. fail sets static state that every layer
 * made here shares, so all of them stop drawing and the local player gets a single translated chat
 * message.
 */
package com.altato.compat.curios;

import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.AltaToMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** Client-side Curios layer that disables itself after the first rendering failure. */
public final class SoldierCuriosClient {
    /**
     * Once true, no shown code sets it back, so every guarded layer returns early from then on.
     */
    private static boolean broken;
    private static String reason;
    private static boolean notified;

    private static void fail(Throwable ex) {
        broken = true;
        // Only the exception's simple class name is kept; it becomes the argument of the chat
        // message.
        reason = ex.getClass().getSimpleName();
        AltaToMod.LOGGER.warn("Soldier Curios rendering disabled; equipped items retained", ex);
    }

    public static <T extends LivingEntity, M extends EntityModel<T>> RenderLayer<T, M> layer(
            RenderLayerParent<T, M> parent) {
        return new RenderLayer<>(parent) {
            private RenderLayer<T, M> delegate;

            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                    float walk, float walkAmount, float partial, float age, float yaw, float pitch) {
                if (broken) {
                    LocalPlayer player = Minecraft.m_91087_().f_91074_;
                    // A null player leaves notified false, so the message is deferred until a
                    // player exists.
                    if (!notified && player != null) {
                        notified = true;
                        player.m_5661_(Component.m_237110_(
                                "steves_army.curios.render_disabled", reason), false);
                    }
                    return;
                }
                if (!SoldierCurios.available()) return;
                // Paired with m_85849_ in finally, so pose changes from the delegate are undone
                // even when it throws.
                pose.m_85836_();
                try {
                    // The delegate is created inside the try, so a LinkageError raised while
                    // loading or building the Curios-backed layer is caught like a render failure.
                    if (delegate == null) delegate = new SoldierCuriosLayer<>(parent);
                    delegate.m_6494_(pose, buffers, light, entity, walk, walkAmount, partial, age, yaw, pitch);
                } catch (RuntimeException | LinkageError ex) {
                    fail(ex);
                } finally { pose.m_85849_(); }
            }
        };
    }

    private SoldierCuriosClient() {}
}
