// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

import com.mojang.brigadier.context.CommandContext;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<java.util.UUID> {
    public java.util.UUID parse(com.mojang.brigadier.StringReader p0) { throw new UnsupportedOperationException("not written yet"); }
    public UuidArgument() { }
    public static UuidArgument m_113850_() { throw new UnsupportedOperationException("not written yet"); } // uuid
    public static UUID m_113853_(CommandContext<CommandSourceStack> p0, String p1) { throw new UnsupportedOperationException("not written yet"); } // getUuid
}
