package com.altato.ai;

import com.altato.entity.GarrisonEntity;
import com.altato.registry.ModEntities;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Test fixture loaded by the launcher from the test class path: "/aimove_probe garrison|shove|where"
 * spawns a garrison owned by the player, pushes every garrison 6 blocks east and prints where they stand. It stands in
 * for the game's /summon with an owner tag and /tp, which the stand-in host does not have.
 */
@Mod.EventBusSubscriber(modid = "steves_army")
public final class DefendProbeCommand {
    private DefendProbeCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("aimove_probe")
                .then(Commands.m_82127_("garrison").executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    GarrisonEntity garrison = ModEntities.GARRISON.get().m_20615_(level);
                    garrison.m_7678_(8.5, -60.0, 0.5, 0.0F, 0.0F);
                    // Owned by the player who spawns it, so it takes the player for a friend.
                    garrison.setOwnerUUID(ctx.getSource().m_81373_().m_20148_());
                    level.m_7967_(garrison);
                    return 1;
                }))
                .then(Commands.m_82127_("shove").executes(ctx -> {
                    for (GarrisonEntity g : garrisons(ctx.getSource().m_81372_())) g.m_6021_(g.m_20185_() + 6.0, g.m_20186_(), g.m_20189_());
                    return 1;
                }))
                .then(Commands.m_82127_("where").executes(ctx -> {
                    for (GarrisonEntity g : garrisons(ctx.getSource().m_81372_())) {
                        System.out.printf("[probe] garrison at %.2f %.2f defends %d %d%n", g.m_20185_(), g.m_20189_(),
                                g.getDefendPosition().m_123341_(), g.getDefendPosition().m_123343_());
                    }
                    return 1;
                })));
    }

    private static java.util.List<GarrisonEntity> garrisons(ServerLevel level) {
        return level.m_45976_(GarrisonEntity.class, new AABB(-64, -64, -64, 64, 0, 64));
    }
}
