// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Holds only an item, a count and an optional tag; item uses go straight to the item.
 */
public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0); // EMPTY
    private final Item item;
    private int count;
    private CompoundTag tag;
    public ItemStack(Item p0) { this(p0, 1); }
    public ItemStack(Item p0, int p1) { this.item = p0 == null ? Items.f_41852_ : p0; this.count = p1; }
    public boolean m_150930_(Item p0) { return m_41720_() == p0; } // is(Item)
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int p0) { count = p0; } // setCount
    public void m_41769_(int p0) { count += p0; } // grow
    public void m_41774_(int p0) { count -= p0; } // shrink
    public int m_41741_() { return item.m_41459_(); } // getMaxStackSize
    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; } // isEmpty
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem
    /**
     * The custom name in the tag's display compound is ignored, unlike Minecraft, which shows it
     * in place of the item's name.
     */
    public Component m_41786_() { return item.m_7626_(this); } // getHoverName
    /**
     * Calls the item directly, unlike Minecraft, which first applies the adventure-mode placement
     * check and awards the use statistic on success.
     */
    public InteractionResult m_41661_(UseOnContext p0) { return m_41720_().m_6225_(p0); } // useOn
    public InteractionResultHolder<ItemStack> m_41682_(Level p0, Player p1, InteractionHand p2) { return m_41720_().m_7203_(p0, p1, p2); } // use
    public InteractionResult m_41647_(Player p0, LivingEntity p1, InteractionHand p2) { return m_41720_().m_6880_(this, p0, p1, p2); } // interactLivingEntity
    public static ItemStack m_41712_(CompoundTag p0) { // of(CompoundTag): an unknown id reads as EMPTY
        ResourceLocation id = ResourceLocation.m_135820_(p0.m_128461_("id"));
        Item item = id == null || !BuiltInRegistries.f_257033_.m_7804_(id) ? Items.f_41852_ : BuiltInRegistries.f_257033_.m_7745_(id);
        ItemStack stack = new ItemStack(item, p0.m_128445_("Count"));
        if (p0.m_128425_("tag", 10)) stack.tag = p0.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }
    public static boolean m_41728_(ItemStack p0, ItemStack p1) { // matches: same item, tags and count
        return p0.m_41613_() == p1.m_41613_() && m_150942_(p0, p1);
    }
    public static boolean m_150942_(ItemStack p0, ItemStack p1) { // isSameItemSameTags
        if (!p0.m_150930_(p1.m_41720_())) return false;
        return p0.m_41619_() && p1.m_41619_() || Objects.equals(p0.tag, p1.tag);
    }
    public CompoundTag m_41739_(CompoundTag p0) { // save
        p0.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        p0.m_128344_("Count", (byte) m_41613_());
        if (tag != null) p0.m_128365_("tag", tag.m_6426_());
        return p0;
    }
    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; } // getOrCreateTag
    public void m_41751_(CompoundTag p0) { tag = p0; } // setTag
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
