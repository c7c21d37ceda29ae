// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import java.util.Map;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    default void addTransientSlotModifiers(HashMultimap<String, AttributeModifier> p0) { throw new UnsupportedOperationException("not written yet"); }
    default Map<String, ICurioStacksHandler> getCurios() { throw new UnsupportedOperationException("not written yet"); }
    default void readTag(Tag p0) { throw new UnsupportedOperationException("not written yet"); }
    default Tag writeTag() { throw new UnsupportedOperationException("not written yet"); }
}
