// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

public enum Pose {
    CROUCHING, DYING, FALL_FLYING, LONG_JUMPING, SLEEPING, SPIN_ATTACK, STANDING, SWIMMING;
}
