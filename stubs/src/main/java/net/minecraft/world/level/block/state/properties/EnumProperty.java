// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T> extends Property<T> {
    protected EnumProperty(String name, Class<T> clazz) { super(name, clazz); }
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz); } // create
}
