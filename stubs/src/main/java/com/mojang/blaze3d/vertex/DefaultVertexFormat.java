// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static VertexFormat f_85815_; // POSITION_COLOR
    public DefaultVertexFormat() { }
}
