package com.altato.combat;

import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.sim.SimGunHandler;
import com.altato.squad.SquadMode;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Test fixture loaded by the launcher from the test class path. It stands in for what the
 * stand-in host lacks (placing blocks, a gun mod, holding a mob still) and prints what a debug
 * overlay would show:
 * "/combat_probe fill stone|slab|air x1 y1 z1 x2 y2 z2" fills the box (a player building or breaking);
 * "/combat_probe kill id" deals that entity a killing blow;
 * "/combat_probe gun" arms every shooter with the sim's gun backend (in place of a gun mod);
 * "/combat_probe still id" stops that entity's AI; "/combat_probe hold id" orders that soldier to hold where it stands;
 * "/combat_probe shoot id x y z" fires that entity's gun at the point through GunIntegration;
 * "/combat_probe state" prints every soldier's cover state, cover, suppression and target;
 * "/combat_probe sight a b" prints whether soldier a sees entity b and where it would aim.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class CombatProbeCommand {
    /** The rest of the line, as one argument. */
    private static final ArgumentType<String> REST = reader -> {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    };

    private CombatProbeCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("combat_probe")
                .then(Commands.m_82127_("fill").then(Commands.m_82129_("args", REST).executes(ctx -> {
                    String[] a = StringArgumentType.getString(ctx, "args").trim().split(" ");
                    int[] b = ints(String.join(" ", java.util.Arrays.copyOfRange(a, 1, 7)));
                    Block block = a[0].equals("air") ? Blocks.f_50016_ : a[0].equals("slab") ? Blocks.f_50404_ : Blocks.f_50069_;
                    ServerLevel level = ctx.getSource().m_81372_();
                    for (BlockPos pos : BlockPos.m_121940_(new BlockPos(b[0], b[1], b[2]), new BlockPos(b[3], b[4], b[5]))) {
                        level.m_46597_(pos, block.m_49966_());
                    }
                    return 1;
                })))
                .then(Commands.m_82127_("kill").then(Commands.m_82129_("id", REST).executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    ((LivingEntity) entity(ctx, ints(StringArgumentType.getString(ctx, "id"))[0])).m_6469_(level.m_269111_().m_269264_(), 1000.0F);
                    return 1;
                })))
                .then(Commands.m_82127_("gun").executes(ctx -> {
                    SimGunHandler.setArmed(true);
                    return 1;
                }))
                .then(Commands.m_82127_("still").then(Commands.m_82129_("id", REST).executes(ctx -> {
                    ((net.minecraft.world.entity.Mob) entity(ctx, ints(StringArgumentType.getString(ctx, "id"))[0])).m_21557_(true);
                    return 1;
                })))
                .then(Commands.m_82127_("hold").then(Commands.m_82129_("id", REST).executes(ctx -> {
                    SoldierEntity soldier = (SoldierEntity) entity(ctx, ints(StringArgumentType.getString(ctx, "id"))[0]);
                    soldier.setSquadMode(SquadMode.HOLD);
                    soldier.setHoldPosition(soldier.m_20183_());
                    return 1;
                })))
                .then(Commands.m_82127_("shoot").then(Commands.m_82129_("args", REST).executes(ctx -> {
                    String[] a = StringArgumentType.getString(ctx, "args").split(" ");
                    LivingEntity shooter = (LivingEntity) entity(ctx, Integer.parseInt(a[0]));
                    Vec3 at = new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    System.out.println("[probe] shot " + GunIntegration.shootAtPosition(shooter, at));
                    return 1;
                })))
                .then(Commands.m_82127_("sight").then(Commands.m_82129_("args", REST).executes(ctx -> {
                    int[] a = ints(StringArgumentType.getString(ctx, "args"));
                    SoldierEntity viewer = (SoldierEntity) entity(ctx, a[0]);
                    LivingEntity target = (LivingEntity) entity(ctx, a[1]);
                    System.out.printf("[probe] sight %d %d %b aim %s%n", a[0], a[1], TargetAcquisition.hasLineOfSight(viewer, target),
                            ExposureCalculator.getBestAimPoint(viewer, target).type);
                    return 1;
                })))
                .then(Commands.m_82127_("state").executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    System.out.println("[probe] state");
                    for (SoldierEntity s : level.m_45976_(SoldierEntity.class, new AABB(-128, -64, -128, 128, 0, 128))) {
                        CoverBehaviorManager cover = s.getCoverBehaviorManager();
                        LivingEntity target = s.m_5448_();
                        System.out.printf("[probe] %d %s at %.1f %.1f cover %s %s target-cover %s suppression %.2f pinned %b targets %s gate %s shots %d%n",
                                s.m_19879_(), s instanceof EnemySoldierEntity ? "enemy" : "soldier", s.m_20185_(), s.m_20189_(),
                                cover.getState(), pos(cover.getCurrentCover() == null ? null : cover.getCurrentCover().getPosition()),
                                pos(cover.getTargetCover() == null ? null : cover.getTargetCover().getPosition()),
                                cover.getSuppressionLevel(), cover.isPinned(), target == null ? "none" : String.valueOf(target.m_19879_()),
                                s.getEngagementTelemetry().getGateReason(),
                                SimGunHandler.acceptedShots().stream().filter(shot -> shot.shooterId().equals(s.m_20148_())).count());
                    }
                    return 1;
                })));
    }

    private static String pos(BlockPos pos) {
        return pos == null ? "none" : pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    private static int[] ints(String text) {
        String[] parts = text.trim().split(" ");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i]);
        return out;
    }

    private static Entity entity(CommandContext<CommandSourceStack> ctx, int id) {
        Entity e = ctx.getSource().m_81372_().m_6815_(id);
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }
}
