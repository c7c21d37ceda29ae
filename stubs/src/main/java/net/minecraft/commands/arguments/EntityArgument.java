// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

/** One entity: a UUID, a player name, or a selector that can match only one. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public EntitySelector parse(StringReader p0) throws CommandSyntaxException { return EntitySelector.parse(p0, true, false); }
    public EntityArgument() { }
    public static EntityArgument m_91449_() { return new EntityArgument(); } // entity
    public static Entity m_91452_(CommandContext<CommandSourceStack> p0, String p1) throws CommandSyntaxException { // getEntity
        return p0.getArgument(p1, EntitySelector.class).m_121139_(p0.getSource());
    }
}
