// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static GameRules.Key<GameRules.BooleanValue> f_46134_; // RULE_DOMOBSPAWNING?
    public static GameRules.Key<GameRules.BooleanValue> f_46140_; // RULE_DAYLIGHT?
    public GameRules() { }
    public CompoundTag m_46163_() { throw new UnsupportedOperationException("not written yet"); } // createTag
    public <T> T m_46170_(GameRules.Key<T> p0) { throw new UnsupportedOperationException("not written yet"); } // getRule
    public static class BooleanValue {
        public BooleanValue() { }
        public void m_46246_(boolean p0, MinecraftServer p1) { throw new UnsupportedOperationException("not written yet"); } // set(boolean, MinecraftServer)
    }
    public static class Key<T> {
        public Key() { }
    }
}
