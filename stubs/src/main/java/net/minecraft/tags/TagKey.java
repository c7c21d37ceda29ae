// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.tags;

/** A named tag; a block lists the tags it is in (Block.tags). */
public record TagKey<T>(String id) {}
