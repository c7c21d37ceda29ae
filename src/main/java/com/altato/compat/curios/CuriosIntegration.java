/*
 * Calls the Curios API directly for soldier entities; the public wrappers in SoldierCurios catch
 * its exceptions and mark the integration broken. probe checks by reflection that the needed API
 * methods exist; after that, init registers two Forge listeners. On the server, the tick listener
 * gives each soldier one extra ring slot, and the drops listener cancels curio drops when the
 * config turns them off. The rest lists a soldier's slots in Curios order, wraps one slot for
 * menus, looks up slot icons and copies a whole accessory inventory between soldiers through its
 * serialized tag.
 */
package com.altato.compat.curios;

import com.google.common.collect.HashMultimap;
import com.mojang.datafixers.util.Pair;
import com.altato.AltaToConfig;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.items.SlotItemHandler;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioDropsEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

final class CuriosIntegration {
    /**
     * Fixed modifier id, used by ensureDefaults to tell whether the bonus is already present, so
     * repeated ticks add the extra ring slot once instead of stacking it.
     */
    private static final UUID RING_BONUS =
            UUID.fromString("cc4bd07b-90bf-49cf-9331-b282ebbd0441");

    // Fails fast when the installed Curios build lacks any API method this integration relies on.
    static void probe() {
        // getMethod throws NoSuchMethodException when a signature is absent; it is turned into an
        // IllegalStateException, which SoldierCurios.init catches as a RuntimeException and treats
        // as an initialization failure.
        try {
            CuriosApi.class.getMethod("getCuriosInventory", LivingEntity.class);
            CuriosApi.class.getMethod("getSlot", String.class, Level.class);
            CuriosApi.class.getMethod("getCurio", ItemStack.class);
            ICurioStacksHandler.class.getMethod("getStacks");
            ICurioStacksHandler.class.getMethod("getCosmeticStacks");
            ICurioStacksHandler.class.getMethod("getRenders");
            ICuriosItemHandler.class.getMethod("writeTag");
            ICuriosItemHandler.class.getMethod("readTag", Tag.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Required Curios equipment API is unavailable", e);
        }
    }

    static void init() {
        MinecraftForge.EVENT_BUS.addListener(CuriosIntegration::tick);
        MinecraftForge.EVENT_BUS.addListener(CuriosIntegration::drops);
    }

    /**
     * Runs every living tick and acts only for soldiers on the server side. Once any error has set
     * the state to BROKEN, available() turns false and later ticks return at once.
     */
    private static void tick(LivingEvent.LivingTickEvent event) {
        if (!SoldierCurios.available()) return;
        try {
            if (event.getEntity() instanceof SoldierEntity soldier && !soldier.m_9236_().f_46443_) {
                ensureDefaults(soldier);
            }
        } catch (RuntimeException | LinkageError error) {
            SoldierCurios.fail("soldier tick", error);
        }
    }

    // Grants soldiers one extra ring slot through a transient modifier.
    private static void ensureDefaults(SoldierEntity soldier) {
        CuriosApi.getCuriosInventory(soldier).ifPresent(inventory -> {
            ICuriosItemHandler handler = inventory;
            ICurioStacksHandler ring = handler.getCurios().get("ring");
            // Without a "ring" slot type nothing is added. The containsKey check makes this step
            // idempotent, so it can run on every tick and before describe.
            if (ring != null && !ring.getModifiers().containsKey(RING_BONUS)) {
                HashMultimap<String, AttributeModifier> modifiers = HashMultimap.create();
                modifiers.put("ring", new AttributeModifier(RING_BONUS,
                        "Soldier extra ring", 1.0, AttributeModifier.Operation.ADDITION));
                handler.addTransientSlotModifiers(modifiers);
            }
        });
    }

    /**
     * ensureDefaults runs first so the list already includes the bonus ring slot for a soldier
     * that has not ticked yet.
     */
    static List<SoldierCurios.Descriptor> describe(SoldierEntity soldier) {
        ensureDefaults(soldier);
        ArrayList<SoldierCurios.Descriptor> result = new ArrayList<>();
        CuriosApi.getCuriosInventory(soldier).ifPresent(inventory -> {
            ICuriosItemHandler handler = inventory;
            // Slot types are sorted by their registered Curios order. Types with no registration
            // fall back to Integer.MAX_VALUE and so go last, and ties are broken by identifier, so
            // the list order is the same every time.
            handler.getCurios().entrySet().stream()
                    .sorted(Comparator.<Map.Entry<String, ICurioStacksHandler>>comparingInt(entry -> CuriosApi
                            .getSlot(entry.getKey(), soldier.m_9236_()).map(slot -> slot.getOrder())
                            .orElse(Integer.MAX_VALUE)).thenComparing(Map.Entry::getKey))
                    .forEach(entry -> {
                        ICurioStacksHandler stacks = entry.getValue();
                        // Normal slots come before cosmetic ones within a type. A ring type with 2
                        // slots plus cosmetics yields (ring,0,false), (ring,1,false),
                        // (ring,0,true), (ring,1,true).
                        for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                            result.add(new SoldierCurios.Descriptor(entry.getKey(), i, false));
                        }
                        if (stacks.hasCosmetic()) {
                            for (int i = 0; i < stacks.getCosmeticStacks().getSlots(); i++) {
                                result.add(new SoldierCurios.Descriptor(entry.getKey(), i, true));
                            }
                        }
                    });
        });
        return List.copyOf(result);
    }

