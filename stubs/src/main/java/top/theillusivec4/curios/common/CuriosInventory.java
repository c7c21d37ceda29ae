// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.common;

import com.google.common.collect.HashMultimap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioDropsEvent;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios' inventory of one living entity: a group per standard slot type, each with its stacks, as
 * many cosmetic stacks and render toggles; a group's size is its base size changed by its modifiers.
 * Kept per entity (equal entities, such as a client's copy with the same id, share it: this stands
 * in for Curios' sync packets).
 */
public final class CuriosInventory implements ICuriosItemHandler {
    public record SlotType(String getIdentifier, int getOrder, int getSize, boolean hasCosmetic, ResourceLocation getIcon) implements ISlotType { }
    public static final Map<String, ISlotType> SLOT_TYPES = new LinkedHashMap<>();
    static {
        for (Object[] t : new Object[][] {{"head", 40, true}, {"necklace", 60, false}, {"back", 70, true}, {"hands", 120, false},
                {"ring", 140, false}, {"belt", 160, false}, {"charm", 180, false}, {"curio", 200, false}}) {
            String id = (String) t[0];
            SLOT_TYPES.put(id, new SlotType(id, (int) t[1], 1, (boolean) t[2], new ResourceLocation("curios", "slot/empty_" + id + "_slot")));
        }
    }
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private final LivingEntity entity;
    private final Map<String, Group> curios = new LinkedHashMap<>();

    private CuriosInventory(LivingEntity entity) {
        this.entity = entity;
        SLOT_TYPES.values().forEach(type -> curios.put(type.getIdentifier(), new Group(type)));
    }

    public static CuriosInventory of(LivingEntity entity) { return INVENTORIES.computeIfAbsent(entity, CuriosInventory::new); }

    public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }

    public void addTransientSlotModifiers(HashMultimap<String, AttributeModifier> p0) {
        p0.forEach((id, modifier) -> {
            Group group = curios.get(id);
            if (group != null) {
                group.modifiers.put(modifier.m_22209_(), modifier);
                group.resize();
            }
        });
    }

    /** {Curios: [{Identifier, Stacks: [item + Slot], Cosmetics: [item + Slot], Renders: [1|0 per slot]}]}; modifiers are transient. */
    public Tag writeTag() {
        ListTag list = new ListTag();
        curios.forEach((id, group) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Identifier", id);
            entry.m_128365_("Stacks", group.stacks.save());
            entry.m_128365_("Cosmetics", group.cosmetics.save());
            entry.m_128385_("Renders", group.renders.stream().mapToInt(r -> r ? 1 : 0).toArray());
            list.add(entry);
        });
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Curios", list);
        return tag;
    }

    /** Replaces the contents of the groups the tag names; stacks beyond a group's size are dropped at the entity. */
    public void readTag(Tag p0) {
        if (!(p0 instanceof CompoundTag tag)) return;
        ListTag list = tag.m_128437_("Curios", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Group group = curios.get(entry.m_128461_("Identifier"));
            if (group == null) continue;
            group.stacks.load(entry.m_128437_("Stacks", 10));
            group.cosmetics.load(entry.m_128437_("Cosmetics", 10));
            int[] renders = entry.m_128465_("Renders");
            for (int s = 0; s < group.renders.size(); s++) group.renders.set(s, s >= renders.length || renders[s] != 0);
        }
    }

    /** Curios' death-drops handler, run by LivingEntity.die on the server: the curios leave their slots and drop unless CurioDropsEvent is canceled. */
    public static void dropOnDeath(LivingEntity entity, DamageSource source) {
        CuriosInventory inventory = INVENTORIES.get(entity);
        if (inventory == null || !ModList.get().isLoaded("curios") || !(entity.m_9236_() instanceof ServerLevel level) || entity.m_5833_()) return;
        List<ItemEntity> drops = new ArrayList<>();
        // All curios are emptied and dropped here with no check of the keepInventory game rule or
        // of per-item drop rules, unlike Curios' own handler, which applies both before anything
        // leaves a slot.
        for (Group group : inventory.curios.values()) {
            for (Stacks stacks : List.of(group.stacks, group.cosmetics)) {
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (!stacks.getStackInSlot(i).m_41619_()) drops.add(inventory.itemEntity(stacks.getStackInSlot(i)));
                    stacks.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }
        if (!drops.isEmpty() && !MinecraftForge.EVENT_BUS.post(new CurioDropsEvent(entity, inventory, source, drops))) drops.forEach(level::m_7967_);
    }

    private ItemEntity itemEntity(ItemStack stack) {
        ItemEntity item = new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack);
        item.m_32061_();
        return item;
    }

    private void lose(ItemStack stack) { // a stack that no longer has a slot
        if (!stack.m_41619_() && entity.m_9236_() instanceof ServerLevel level) level.m_7967_(itemEntity(stack));
    }

    private final class Group implements ICurioStacksHandler {
        private final ISlotType type;
        private final Stacks stacks = new Stacks(), cosmetics = new Stacks();
        private final List<Boolean> renders = new ArrayList<>();
        private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

        Group(ISlotType type) {
            this.type = type;
            resize();
        }

        public IDynamicStackHandler getStacks() { return stacks; }
        public IDynamicStackHandler getCosmeticStacks() { return cosmetics; }
        public List<Boolean> getRenders() { return renders; }
        public Map<UUID, AttributeModifier> getModifiers() { return Collections.unmodifiableMap(modifiers); }
        public boolean hasCosmetic() { return type.hasCosmetic(); }

        /** Base size, plus the ADDITION amounts, plus base times MULTIPLY_BASE, times (1 + MULTIPLY_TOTAL) each; never below 0. */
        void resize() {
            double size = type.getSize();
            for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) size += m.m_22218_();
            double base = size;
            for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) size += base * m.m_22218_();
            for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) size *= 1.0 + m.m_22218_();
            int slots = Math.max(0, (int) size);
            stacks.resize(slots);
            cosmetics.resize(slots);
            while (renders.size() < slots) renders.add(true);
            while (renders.size() > slots) renders.remove(renders.size() - 1);
        }
    }

    private final class Stacks implements IDynamicStackHandler {
        private final List<ItemStack> stacks = new ArrayList<>();

        public int getSlots() { return stacks.size(); }
        public ItemStack getStackInSlot(int p0) { return stacks.get(p0); }
        public void setStackInSlot(int p0, ItemStack p1) { stacks.set(p0, p1); }
        /** Only a curio fits a Curios slot. */
        public boolean isItemValid(int p0, ItemStack p1) { return !p1.m_41619_() && CuriosApi.getCurio(p1).isPresent(); }
        public ItemStack extractItem(int p0, int p1, boolean p2) {
            ItemStack stack = stacks.get(p0);
            if (p1 <= 0 || stack.m_41619_()) return ItemStack.f_41583_;
            int taken = Math.min(p1, stack.m_41613_());
            ItemStack out = stack.m_41777_();
            out.m_41764_(taken);
            if (!p2) {
                ItemStack rest = stack.m_41777_();
                rest.m_41764_(stack.m_41613_() - taken);
                stacks.set(p0, rest.m_41619_() ? ItemStack.f_41583_ : rest);
            }
            return out;
        }

        void resize(int size) {
            while (stacks.size() < size) stacks.add(ItemStack.f_41583_);
            while (stacks.size() > size) lose(stacks.remove(stacks.size() - 1));
        }

        ListTag save() {
            ListTag list = new ListTag();
            for (int i = 0; i < stacks.size(); i++) {
                if (stacks.get(i).m_41619_()) continue;
                CompoundTag item = stacks.get(i).m_41739_(new CompoundTag());
                item.m_128405_("Slot", i);
                list.add(item);
            }
            return list;
        }

        void load(ListTag list) {
            Collections.fill(stacks, ItemStack.f_41583_);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag item = list.m_128728_(i);
                int slot = item.m_128451_("Slot");
                ItemStack stack = ItemStack.m_41712_(item);
                if (slot >= 0 && slot < stacks.size()) stacks.set(slot, stack);
                else lose(stack);
            }
        }
    }
}
