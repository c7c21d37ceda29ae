// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    EASY, HARD, NORMAL, PEACEFUL;
    public String m_19036_() { return name().toLowerCase(Locale.ROOT); } // getKey
}
