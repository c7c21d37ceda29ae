/*
 * Wraps every Curios feature used by the rest of the mod behind a health state, and falls back to
 * empty lists, fallback values or disabled slots when Curios is missing or has thrown. init must
 * run first: it registers the warning listener, probes and initialises CuriosIntegration, then
 * sets OK or UNTESTED by exact version match. Each delegated call catches RuntimeException and
 * LinkageError and passes it to fail, which sets BROKEN; nothing here sets the state back, so
 * available() stays false afterwards. Descriptor lists are also written to and read from network
 * buffers.
 */
package com.altato.compat.curios;

import com.mojang.datafixers.util.Pair;
import com.altato.AltaToMod;
import com.altato.entity.SoldierEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

public final class SoldierCurios {
    /**
     * Names one accessory slot: its slot type identifier, its position within that type, and
     * whether it is the cosmetic copy.
     */
    public record Descriptor(String identifier, int index, boolean cosmetic) {}

    public enum State { MISSING, OK, UNTESTED, BROKEN }

    /**
     * Volatile because the tick listeners read it alongside the calls that change it. Before init
     * it is UNTESTED, which available() treats as usable whenever Curios is loaded.
     */
    private static volatile State state = State.UNTESTED;
    private static boolean logged;
    private static String reason = "";

    /**
     * Returns the installed Curios version string, or "missing" when no such mod container exists.
     */
    private static String version() {
        return ModList.get().getModContainerById("curios")
                .map(m -> m.getModInfo().getVersion().toString())
                .orElse("missing");
    }

    // Last message shown per player and logical side, so each warning is sent only once.
    private static final Map<UUID, String> notifications = new ConcurrentHashMap<>();

    private static void warn(TickEvent.PlayerTickEvent event) {
        // Checks once every 40 player ticks, at the end phase. OK and MISSING map to an empty
        // message, so nothing is sent in those states.
        if (event.phase != TickEvent.Phase.END || event.player.f_19797_ % 40 != 0) return;
        String message = state == State.BROKEN ? reason : state == State.UNTESTED ? "untested" : "";
        // The key is a name-based UUID built from the player's UUID plus the client-side flag, so
        // each logical side keeps its own entry. put returns the previous message, and the player
        // is told only when the text changes; for example, moving from UNTESTED to BROKEN sends a
        // second notice.
        if (!message.isEmpty() && !message.equals(notifications.put(UUID.nameUUIDFromBytes((event.player.m_20148_().toString() + event.player.m_9236_().f_46443_).getBytes(StandardCharsets.UTF_8)), message)))
            event.player.m_213846_(Component.m_237110_(state == State.BROKEN
                    ? "steves_army.curios.disabled" : "steves_army.curios.untested",
                    version(), "5.14.1+1.20.1", message));
    }

    public static State state() { return state; }
    public static boolean available() {
        return state == State.OK || (state == State.UNTESTED && ModList.get().isLoaded("curios"));
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(SoldierCurios::warn);
        if (!ModList.get().isLoaded("curios")) {
            state = State.MISSING;
            return;
        }
        try {
            CuriosIntegration.probe();
            CuriosIntegration.init();
            // An exact match with the tested version gives OK. Any other version stays usable as
            // UNTESTED, but players get the periodic warning.
            state = version().equals("5.14.1+1.20.1") ? State.OK : State.UNTESTED;
        } catch (RuntimeException | LinkageError error) {
            fail("initialization", error);
        }
    }

    static void fail(String feature, Throwable error) {
        // VirtualMachineError and ThreadDeath are rethrown instead of being treated as Curios
        // faults. Only the first failure sets reason, and the warning is logged at most once.
        if (error instanceof VirtualMachineError || error instanceof ThreadDeath) throw (Error) error;
        if (state == State.BROKEN) return;
        reason = feature + ": " + error.getClass().getSimpleName();
        state = State.BROKEN;
        if (!logged) {
            logged = true;
            AltaToMod.LOGGER.warn("Curios disabled during {} (installed={}, tested=5.14.1): {}",
                    feature, version(), error.toString());
        }
    }

    public static List<Descriptor> describe(SoldierEntity soldier) {
        if (!available()) return List.of();
        try {
            return CuriosIntegration.describe(soldier);
        } catch (RuntimeException | LinkageError e) {
            fail("slot discovery", e);
            return List.of();
        }
    }

