// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED, BREACH, COCOA, DAMAGE_CAUTIOUS, DAMAGE_FIRE, DAMAGE_OTHER, DANGER_FIRE, DANGER_OTHER, DANGER_POWDER_SNOW, DOOR_IRON_CLOSED, DOOR_OPEN, DOOR_WOOD_CLOSED, FENCE, LAVA, LEAVES, OPEN, POWDER_SNOW, RAIL, STICKY_HONEY, TRAPDOOR, UNPASSABLE_RAIL, WALKABLE, WALKABLE_DOOR, WATER, WATER_BORDER;
}
