// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api;

import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public class CuriosApi {
    private CuriosApi() { }
    /** An item implementing {@link ICurio} is its own curio (the stand-in for the curio capability); other stacks have none. */
    public static LazyOptional<ICurio> getCurio(ItemStack p0) { return p0.m_41720_() instanceof ICurio curio ? LazyOptional.of(() -> curio) : LazyOptional.empty(); }
    /** Every living entity has a Curios inventory with the standard slot types. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity p0) { return p0 == null ? LazyOptional.empty() : LazyOptional.of(() -> CuriosInventory.of(p0)); }
    public static Optional<ISlotType> getSlot(String p0, Level p1) { return Optional.ofNullable(CuriosInventory.SLOT_TYPES.get(p0)); }
}
