// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api;

import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    public CuriosApi() { }
    public static LazyOptional<ICurio> getCurio(ItemStack p0) { throw new UnsupportedOperationException("not written yet"); }
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity p0) { throw new UnsupportedOperationException("not written yet"); }
    public static Optional<ISlotType> getSlot(String p0, Level p1) { throw new UnsupportedOperationException("not written yet"); }
}
