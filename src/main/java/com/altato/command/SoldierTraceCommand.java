/*
 * Builds the permission-level-2 "record" command tree, which drives SoldierFlightRecorder. The
 * start, status and stop branches forward the recorder's returned text to the caller through
 * reply. The export branch can pick a soldier in three ways: by the player's line of sight, by an
 * entity selector or by a raw UUID. Each of these ends in export, which passes the UUID to the
 * recorder. Selection failures send an error and return 0, so Brigadier counts the command as
 * unsuccessful.
 */
package com.altato.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.altato.debug.trace.SoldierFlightRecorder;
import com.altato.entity.SoldierEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SoldierTraceCommand {
    /**
     * Length in blocks of the look ray in exportLookedAt; the failure message there states the
     * same number as literal text, so a change here should be made in both places.
     */
    private static final double LOOK_RANGE = 64.0;

    private SoldierTraceCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> tree() {
        // Bare "start" uses 60 seconds of history sampled every 5 ticks. Brigadier rejects
        // historySeconds outside 10..60 and sampleTicks outside 1..20 before start runs, so the
        // recorder only ever sees values in those ranges.
        return Commands.m_82127_("record")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("start")
                        .executes(ctx -> start(ctx, 60, 5))
                        .then(Commands.m_82129_("historySeconds", IntegerArgumentType.integer(10, 60))
                                .executes(ctx -> start(ctx,
                                        IntegerArgumentType.getInteger(ctx, "historySeconds"), 5))
                                .then(Commands.m_82129_("sampleTicks", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> start(ctx,
                                                IntegerArgumentType.getInteger(ctx, "historySeconds"),
                                                IntegerArgumentType.getInteger(ctx, "sampleTicks"))))))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> reply(ctx, SoldierFlightRecorder.status())))
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> reply(ctx, SoldierFlightRecorder.stop())))
                .then(Commands.m_82127_("export")
                        .executes(SoldierTraceCommand::exportLookedAt)
                        .then(Commands.m_82127_("entity")
                                .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                                        .executes(SoldierTraceCommand::exportEntity)))
                        .then(Commands.m_82127_("uuid")
                                .then(Commands.m_82129_("uuid", UuidArgument.m_113850_())
                                        .executes(SoldierTraceCommand::exportUuid))));
    }

    private static int start(CommandContext<CommandSourceStack> ctx, int history, int interval) {
        return reply(ctx, SoldierFlightRecorder.start(history, interval));
    }

    /**
     * Needs a player source, which is why it declares CommandSyntaxException. It casts a ray from
     * the eyes along the look vector, cuts it at the first colliding block (fluids are ignored),
     * then picks the live soldier whose box the ray enters closest to the eye.
     */
    private static int exportLookedAt(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(LOOK_RANGE));
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Cutting the ray at the block hit keeps soldiers behind walls from being chosen. On a
        // miss, the full 64-block end point is used.
        Vec3 clippedEnd = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        // A box spanning the ray, grown by 1 block on each side, so soldiers whose bounds only
        // graze the segment still come back as candidates for the exact test below.
        AABB searchBox = new AABB(eye, clippedEnd).m_82400_(1.0);
        Entity selected = null;
        double nearest = Double.POSITIVE_INFINITY;
        for (Entity entity : player.m_9236_().m_6249_(player, searchBox,
                candidate -> candidate instanceof SoldierEntity && candidate.m_6084_())) {
            // Each candidate's bounds are grown by 0.3 so a slightly off-centre aim still hits.
            // The clip gives the point where the segment enters that box, or nothing if it misses.
            AABB bounds = entity.m_20191_().m_82400_(0.3);
            Optional<Vec3> hit = bounds.m_82371_(eye, clippedEnd);
            if (hit.isPresent()) {
                // Squared distances keep the ordering, so there is no need for a square root. For
                // example, entry points 3 and 5 blocks away give 9 and 25, and the soldier at 3 is
                // kept.
                double distance = eye.m_82557_(hit.get());
                if (distance < nearest) {
                    selected = entity;
                    nearest = distance;
                }
            }
        }
        if (selected == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No soldier is in your line of sight within 64 blocks."));
            return 0;
        }
        return export(ctx, selected.m_20148_());
    }

    /**
     * Any entity selector is accepted by the argument parser, so non-soldiers are rejected here
     * with an error and a result of 0.
     */
    private static int exportEntity(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Entity entity = EntityArgument.m_91452_(ctx, "entity");
        if (!(entity instanceof SoldierEntity)) {
            ctx.getSource().m_81352_(Component.m_237113_("The selected entity is not a soldier."));
            return 0;
        }
        return export(ctx, entity.m_20148_());
    }

    private static int exportUuid(CommandContext<CommandSourceStack> ctx) {
        return export(ctx, UuidArgument.m_113853_(ctx, "uuid"));
    }

    /**
     * Always reports success; any message about the export's outcome is left to
     * SoldierFlightRecorder.export, which receives the source.
     */
    private static int export(CommandContext<CommandSourceStack> ctx, UUID entityUuid) {
        CommandSourceStack source = ctx.getSource();
        SoldierFlightRecorder.export(source, entityUuid);
        return 1;
    }

    /**
     * Sends the text as success feedback; the false flag keeps it from being broadcast to other
     * operators.
     */
    private static int reply(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }
}
