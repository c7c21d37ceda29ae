// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Object> values;

    protected StateHolder(O owner, Map<Property<?>, Object> values) { this.owner = owner; this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) values.get(p);
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p0, V p1) { // setValue(Property<T>, V)
        // Only the property is checked: a value the property does not allow is stored here, where
        // Minecraft throws.
        if (!values.containsKey(p0)) throw new IllegalArgumentException("Cannot set property " + p0 + " as it does not exist in " + owner);
        Map<Property<?>, Object> next = new LinkedHashMap<>(values);
        next.put(p0, p1);
        return ((Block) owner).stateFor(next);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (values.isEmpty()) return String.valueOf(owner);
        return owner + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_(e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
