// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.client;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;

/** The curio renderer per item: registered as a supplier, built on first use. */
public class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> SUPPLIERS = new ConcurrentHashMap<>();
    private static final Map<Item, ICurioRenderer> RENDERERS = new ConcurrentHashMap<>();
    private CuriosRendererRegistry() { }
    public static void register(Item item, Supplier<ICurioRenderer> renderer) { SUPPLIERS.put(item, renderer); RENDERERS.remove(item); }
    public static Optional<ICurioRenderer> getRenderer(Item p0) {
        Supplier<ICurioRenderer> supplier = SUPPLIERS.get(p0);
        return supplier == null ? Optional.empty() : Optional.of(RENDERERS.computeIfAbsent(p0, item -> supplier.get()));
    }
}
