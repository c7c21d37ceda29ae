// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An entity selector: a player name, an entity UUID, or {@code @s @p @a @r @e} with the options
 * {@code type=[!]id}, {@code name=[!]text}, {@code distance=N|MIN..|..MAX|MIN..MAX},
 * {@code limit=N} and {@code sort=nearest|furthest|random|arbitrary}.
 */
public class EntitySelector {
    private static final ResourceLocation PLAYER = new ResourceLocation("minecraft", "player");

    private String playerName;
    private UUID uuid;
    private char kind; // 0 for a name or UUID, else the selector letter
    private boolean playersOnly;
    private int limit = Integer.MAX_VALUE;
    private String sort = "arbitrary";
    private ResourceLocation type;
    private boolean typeInverse;
    private String name;
    private boolean nameInverse;
    private double minDistance = -1;
    private double maxDistance = -1;

    private EntitySelector() { }

    /** Reads a selector; {@code single} rejects selectors that allow several results, {@code players} those that allow non-players. */
    public static EntitySelector parse(StringReader reader, boolean single, boolean players) throws CommandSyntaxException {
        EntitySelector s = new EntitySelector();
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            s.kind = reader.canRead() ? reader.read() : ' ';
            switch (s.kind) {
                case 'p' -> { s.playersOnly = true; s.limit = 1; s.sort = "nearest"; }
                case 'a' -> s.playersOnly = true;
                case 'r' -> { s.playersOnly = true; s.limit = 1; s.sort = "random"; }
                case 's' -> s.limit = 1;
                case 'e' -> { }
                default -> {
                    reader.setCursor(start);
                    throw error(reader, "Unknown selector type '@" + s.kind + "'");
                }
            }
            if (reader.canRead() && reader.peek() == '[') s.parseOptions(reader);
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String word = reader.getString().substring(start, reader.getCursor());
            try {
                s.uuid = UUID.fromString(word);
            } catch (IllegalArgumentException notUuid) {
                // Stricter than the game, which rejects only an empty or over-16-character name:
                // any character but a letter, digit or underscore fails here too.
                if (!word.matches("[A-Za-z0-9_]{1,16}")) {
                    reader.setCursor(start);
                    throw error(reader, "Invalid name or UUID");
                }
                s.playerName = word;
                s.playersOnly = true;
            }
            s.limit = 1;
        }
        if (single && s.limit > 1) {
            reader.setCursor(start);
            throw error(reader, players ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one");
        }
        boolean onlyPlayerType = s.type != null && !s.typeInverse && s.type.equals(PLAYER);
        // The game lets @s pass this check and rejects a UUID; this stub does the reverse.
        if (players && !s.playersOnly && !onlyPlayerType && s.uuid == null) {
            reader.setCursor(start);
            throw error(reader, "Only players may be affected by this command, but the provided selector includes entities");
        }
        return s;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        while (true) {
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ']') { reader.skip(); return; }
            int optionStart = reader.getCursor();
            String option = token(reader, "=");
            if (!reader.canRead() || reader.peek() != '=') throw error(reader, "Expected value for option '" + option + "'");
            reader.skip();
            int valueStart = reader.getCursor();
            String value = token(reader, ",]");
            boolean inverse = value.startsWith("!");
            try {
                switch (option) {
                    case "type" -> {
                        typeInverse = inverse;
                        // The game's type option also takes an entity type tag written with #,
                        // which this stub has no case for.
                        type = new ResourceLocation(inverse ? value.substring(1) : value);
                        if (!type.equals(ForgeRegistries.ENTITY_TYPES.getKey(ForgeRegistries.ENTITY_TYPES.getValue(type)))) {
                            reader.setCursor(valueStart);
                            throw error(reader, "Invalid or unknown entity type '" + type + "'");
                        }
                    }
                    case "name" -> { nameInverse = inverse; name = inverse ? value.substring(1) : value; }
                    case "limit" -> {
                        limit = Integer.parseInt(value);
                        if (limit < 1) { reader.setCursor(valueStart); throw error(reader, "Limit must be at least 1"); }
                    }
                    case "sort" -> {
                        if (!List.of("nearest", "furthest", "random", "arbitrary").contains(value)) { reader.setCursor(valueStart); throw error(reader, "Invalid or unknown sort type '" + value + "'"); }
                        sort = value;
                    }
                    case "distance" -> {
                        int dots = value.indexOf("..");
                        // A negative bound is not rejected as in the game; it is taken as no
                        // bound, since only values of 0 or more are checked.
                        minDistance = dots < 0 ? Double.parseDouble(value) : dots == 0 ? -1 : Double.parseDouble(value.substring(0, dots));
                        maxDistance = dots < 0 ? minDistance : dots + 2 == value.length() ? -1 : Double.parseDouble(value.substring(dots + 2));
                    }
                    // Any other option the game's selectors know, such as tag, team or x, fails
                    // here as unknown.
                    default -> { reader.setCursor(optionStart); throw error(reader, "Unknown option '" + option + "'"); }
                }
            } catch (NumberFormatException e) {
                reader.setCursor(valueStart);
                throw error(reader, "Invalid number '" + value + "'");
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') { reader.skip(); continue; }
            if (reader.canRead() && reader.peek() == ']') { reader.skip(); return; }
            throw error(reader, "Expected end of options");
        }
    }

