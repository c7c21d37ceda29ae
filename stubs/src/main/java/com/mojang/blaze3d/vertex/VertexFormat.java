// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

/** A vertex layout, known here by its name only. */
public class VertexFormat {
    private final String name;
    public VertexFormat() { this("unnamed"); }
    public VertexFormat(String name) { this.name = name; }
    @Override
    public String toString() { return name; }
    public static enum Mode {
        DEBUG_LINES, DEBUG_LINE_STRIP, LINES, LINE_STRIP, QUADS, TRIANGLES, TRIANGLE_FAN, TRIANGLE_STRIP;
    }
}
