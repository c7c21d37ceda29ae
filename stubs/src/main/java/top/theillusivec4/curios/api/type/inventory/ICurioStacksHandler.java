// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** One slot id's group: its stacks, as many cosmetic stacks, a render toggle per slot, the modifiers on its size. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getCosmeticStacks();
    Map<UUID, AttributeModifier> getModifiers();
    List<Boolean> getRenders();
    IDynamicStackHandler getStacks();
    boolean hasCosmetic();
}