    private static String token(StringReader reader, String stops) {
        int start = reader.getCursor();
        while (reader.canRead() && stops.indexOf(reader.peek()) < 0 && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static CommandSyntaxException error(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    /** The one entity selected; fails when there is none or more than one. */
    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException { // findSingleEntity
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    /** The selected players; fails when there are none. */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException { // findPlayers
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : m_121160_(source)) if (entity instanceof ServerPlayer player) players.add(player);
        // The game's findPlayers gives an empty list; the failure on no player comes from its
        // argument helpers instead.
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    /** The selected entities, sorted and limited as the selector says. */
    public List<? extends Entity> m_121160_(CommandSourceStack source) { // findEntities
        // Unlike the game, no permission level is required here of a source that uses an @
        // selector.
        MinecraftServer server = source.m_81377_();
        List<Entity> found = new ArrayList<>();
        if (uuid != null) {
            for (ServerLevel level : server.m_129785_()) {
                Entity entity = level.m_8791_(uuid);
                if (entity != null) return List.of(entity);
            }
            return List.of();
        }
        if (playerName != null) {
            ServerPlayer player = server.m_6846_().m_11255_(playerName);
            return player == null ? List.of() : List.of(player);
        }
        boolean currentLevelOnly = minDistance >= 0 || maxDistance >= 0;
        if (kind == 's') {
            if (source.m_81373_() != null) found.add(source.m_81373_());
        } else if (playersOnly) {
            found.addAll(server.m_6846_().m_11314_());
        } else {
            for (ServerLevel level : currentLevelOnly ? List.of(source.m_81372_()) : server.m_129785_()) {
                for (Entity entity : level.m_8583_()) if (entity.m_6084_()) found.add(entity);
            }
        }
        Vec3 pos = source.m_81371_();
        found.removeIf(e -> !matches(e, source, pos, currentLevelOnly));
        switch (sort) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(pos)));
            case "furthest" -> found.sort(Comparator.comparingDouble((Entity e) -> e.m_20182_().m_82557_(pos)).reversed());
            case "random" -> Collections.shuffle(found);
            default -> { }
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    private boolean matches(Entity e, CommandSourceStack source, Vec3 pos, boolean currentLevelOnly) {
        if (currentLevelOnly && e.m_9236_() != source.m_81372_()) return false;
        if (type != null && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())) == typeInverse) return false;
        if (name != null && name.equals(e.m_7755_().getString()) == nameInverse) return false;
        double d = e.m_20182_().m_82557_(pos);
        if (minDistance >= 0 && d < minDistance * minDistance) return false;
        return maxDistance < 0 || d <= maxDistance * maxDistance;
    }
}
