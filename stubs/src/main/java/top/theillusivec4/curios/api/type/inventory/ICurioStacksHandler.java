// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public interface ICurioStacksHandler {
    default IDynamicStackHandler getCosmeticStacks() { throw new UnsupportedOperationException("not written yet"); }
    default Map<UUID, AttributeModifier> getModifiers() { throw new UnsupportedOperationException("not written yet"); }
    default List<Boolean> getRenders() { throw new UnsupportedOperationException("not written yet"); }
    default IDynamicStackHandler getStacks() { throw new UnsupportedOperationException("not written yet"); }
    default boolean hasCosmetic() { throw new UnsupportedOperationException("not written yet"); }
}