    static Slot slot(SoldierEntity soldier, SoldierCurios.Descriptor d, int x, int y) {
        // Throws when the soldier has no Curios inventory or the identifier is no longer a slot
        // type. SoldierCurios.slot catches these and returns a disabled slot.
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(soldier).resolve().orElseThrow();
        ICurioStacksHandler group = handler.getCurios().get(d.identifier());
        IDynamicStackHandler stacks = d.cosmetic() ? group.getCosmeticStacks() : group.getStacks();
        return new SlotItemHandler(stacks, d.index(), x, y) {
            @Override public boolean m_8010_(Player player) {
                // Pickup is allowed for an empty slot; otherwise it is allowed only if a simulated
                // extraction of one item succeeds, so a curio that refuses extraction cannot be
                // taken out.
                return !m_6657_() || !stacks.extractItem(d.index(), 1, true).m_41619_();
            }

            public boolean m_150651_(Player player) {
                return true;
            }

            @Override public boolean m_5857_(ItemStack stack) {
                return stacks.isItemValid(d.index(), stack);
            }

            @Override public void m_5852_(ItemStack stack) {
                // Copied before super.set replaces the contents, so the comparison below sees the
                // old stack.
                ItemStack previous = m_7993_().m_41777_();
                super.m_5852_(stack);
                // The equip callback fires only when a non-empty stack is placed and it differs
                // from the previous one by ItemStack.m_41728_.
                if (stack.m_41619_() || ItemStack.m_41728_(previous, stack)) {
                    return;
                }
                // A cosmetic slot is always treated as visible; a normal slot uses the render flag
                // stored for its index.
                SlotContext context = new SlotContext(d.identifier(), soldier, d.index(), d.cosmetic(),
                        d.cosmetic() || group.getRenders().get(d.index()));
                CuriosApi.getCurio(stack).ifPresent(curio -> curio.onEquipFromUse(context));
            }

            // Each accessory slot holds at most one item, whatever the stack's own limit.
            @Override public int m_6641_() { return 1; }
            @Override public int m_5866_(ItemStack stack) { return 1; }
        };
    }

    /**
     * Pairs the InventoryMenu atlas with the slot type's icon; the result is null when the slot
     * type is not registered for this level.
     */
    static Pair<ResourceLocation, ResourceLocation> icon(SoldierCurios.Descriptor d, Level level) {
        return CuriosApi.getSlot(d.identifier(), level).map(slot -> Pair.of(InventoryMenu.f_39692_,
                slot.getIcon())).orElse(null);
    }

    static boolean transfer(SoldierEntity source, SoldierEntity target) {
        ICuriosItemHandler from = CuriosApi.getCuriosInventory(source).resolve().orElseThrow();
        ICuriosItemHandler to = CuriosApi.getCuriosInventory(target).resolve().orElseThrow();
        // The source tag is copied, and a second copy is read into the target. This keeps the
        // original untouched for the check below. The source soldier's accessories are not cleared
        // here.
        Tag original = from.writeTag().m_6426_();
        to.readTag(original.m_6426_());
        // A round trip that does not reproduce the same tag throws; SoldierCurios.transfer turns
        // this into a BROKEN state and a false result.
        if (!original.equals(to.writeTag())) {
            throw new IllegalStateException("Accessory transfer did not preserve serialized data");
        }
        return true;
    }

    private static void drops(CurioDropsEvent event) {
        if (!SoldierCurios.available()) return;
        try {
            if (event.getEntity() instanceof SoldierEntity soldier) {
                // Enemy soldiers read the ENEMY_* config pair. Drops are cancelled unless both the
                // general death-drop flag and the curio-drop flag are on.
                boolean enemy = soldier instanceof EnemySoldierEntity;
                boolean enabled = (enemy ? AltaToConfig.ENEMY_SOLDIER_DEATH_DROPS
                        : AltaToConfig.SOLDIER_DEATH_DROPS).get();
                boolean curios = (enemy ? AltaToConfig.ENEMY_SOLDIER_DROP_CURIOS
                        : AltaToConfig.SOLDIER_DROP_CURIOS).get();
                if (!enabled || !curios) event.setCanceled(true);
            }
        } catch (RuntimeException | LinkageError error) {
            SoldierCurios.fail("death drops", error);
        }
    }
}
