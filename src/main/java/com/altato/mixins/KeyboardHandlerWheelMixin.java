/*
 * Runs at the head of KeyboardHandler's m_90893_ and forwards every key press to
 * WheelInteractionController. When the key is Escape and onEscape returns true, it cancels the
 * original handler.
 */
package com.altato.mixins;

import com.altato.client.WheelInteractionController;

import net.minecraft.client.KeyboardHandler;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerWheelMixin {

    @SuppressWarnings("null")
    @Inject(method = "m_90893_", at = @At("HEAD"), cancellable = true)
    private void altato$cancelWheel(long window, int key, int scanCode, int action, int mods, CallbackInfo ci) {
        // Action 1 is GLFW's press value, so releases and repeats are not queued.
        if (action == 1) WheelInteractionController.queueKeyboardPress(key, scanCode);
        // The Escape press is queued before onEscape is asked, and the original handler runs on
        // whenever onEscape returns false.
        if (key == GLFW.GLFW_KEY_ESCAPE && action == 1
                && WheelInteractionController.onEscape()) {
            ci.cancel();
        }
    }
}
