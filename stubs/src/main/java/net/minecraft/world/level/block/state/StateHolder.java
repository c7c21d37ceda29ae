// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

public class StateHolder<O, S> {
    public StateHolder() { }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p0, V p1) { throw new UnsupportedOperationException("not written yet"); } // setValue(Property<T>, V)
}
