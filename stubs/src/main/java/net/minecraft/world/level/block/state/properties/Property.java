// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public class Property<T> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }
    public String m_61708_() { return name; } // getName
    public String m_6940_(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(value); } // getName(value)

    @Override
    public String toString() { return "Property{name=" + name + ", clazz=" + clazz + "}"; }
}
