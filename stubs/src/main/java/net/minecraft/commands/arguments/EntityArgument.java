// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<Object> {
    public Object parse(com.mojang.brigadier.StringReader p0) { throw new UnsupportedOperationException("not written yet"); }
    public EntityArgument() { }
    public static EntityArgument m_91449_() { throw new UnsupportedOperationException("not written yet"); } // entity
    public static Entity m_91452_(CommandContext<CommandSourceStack> p0, String p1) { throw new UnsupportedOperationException("not written yet"); } // getEntity
}
