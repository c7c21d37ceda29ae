package com.altato.ai;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Test fixture loaded by the launcher from the test class path: "/aicombat_probe targets" prints
 * every soldier near the spawn with what it is targeting, as a debug overlay would show it.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class TargetProbeCommand {
    private TargetProbeCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("aicombat_probe")
                .then(Commands.m_82127_("targets").executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    for (SoldierEntity s : level.m_45976_(SoldierEntity.class, new AABB(-128, -64, -128, 128, 0, 128))) {
                        LivingEntity target = s.m_5448_();
                        System.out.printf("[probe] %s at %.1f %.1f targets %s%n", s instanceof EnemySoldierEntity ? "enemy" : "soldier",
                                s.m_20185_(), s.m_20189_(), target == null ? "none" : String.format("%.1f %.1f", target.m_20185_(), target.m_20189_()));
                    }
                    return 1;
                })));
    }
}
