// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import java.util.Map;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** An entity's Curios inventory: one stacks handler per slot id. */
public interface ICuriosItemHandler {
    /** Adds (or replaces, by id) modifiers on the named slot groups' sizes; they are not saved. */
    void addTransientSlotModifiers(HashMultimap<String, AttributeModifier> p0);
    Map<String, ICurioStacksHandler> getCurios();
    void readTag(Tag p0);
    Tag writeTag();
}
