// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    public Font f_91062_; // font
    public GameRenderer f_91063_; // gameRenderer
    public Options f_91066_; // options
    public ClientLevel f_91073_; // level (ClientLevel)
    public LocalPlayer f_91074_; // player (LocalPlayer)
    public HitResult f_91077_; // hitResult
    public Screen f_91080_; // screen
    public Minecraft() { }
    public static Minecraft m_91087_() { throw new UnsupportedOperationException("not written yet"); } // getInstance
    public Window m_91268_() { throw new UnsupportedOperationException("not written yet"); } // getWindow
    public RenderBuffers m_91269_() { throw new UnsupportedOperationException("not written yet"); } // renderBuffers
    public boolean m_91302_() { throw new UnsupportedOperationException("not written yet"); } // isWindowActive
}
