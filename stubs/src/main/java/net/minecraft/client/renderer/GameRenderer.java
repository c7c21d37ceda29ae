// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public GameRenderer() { }
    public Camera m_109153_() { throw new UnsupportedOperationException("not written yet"); } // getMainCamera
    public static ShaderInstance m_172811_() { throw new UnsupportedOperationException("not written yet"); } // getPositionColorShader
}
