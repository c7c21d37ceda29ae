// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

/** A consumer with an optional default colour that stands for every vertex's own. */
public abstract class DefaultedVertexConsumer implements VertexConsumer {
    protected boolean defaultColorSet;
    protected int defaultR = 255, defaultG = 255, defaultB = 255, defaultA = 255;
    public DefaultedVertexConsumer() { }
    @Override
    public void m_7404_(int p0, int p1, int p2, int p3) { defaultR = p0; defaultG = p1; defaultB = p2; defaultA = p3; defaultColorSet = true; } // defaultColor
    @Override
    public void m_141991_() { defaultColorSet = false; } // unsetDefaultColor
}
