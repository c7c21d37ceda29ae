// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** A server player with no client behind it: messages to it go nowhere and nothing hurts it. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer() { }
    public FakePlayer(ServerLevel p0, GameProfile p1) { super(p0.m_7654_(), p0, p1); }
    @Override
    public void m_213846_(Component p0) { } // sendSystemMessage
    @Override
    public void m_5661_(Component p0, boolean p1) { } // displayClientMessage
    @Override
    public boolean m_6673_(DamageSource p0) { return true; } // isInvulnerableTo
}
