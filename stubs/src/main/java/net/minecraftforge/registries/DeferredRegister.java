// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> p0, String p1) { throw new UnsupportedOperationException("not written yet"); }
    public <I extends T> RegistryObject<I> register(String p0, Supplier<? extends I> p1) { throw new UnsupportedOperationException("not written yet"); }
    public void register(IEventBus p0) { throw new UnsupportedOperationException("not written yet"); }
}
