package com.altato.combat;

import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.sim.SimGunHandler;
import com.altato.squad.SquadMode;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

    /** One verb: the level and the words after it. */
    private interface Verb {
        void run(ServerLevel level, String[] a);
    }

    private CombatProbeCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("combat_probe")
                .then(verb("fill", (level, a) -> {
                    Block block = a[0].equals("air") ? Blocks.f_50016_ : a[0].equals("slab") ? Blocks.f_50404_ : Blocks.f_50069_;
                    for (BlockPos pos : BlockPos.m_121940_(new BlockPos(i(a[1]), i(a[2]), i(a[3])), new BlockPos(i(a[4]), i(a[5]), i(a[6])))) {
                        level.m_46597_(pos, block.m_49966_());
                    }
                }))
                .then(verb("kill", (level, a) -> living(level, a[0]).m_6469_(level.m_269111_().m_269264_(), 1000.0F)))
                .then(verb("gun", (level, a) -> SimGunHandler.setArmed(true)))
                .then(verb("still", (level, a) -> ((Mob) living(level, a[0])).m_21557_(true)))
                .then(verb("hold", (level, a) -> {
                    SoldierEntity soldier = (SoldierEntity) living(level, a[0]);
                    soldier.setSquadMode(SquadMode.HOLD);
                    soldier.setHoldPosition(soldier.m_20183_());
                }))
                .then(verb("shoot", (level, a) -> System.out.println("[probe] shot " + GunIntegration.shootAtPosition(living(level, a[0]),
                        new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]))))))
                .then(verb("sight", (level, a) -> {
                    SoldierEntity viewer = (SoldierEntity) living(level, a[0]);
                    LivingEntity target = living(level, a[1]);
                    System.out.printf("[probe] sight %s %s %b aim %s%n", a[0], a[1], TargetAcquisition.hasLineOfSight(viewer, target),
                            ExposureCalculator.getBestAimPoint(viewer, target).type);
                }))
                .then(verb("state", (level, a) -> {
                    System.out.println("[probe] state");
                    for (SoldierEntity s : level.m_45976_(SoldierEntity.class, new AABB(-128, -64, -128, 128, 0, 128))) {
                        CoverBehaviorManager cover = s.getCoverBehaviorManager();
                        LivingEntity target = s.m_5448_();
                        int rounds = GunIntegration.getCurrentAmmo(s);
                        int reserve = s.getCombatGoal() instanceof SoldierCombatGoal combat ? combat.getTotalAmmo() - rounds : 0;
                        System.out.printf("[probe] %d %s at %.1f %.1f cover %s %s target-cover %s suppression %.2f pinned %b targets %s gate %s shots %d rounds %d+%d%n",
                                s.m_19879_(), s instanceof EnemySoldierEntity ? "enemy" : "soldier", s.m_20185_(), s.m_20189_(),
                                cover.getState(), pos(cover.getCurrentCover() == null ? null : cover.getCurrentCover().getPosition()),
                                pos(cover.getTargetCover() == null ? null : cover.getTargetCover().getPosition()),
                                cover.getSuppressionLevel(), cover.isPinned(), target == null ? "none" : String.valueOf(target.m_19879_()),
                                s.getEngagementTelemetry().getGateReason(),
                                SimGunHandler.acceptedShots().stream().filter(shot -> shot.shooterId().equals(s.m_20148_())).count(),
                                rounds, reserve);
                    }
                })));
    }

    /** "/combat_probe name" with or without words after it. */
    private static LiteralArgumentBuilder<CommandSourceStack> verb(String name, Verb verb) {
        return Commands.m_82127_(name).executes(ctx -> {
            verb.run(ctx.getSource().m_81372_(), new String[0]);
            return 1;
        }).then(Commands.m_82129_("args", REST).executes(ctx -> {
            verb.run(ctx.getSource().m_81372_(), StringArgumentType.getString(ctx, "args").trim().split(" "));
            return 1;
        }));
    }

    private static String pos(BlockPos pos) {
        return pos == null ? "none" : pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    private static int i(String word) {
        return Integer.parseInt(word);
    }

    private static LivingEntity living(ServerLevel level, String id) {
        Entity e = level.m_6815_(i(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return (LivingEntity) e;
    }
}
