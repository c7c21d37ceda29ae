// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: its type, window id and slots; shift-click moves and validity are the subclass's. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_(); // slots
    public final int f_38840_; // containerId
    private final MenuType<?> menuType;
    protected AbstractContainerMenu(MenuType<?> p0, int p1) { menuType = p0; f_38840_ = p1; }
    public MenuType<?> m_6772_() { return menuType; } // getType
    protected Slot m_38897_(Slot p0) { p0.f_40219_ = f_38839_.size(); f_38839_.add(p0); return p0; } // addSlot
    public Slot m_38853_(int p0) { return f_38839_.get(p0); } // getSlot
    private ItemStack carried = ItemStack.f_41583_;
    public ItemStack m_142621_() { return carried; } // getCarried: the stack on the cursor
    public void m_142503_(ItemStack p0) { carried = p0; } // setCarried
    /**
     * clicked(slotId, button, clickType, player), left (0) or right (1) button. A shift-click runs quickMoveStack until
     * the slot's stack stops moving. A plain click with an empty cursor takes the slot's stack (right: half of it); with a
     * carried stack it places it in an empty or like slot (right: one), or swaps it with the slot's other stack.
     */
    public void m_150399_(int p0, int p1, ClickType p2, Player p3) {
        if (p0 < 0 || p0 >= f_38839_.size() || p1 > 1) return;
        Slot slot = f_38839_.get(p0);
        if (p2 == ClickType.QUICK_MOVE) {
            for (ItemStack moved = slot.m_8010_(p3) ? m_7648_(p3, p0) : ItemStack.f_41583_; !moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_()); ) moved = m_7648_(p3, p0);
            return;
        }
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (in.m_41619_() || !slot.m_8010_(p3)) return;
            carried = slot.m_6201_(p1 == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
            slot.m_142406_(p3, carried);
        } else if (slot.m_5857_(carried) && (in.m_41619_() || ItemStack.m_150942_(in, carried))) {
            int n = Math.min(p1 == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - in.m_41613_());
            if (n <= 0) return;
            ItemStack placed = carried.m_41777_();
            placed.m_41764_(in.m_41613_() + n);
            carried.m_41774_(n);
            slot.m_5852_(placed);
        } else if (slot.m_5857_(carried) && slot.m_8010_(p3) && carried.m_41613_() <= slot.m_5866_(carried)) {
            ItemStack taken = slot.m_6201_(in.m_41613_());
            slot.m_5852_(carried);
            carried = taken;
        }
    }
    // quickMoveStack and stillValid are abstract in the game; each menu answers them itself.
    public abstract ItemStack m_7648_(Player p0, int p1); // quickMoveStack
    public abstract boolean m_6875_(Player p0); // stillValid
    protected boolean m_38903_(ItemStack p0, int p1, int p2, boolean p3) { // moveItemStackTo(stack, from, to, reverse): merges into matching stacks, then empty slots
        boolean moved = false;
        for (int pass = 0; pass < 2 && !p0.m_41619_(); pass++) {
            for (int n = 0; n < p2 - p1 && !p0.m_41619_(); n++) {
                Slot slot = f_38839_.get(p3 ? p2 - 1 - n : p1 + n);
                ItemStack in = slot.m_7993_();
                if (pass == 0 && !in.m_41619_() && ItemStack.m_150942_(p0, in)) {
                    int room = Math.min(slot.m_5866_(in), in.m_41741_()) - in.m_41613_();
                    int take = Math.min(room, p0.m_41613_());
                    if (take > 0) { in.m_41769_(take); p0.m_41774_(take); slot.m_6654_(); moved = true; }
                } else if (pass == 1 && in.m_41619_() && slot.m_5857_(p0)) {
                    int take = Math.min(p0.m_41613_(), slot.m_5866_(p0));
                    ItemStack placed = p0.m_41777_();
                    placed.m_41764_(take);
                    p0.m_41774_(take);
                    slot.m_5852_(placed);
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
