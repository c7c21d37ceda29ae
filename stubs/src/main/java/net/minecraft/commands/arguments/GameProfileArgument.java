// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Player profiles: a player selector (online players), or a name looked up in the server's profile cache. */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public GameProfileArgument.Result parse(StringReader p0) throws CommandSyntaxException {
        if (p0.canRead() && p0.peek() == '@') {
            EntitySelector selector = EntitySelector.parse(p0, false, true);
            return source -> {
                List<GameProfile> profiles = new ArrayList<>();
                for (ServerPlayer player : selector.m_121166_(source)) profiles.add(player.m_36316_());
                return profiles;
            };
        }
        int start = p0.getCursor();
        while (p0.canRead() && p0.peek() != ' ') p0.skip();
        String name = p0.getString().substring(start, p0.getCursor());
        return source -> List.of(source.m_81377_().m_129927_().m_10996_(name)
                .orElseThrow(() -> new CommandSyntaxException("That player does not exist")));
    }
    public GameProfileArgument() { }
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); } // gameProfile
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> p0, String p1) throws CommandSyntaxException { // getGameProfiles
        return p0.getArgument(p1, Result.class).getNames(p0.getSource());
    }

    /** The profiles an argument stands for, resolved when the command runs. */
    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
