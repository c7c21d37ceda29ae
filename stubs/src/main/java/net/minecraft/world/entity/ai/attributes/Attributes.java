// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static Attribute f_22276_; // MAX_HEALTH
    public static Attribute f_22278_; // KNOCKBACK_RESISTANCE
    public static Attribute f_22279_; // MOVEMENT_SPEED
    public Attributes() { }
}