    /**
     * Runs the action only while available, and on a caught error marks the state broken and
     * returns the fallback. This is the shape every other entry point here follows.
     */
    public static <T> T guarded(String operation, Supplier<T> action, T fallback) {
        if (!available()) return fallback;
        try {
            return action.get();
        } catch (RuntimeException | LinkageError e) {
            fail(operation, e);
            return fallback;
        }
    }

    public static void guarded(String operation, Runnable action) {
        // Adapts a Runnable to the Supplier form; the boolean result is discarded.
        guarded(operation, () -> { action.run(); return true; }, false);
    }

    public static Slot slot(SoldierEntity soldier, Descriptor descriptor, int x, int y) {
        try {
            Slot backing = CuriosIntegration.slot(soldier, descriptor, x, y);
            // A proxy over a dummy one-item container, where every operation is routed to the
            // Curios slot through guarded. A failure during use therefore disables the slot rather
            // than breaking the open menu.
            return new Slot(new SimpleContainer(1), 0, x, y) {
                // The last copy read from the backing slot. It is returned once the integration
                // becomes unavailable, so the menu keeps showing the last known item instead of
                // going empty.
                private ItemStack snapshot = ItemStack.f_41583_;

                @Override public ItemStack m_7993_() {
                    if (!available()) return snapshot;
                    return guarded("slot read", () -> {
                        snapshot = backing.m_7993_().m_41777_();
                        return backing.m_7993_();
                    }, snapshot);
                }
                @Override public boolean m_6659_() { return available(); }
                @Override public void m_5852_(ItemStack stack) { guarded("slot write", () -> backing.m_5852_(stack)); }
                @Override public void m_6654_() { guarded("slot changed", backing::m_6654_); }
                @Override public ItemStack m_6201_(int amount) { return guarded("slot remove", () -> backing.m_6201_(amount), ItemStack.f_41583_); }
                @Override public boolean m_5857_(ItemStack stack) { return guarded("slot insert check", () -> backing.m_5857_(stack), false); }
                @Override public boolean m_8010_(Player player) { return guarded("slot extract check", () -> backing.m_8010_(player), false); }
                @Override public int m_6641_() { return 1; }
                @Override public int m_5866_(ItemStack stack) { return 1; }
            };
        } catch (RuntimeException | LinkageError e) {
            fail("slot creation", e);
            // Used when the Curios slot cannot be built: it is inactive and refuses both placement
            // and pickup.
            return new Slot(new SimpleContainer(1), 0, x, y) {
                @Override public boolean m_6659_() { return false; }
                @Override public boolean m_5857_(ItemStack stack) { return false; }
                @Override public boolean m_8010_(Player player) { return false; }
            };
        }
    }

    public static Pair<ResourceLocation, ResourceLocation> icon(Descriptor descriptor, Level level) {
        if (!available()) return null;
        try {
            return CuriosIntegration.icon(descriptor, level);
        } catch (RuntimeException | LinkageError e) {
            fail("slot icon", e);
            return null;
        }
    }

    public static boolean transfer(SoldierEntity source, SoldierEntity target) {
        // When unavailable, the result is true only if Curios is not loaded, because there is
        // nothing to copy. It is false when Curios is loaded but the state is BROKEN.
        if (!available()) return state == State.MISSING || !ModList.get().isLoaded("curios");
        try {
            return CuriosIntegration.transfer(source, target);
        } catch (RuntimeException | LinkageError e) {
            fail("role transfer", e);
            return false;
        }
    }

    public static void write(FriendlyByteBuf buf, List<Descriptor> descriptors) {
        // Wire format: a varint count, then for each descriptor its identifier string, its index
        // as a varint and the cosmetic flag. read must consume the fields in this same order.
        buf.m_130130_(descriptors.size());
        for (Descriptor d : descriptors) {
            buf.m_130070_(d.identifier());
            buf.m_130130_(d.index());
            buf.writeBoolean(d.cosmetic());
        }
    }

    public static List<Descriptor> read(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The count is checked before allocating, so a malformed packet cannot request a huge
        // list. Identifiers are limited to 256 characters by the read call below.
        if (count < 0 || count > 4096) throw new IllegalArgumentException("Invalid accessory count");
        ArrayList<Descriptor> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
            result.add(new Descriptor(buf.m_130136_(256), buf.m_130242_(), buf.readBoolean()));
        return List.copyOf(result);
    }

    private SoldierCurios() {}
}
