// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.context.CommandContext;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;

public class GameProfileArgument implements ArgumentType<Object> {
    public Object parse(com.mojang.brigadier.StringReader p0) { throw new UnsupportedOperationException("not written yet"); }
    public GameProfileArgument() { }
    public static GameProfileArgument m_94584_() { throw new UnsupportedOperationException("not written yet"); } // gameProfile
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> p0, String p1) { throw new UnsupportedOperationException("not written yet"); } // getGameProfiles
}
