// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

/** One entity (or with entities(), any number): a UUID, a player name, or a selector that can match only one (or several). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    public EntitySelector parse(StringReader p0) throws CommandSyntaxException { return EntitySelector.parse(p0, single, false); }
    public EntityArgument() { this(true); }
    private EntityArgument(boolean single) { this.single = single; }
    public static EntityArgument m_91449_() { return new EntityArgument(); } // entity
    public static EntityArgument m_91460_() { return new EntityArgument(false); } // entities
    public static java.util.Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> p0, String p1) throws CommandSyntaxException { // getEntities: fails when none is found
        java.util.List<? extends Entity> found = p0.getArgument(p1, EntitySelector.class).m_121160_(p0.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }
    public static Entity m_91452_(CommandContext<CommandSourceStack> p0, String p1) throws CommandSyntaxException { // getEntity
        return p0.getArgument(p1, EntitySelector.class).m_121139_(p0.getSource());
    }
}
