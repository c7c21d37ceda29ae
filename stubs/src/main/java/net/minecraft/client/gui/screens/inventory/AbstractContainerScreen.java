// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** A screen over a menu: a centred image with the menu's slots, their items, the title and the inventory label. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T f_97732_; // menu
    protected final Component f_169604_; // playerInventoryTitle
    protected int f_97726_ = 176; // imageWidth
    protected int f_97727_ = 166; // imageHeight
    protected int f_97728_ = 8, f_97729_ = 6; // titleLabelX, titleLabelY
    protected int f_97730_ = 8, f_97731_; // inventoryLabelX, inventoryLabelY
    protected int f_97735_, f_97736_; // leftPos, topPos

    public AbstractContainerScreen(T p0, Inventory p1, Component p2) {
        super(p2);
        this.f_97732_ = p0;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    public T m_6262_() { return f_97732_; } // getMenu
    protected abstract void m_7286_(GuiGraphics p0, float p1, int p2, int p3); // renderBg
    @Override
    protected void m_7856_() { f_97735_ = (f_96543_ - f_97726_) / 2; f_97736_ = (f_96544_ - f_97727_) / 2; } // init
    @Override
    public void m_88315_(GuiGraphics p0, int p1, int p2, float p3) { // render: background, slots with their items, labels
        m_7286_(p0, p3, p1, p2);
        p0.m_280168_().m_85836_();
        p0.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        for (Slot slot : f_97732_.f_38839_) {
            p0.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            p0.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        }
        m_280003_(p0, p1, p2);
        p0.m_280480_(f_97732_.m_142621_(), p1 - f_97735_ - 8, p2 - f_97736_ - 8); // the carried stack, under the mouse
        p0.m_280168_().m_85849_();
    }
    protected void m_280003_(GuiGraphics p0, int p1, int p2) { // renderLabels
        p0.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        p0.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }
    @Override
    public boolean m_6375_(double p0, double p1, int p2) { // mouseClicked: a click on a slot (with shift held, a quick move)
        for (Slot slot : f_97732_.f_38839_) {
            double x = p0 - f_97735_ - slot.f_40220_, y = p1 - f_97736_ - slot.f_40221_;
            if (slot.m_6659_() && x >= -1 && x < 17 && y >= -1 && y < 17) {
                m_6597_(slot, slot.f_40219_, p2, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }
    protected void m_6597_(Slot p0, int p1, int p2, ClickType p3) { // slotClicked: the game mode sends the click to the server
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, p1, p2, p3, f_96541_.f_91074_);
    }
    @Override
    public boolean m_7933_(int p0, int p1, int p2) { // keyPressed: Escape or the inventory key (E) closes
        if (super.m_7933_(p0, p1, p2)) return true;
        if (p0 == 69) { m_7379_(); return true; }
        return false;
    }
    @Override
    public boolean m_7043_() { return false; } // isPauseScreen
}
