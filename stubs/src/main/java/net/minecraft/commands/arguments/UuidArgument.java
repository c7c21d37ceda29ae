// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;

/** A UUID in its hyphenated hex form. */
public class UuidArgument implements ArgumentType<java.util.UUID> {
    public java.util.UUID parse(StringReader p0) throws CommandSyntaxException {
        int start = p0.getCursor();
        while (p0.canRead() && (Character.digit(p0.peek(), 16) >= 0 || p0.peek() == '-')) p0.skip();
        try {
            return UUID.fromString(p0.getString().substring(start, p0.getCursor()));
        } catch (IllegalArgumentException e) {
            p0.setCursor(start);
            throw new CommandSyntaxException("Invalid UUID", p0.getString(), start);
        }
    }
    public UuidArgument() { }
    public static UuidArgument m_113850_() { return new UuidArgument(); } // uuid
    public static UUID m_113853_(CommandContext<CommandSourceStack> p0, String p1) { return p0.getArgument(p1, UUID.class); } // getUuid
}
