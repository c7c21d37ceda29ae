/*
 * Registers "/curios_probe" on the command event, together with a ring item that implements
 * ICurio. Its subcommands read and drive SoldierCurios, the soldier menu, each soldier's Curios
 * inventory, four config booleans and the Curios renderer registry, and print the answers as
 * "[probe] ..." lines that CuriosJobsTest matches. The one shared piece of state is RING,
 * registered when the class loads. Subcommands act on the command source's level: describe and
 * equip act on every living soldier, while menu and break use only the first.
 */
package com.altato.curios;

import com.altato.AltaToConfig;
import com.altato.compat.curios.SoldierCurios;
import com.altato.entity.SoldierEntity;
import com.altato.inventory.SoldierInventory;
import com.altato.inventory.SoldierInventoryMenu;

import com.mojang.brigadier.arguments.StringArgumentType;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Test fixture the launcher loads from the test class path: "/curios_probe ..." stands in for what a
 * player does with Curios that the stand-in host has no verb for (a curio item, the client's menu
 * factory, the config file), and prints what the mod's Curios integration answers.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class CuriosProbe {
    /** A ring curio; it says when it is equipped from use. */
    public static final class Ring extends Item implements ICurio {
        /**
         * Prints the slot identifier and index the ring entered, plus the entity's m_19879_ value;
         * the menu test expects "equipped ring#1 on 2".
         */
        @Override public void onEquipFromUse(SlotContext context) {
            System.out.println("[probe] equipped " + context.identifier() + "#" + context.index() + " on " + context.entity().m_19879_());
        }
    }

    /**
     * Every subcommand and the renderer refer to this single instance, for example rings counts
     * only stacks of RING.
     */
    static final Item RING = BuiltInRegistries.f_257033_.register(new ResourceLocation("curios_probe", "ring"), new Ring());

    /**
     * Only static handlers; never instantiated.
     */
    private CuriosProbe() {}

    /**
     * Builds the whole command tree at registration; every branch returns 1 when it finishes, most
     * of them through say.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("curios_probe")
                .then(Commands.m_82127_("state").executes(ctx -> say("state " + SoldierCurios.state() + " available " + SoldierCurios.available())))
                .then(Commands.m_82127_("describe").executes(ctx -> {
                    // One line per soldier: identifier#index, "c" for a cosmetic slot, then the
                    // second element of the icon pair, e.g. "ring#1 curios:slot/empty_ring_slot".
                    for (SoldierEntity s : soldiers(ctx.getSource().m_81372_())) {
                        List<String> slots = new ArrayList<>();
                        for (SoldierCurios.Descriptor d : SoldierCurios.describe(s))
                            slots.add(d.identifier() + "#" + d.index() + (d.cosmetic() ? "c" : "") + " " + SoldierCurios.icon(d, s.m_9236_()).getSecond());
                        say(s.m_19879_() + " " + slots);
                    }
                    return 1;
                }))
                .then(Commands.m_82127_("menu").executes(ctx -> {
                    // The soldier's descriptors travel as the menu's extra data, as when the owner opens it.
                    SoldierEntity s = soldiers(ctx.getSource().m_81372_()).get(0);
                    // The buffer must hold what SoldierInventoryMenu's buffer constructor reads,
                    // in order: the soldier's m_19879_ value written by m_130130_, then the
                    // descriptors written by SoldierCurios.write.
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    buf.m_130130_(s.m_19879_());
                    List<SoldierCurios.Descriptor> descriptors = SoldierCurios.describe(s);
                    SoldierCurios.write(buf, descriptors);
                    SoldierInventoryMenu menu = new SoldierInventoryMenu(7, ctx.getSource().m_81375_().m_150109_(), buf);
                    // Menu slots begin with SoldierInventory.SIZE soldier slots, followed by one
                    // slot per descriptor in describe order. With 26 soldier slots and ring#1 at
                    // descriptor position 7 (head, head c, necklace, back, back c, hands, ring#0,
                    // ring#1), this gives menu index 33.
                    Slot ring = menu.f_38839_.get(SoldierInventory.SIZE + descriptors.indexOf(new SoldierCurios.Descriptor("ring", 1, false)));
                    // Prints what m_5857_ returns for a ring and for Items.f_42398_; the test
                    // expects true, then false.
                    say("menu " + menu.f_38839_.size() + " slots; ring#1 takes ring " + ring.m_5857_(new ItemStack(RING))
                            + ", stick " + ring.m_5857_(new ItemStack(Items.f_42398_)));
                    // Places the ring through the menu slot; the stacks printout that follows
                    // shows which handler index received it.
                    ring.m_5852_(new ItemStack(RING));
                    return say("ring stacks " + stacks(s, "ring"));
                }))
                .then(Commands.m_82127_("equip").executes(ctx -> {
                    // Writes the ring straight into ring slot 0 of each living soldier, without
                    // going through the menu; the drop and render tests rely on this.
                    for (SoldierEntity s : soldiers(ctx.getSource().m_81372_()))
                        CuriosApi.getCuriosInventory(s).ifPresent(h -> h.getCurios().get("ring").getStacks().setStackInSlot(0, new ItemStack(RING)));
                    return 1;
                }))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("option", StringArgumentType.word())
                        .then(Commands.m_82129_("value", StringArgumentType.word()).executes(ctx -> {
                            // Any option name other than the three listed falls through to
                            // ENEMY_SOLDIER_DROP_CURIOS, which is how "enemyDropCurios" is
                            // reached.
                            String option = StringArgumentType.getString(ctx, "option");
                            ForgeConfigSpec.BooleanValue value = switch (option) {
                                case "deathDrops" -> AltaToConfig.SOLDIER_DEATH_DROPS;
                                case "dropCurios" -> AltaToConfig.SOLDIER_DROP_CURIOS;
                                case "enemyDeathDrops" -> AltaToConfig.ENEMY_SOLDIER_DEATH_DROPS;
                                default -> AltaToConfig.ENEMY_SOLDIER_DROP_CURIOS;
                            };
                            // Boolean.parseBoolean yields true only for "true" in any case; every
                            // other word sets the option to false.
                            value.set(Boolean.parseBoolean(StringArgumentType.getString(ctx, "value")));
                            return 1;
                        }))))
                .then(Commands.m_82127_("rings").executes(ctx -> {
                    // Sums the counts of all RING item entities still present, so the total
                    // includes rings dropped in earlier rounds.
                    int rings = 0;
                    for (Entity e : ctx.getSource().m_81372_().m_8583_())
                        if (e instanceof ItemEntity item && !e.m_213877_() && item.m_32055_().m_150930_(RING)) rings += item.m_32055_().m_41613_();
                    return say("rings on the ground " + rings);
                }))
                .then(Commands.m_82127_("render").then(Commands.m_82129_("how", StringArgumentType.word()).executes(ctx -> {
                    // A curio renderer for the ring: it prints each draw, or throws when told to fail.
                    boolean fail = StringArgumentType.getString(ctx, "how").equals("fail");
                    // The fail flag is captured when this renderer is registered, so a "fail"
                    // renderer throws on every draw.
                    CuriosRendererRegistry.register(RING, () -> (stack, context, pose, parent, buffers, light, swing, amount, partial, age, yaw, pitch) -> {
                        if (fail) throw new IllegalStateException("ring renderer");
                        say("render " + stack + " " + context.identifier() + "#" + context.index() + " on " + context.entity().m_19879_());
                    });
                    return 1;
                })))
                .then(Commands.m_82127_("break").executes(ctx -> {
                    // A menu built for a slot the soldier does not have: the integration disables itself.
                    SoldierCurios.slot(soldiers(ctx.getSource().m_81372_()).get(0), new SoldierCurios.Descriptor("no_such_slot", 0, false), 0, 0);
                    return say("state " + SoldierCurios.state());
                })));
    }

    /**
     * Lists every stack of the named handler, e.g. "[0 air, 1 ring]"; it gives "[]" when the
     * soldier has no Curios inventory.
     */
    private static String stacks(SoldierEntity s, String id) {
        List<String> out = new ArrayList<>();
        CuriosApi.getCuriosInventory(s).ifPresent(h -> {
            for (int i = 0; i < h.getCurios().get(id).getStacks().getSlots(); i++) out.add(String.valueOf(h.getCurios().get(id).getStacks().getStackInSlot(i)));
        });
        return out.toString();
    }

    /**
     * Keeps the SoldierEntity instances that pass m_6084_, in m_8583_ order; menu and break take
     * element 0, which throws when the list is empty.
     */
    private static List<SoldierEntity> soldiers(ServerLevel level) {
        List<SoldierEntity> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) if (e instanceof SoldierEntity s && s.m_6084_()) out.add(s);
        return out;
    }

    /**
     * Prefixes "[probe] " so the tests can find the line, and returns 1 so it can serve as a
     * command result.
     */
    private static int say(String text) {
        System.out.println("[probe] " + text);
        return 1;
    }
}
