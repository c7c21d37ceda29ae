// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraftforge.forgespi.language.IModInfo;

/**
 * The loaded mods: minecraft, forge, steves_army (its version from its mods.toml), and curios only
 * when the launcher asks for it (system property standin.curios=true; its version from
 * standin.curios.version), and tacz (the gun mod) only when the launcher asks for it (standin.tacz=true).
 * No other mod is present.
 */
public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public ModList() {
        add("minecraft", "1.20.1");
        add("forge", "47.1.0");
        add("steves_army", versionInModsToml("steves_army"));
        if (Boolean.getBoolean("standin.curios")) add("curios", System.getProperty("standin.curios.version", "5.4.0+1.20.1"));
        if (Boolean.getBoolean("standin.tacz")) add("tacz", "1.0.3");
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<? extends ModContainer> getModContainerById(String p0) { return Optional.ofNullable(mods.get(p0)); }
    public List<IModInfo> getMods() {
        List<IModInfo> infos = new ArrayList<>();
        mods.values().forEach(c -> infos.add(c.getModInfo()));
        return infos;
    }
    public boolean isLoaded(String p0) { return mods.containsKey(p0); }

    private void add(String id, String version) {
        IModInfo info = new Info(id, version);
        mods.put(id, () -> info);
    }

    private record Info(String getModId, Object getVersion) implements IModInfo { }

    /** The version line of the [[mods]] entry with this modId; "0.0NONE" (Forge's answer outside a built jar) when absent or a ${...} placeholder. */
    private static String versionInModsToml(String modId) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : ModList.class.getClassLoader()).getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) return "0.0NONE";
            String id = null;
            String version = null;
            for (String raw : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String line = raw.trim();
                if (line.startsWith("[")) {
                    if (modId.equals(id)) break;
                    id = null;
                    version = null;
                } else if (line.matches("modId\\s*=.*")) {
                    id = value(line);
                } else if (line.matches("version\\s*=.*")) {
                    version = value(line);
                }
            }
            return modId.equals(id) && version != null && !version.contains("${") ? version : "0.0NONE";
        } catch (IOException e) {
            return "0.0NONE";
        }
    }

    private static String value(String line) {
        String v = line.substring(line.indexOf('=') + 1).trim();
        int hash = v.indexOf('#');
        if (hash >= 0 && !v.startsWith("\"")) v = v.substring(0, hash).trim();
        if (v.startsWith("\"")) v = v.substring(1, v.indexOf('"', 1));
        return v;
    }
}
