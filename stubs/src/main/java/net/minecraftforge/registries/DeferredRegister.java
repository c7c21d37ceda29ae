// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries of one registry for one mod, created and registered in order when RegisterEvent is posted on its bus. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredOnBus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> p0, String p1) { return new DeferredRegister<>(p0, p1); }

    public <I extends T> RegistryObject<I> register(String p0, Supplier<? extends I> p1) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, p0);
        for (RegistryObject<? extends T> known : entries.keySet()) {
            if (known.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + p0);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put(object, p1);
        return object;
    }

    public void register(IEventBus p0) {
        if (registeredOnBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredOnBus = true;
        p0.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> addEntries());
    }

    @SuppressWarnings("unchecked")
    private void addEntries() {
        // Every RegisterEvent on the bus reaches this listener, and only the first one fills the
        // entries. Forge instead posts one RegisterEvent per registry, and a DeferredRegister
        // fills its entries only on the event for its own registry.
        if (seenRegisterEvent) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            registry.register(entry.getKey().getId(), value);
            ((RegistryObject<T>) entry.getKey()).fill(value);
        }
    }
}
