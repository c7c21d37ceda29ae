// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * The loaded translations. None are loaded until a client loads its language (the mods' assets/&lt;ns&gt;/lang/en_us.json);
 * until then a translatable text shows its key, as on a dedicated server.
 */
public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> table;
    public Language(Map<String, String> table) { this.table = Map.copyOf(table); }
    public static Language m_128107_() { return instance; } // getInstance
    public static void m_128114_(Language p0) { instance = p0; } // inject
    public String m_6834_(String p0) { return table.getOrDefault(p0, p0); } // getOrDefault
    public boolean m_6722_(String p0) { return table.containsKey(p0); } // has
    /** The key's text with its arguments put in (%s, %1\$s), or null when the key has no translation. */
    public static String translate(String key, Object... args) {
        String pattern = instance.table.get(key);
        if (pattern == null) return null;
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
    /** Reads one language file's key/value pairs into the table. */
    public static void read(String json, Map<String, String> into) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (String key : object.keySet()) into.put(key, object.get(key).getAsString());
    }
}
