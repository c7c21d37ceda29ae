// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

/** How a batch of vertices is drawn: here its name and texture, which also key the batches of a buffer source. */
public abstract class RenderType {
    private final String name;
    private final ResourceLocation texture;
    public RenderType() { this("unnamed", null); }
    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }
    private static RenderType of(String name, ResourceLocation texture) { return new RenderType(name, texture) { }; }
    public static RenderType m_110458_(ResourceLocation p0) { return of("entity_cutout_no_cull", p0); } // entityCutoutNoCull
    public static RenderType m_110431_(ResourceLocation p0) { return of("armor_cutout_no_cull", p0); } // armorCutoutNoCull
    public static RenderType m_110446_(ResourceLocation p0) { return of("entity_cutout", p0); } // entityCutout
    public String name() { return name; }
    public ResourceLocation texture() { return texture; }
    @Override
    public boolean equals(Object o) { return o instanceof RenderType r && name.equals(r.name) && Objects.equals(texture, r.texture); }
    @Override
    public int hashCode() { return Objects.hash(name, texture); }
    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
