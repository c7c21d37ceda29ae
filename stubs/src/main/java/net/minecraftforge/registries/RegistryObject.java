// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** A registry entry by id: empty until its DeferredRegister sees the RegisterEvent. */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;
    public RegistryObject() { this(null); }
    RegistryObject(ResourceLocation name) { this.name = name; }
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + name); } // get
    public ResourceLocation getId() { return name; }
    public boolean isPresent() { return value != null; }
    void fill(T value) { this.value = value; }
}
