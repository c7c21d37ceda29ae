// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only the two boolean rules registered below, each a plain flag keyed by its id, unlike
 * Minecraft, which registers many boolean and integer rules.
 */
public class GameRules {
    private static final List<GameRules.Key<GameRules.BooleanValue>> BOOLEANS = new ArrayList<>();
    public static final GameRules.Key<GameRules.BooleanValue> f_46134_ = register("doMobSpawning", true); // RULE_DOMOBSPAWNING
    public static final GameRules.Key<GameRules.BooleanValue> f_46140_ = register("doDaylightCycle", true); // RULE_DAYLIGHT
    private final Map<GameRules.Key<?>, Object> rules = new LinkedHashMap<>();

    public GameRules() { for (GameRules.Key<GameRules.BooleanValue> k : BOOLEANS) rules.put(k, new BooleanValue(k.defaultValue)); }

    private static GameRules.Key<GameRules.BooleanValue> register(String id, boolean defaultValue) {
        GameRules.Key<GameRules.BooleanValue> k = new Key<>(id, defaultValue);
        BOOLEANS.add(k);
        return k;
    }
    public CompoundTag m_46163_() { // createTag
        CompoundTag tag = new CompoundTag();
        rules.forEach((k, v) -> tag.m_128359_(k.id, v.toString()));
        return tag;
    }
    @SuppressWarnings("unchecked")
    public <T> T m_46170_(GameRules.Key<T> p0) { return (T) rules.get(p0); } // getRule
    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> k) { return m_46170_(k).m_46223_(); } // getBoolean
    public static class BooleanValue {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public boolean m_46223_() { return value; } // get
        /**
         * The server argument is ignored and nothing is notified, unlike Minecraft, which runs the
         * rule's change callback.
         */
        public void m_46246_(boolean p0, MinecraftServer p1) { value = p0; } // set(boolean, MinecraftServer)

        @Override
        public String toString() { return Boolean.toString(value); }
    }
    public static class Key<T> {
        private final String id;
        private final boolean defaultValue;
        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        @Override
        public String toString() { return id; }
    }
}
