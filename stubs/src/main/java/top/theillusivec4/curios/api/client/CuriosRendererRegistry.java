// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.client;

import java.util.Optional;
import net.minecraft.world.item.Item;

public class CuriosRendererRegistry {
    public CuriosRendererRegistry() { }
    public static Optional<ICurioRenderer> getRenderer(Item p0) { throw new UnsupportedOperationException("not written yet"); }
}
