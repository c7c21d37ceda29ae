// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package standin.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;

/**
 * The game's client, run in the server's process and thread (--client): it fires the client's mod bus events,
 * views the server's level through a ClientLevel with a LocalPlayer mirroring "Dev", takes packets in both
 * directions through the channel sinks, ticks and draws one frame after each server tick, and turns the key,
 * mouse and frame verbs into window input.
 */
final class Client {
    static final String HELP = " | key <name> [down|up|press] | mouse <x> <y> | click [left|right|middle] [down|up|press] | scroll <amount> | frame";
    private static Minecraft mc;
    private static Map<String, Integer> glfwKeys;
    private static String lastError;

    private Client() { }

    static void start(ServerLevel level, ServerPlayer player) throws IOException {
        loadLanguage();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.CLIENT) loadConfig(config);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        mc = new Minecraft();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        mc.f_91066_.f_92059_.addAll(keys.getKeyMappings());
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        mc.m_91290_().createRenderers(renderers.getRenderers(), new EntityRendererProvider.Context());
        mc.f_91073_ = new ClientLevel(level);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        SimpleChannel.clientSink = (channel, message) -> channel.receive(message, NetworkDirection.PLAY_TO_CLIENT, null);
        SimpleChannel.clientPlayer = player;
        SimpleChannel.serverSink = (channel, message) -> channel.receive(message, NetworkDirection.PLAY_TO_SERVER, player);
        NetworkHooks.clientScreen = Client::openScreen;
        // The game's client also runs the click on its own menu ahead of the server. Here the
        // click runs only on the server player's menu, and the client menu takes a copy of the
        // carried stack.
        MultiPlayerGameMode.server = (containerId, slotId, button, type) -> { // the server runs the click on its menu; the carried stack comes back
            if (player.f_36096_.f_38840_ != containerId) return;
            player.f_36096_.m_150399_(slotId, button, type, player);
            mc.f_91074_.f_36096_.m_142503_(player.f_36096_.m_142621_().m_41777_());
        };
        System.out.println("[client] started: " + keys.getKeyMappings().size() + " key mappings, " + renderers.getRenderers().size() + " entity renderers, GUI "
                + mc.m_91268_().m_85445_() + "x" + mc.m_91268_().m_85446_());
    }

    static boolean running() { return mc != null; }

    /**
     * A CLIENT config file, config/<file name>, when it exists, as Forge loads it: [section] headers and
     * key = value lines (strings quoted, enums by name); a value this spec does not have is reported and skipped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadConfig(ModConfig config) throws IOException {
        Path file = Path.of("config", config.getFileName());
        // A missing file keeps the spec's defaults and is not created, unlike Forge, which writes
        // a new file with the default values.
        if (!Files.isRegularFile(file)) return;
        String section = "";
        for (String raw : Files.readAllLines(file)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']')).strip() + ".";
                continue;
            }
            int eq = line.indexOf('=');
            String path = section + line.substring(0, eq).strip(), text = line.substring(eq + 1).strip().replaceAll("^\"|\"$", "");
            ForgeConfigSpec.ConfigValue value = config.getSpec().getValues().get(path);
            Object old = value == null ? null : value.get();
            if (old == null) {
                System.out.println("[config] " + file + ": no value " + path);
                continue;
            }
            // Only enum, boolean, integer and double values are converted. A value of any other
            // type, such as a long or a list, is set to the raw text, whereas Forge's TOML reader
            // gives it its parsed type.
            value.set(old instanceof Enum<?> e ? Enum.valueOf(e.getDeclaringClass(), text) : old instanceof Boolean ? Boolean.valueOf(text)
                    : old instanceof Integer ? Integer.valueOf(text) : old instanceof Double ? Double.valueOf(text) : text);
            System.out.println("[config] " + file + ": " + path + " = " + value.get());
        }
    }

    /** The client's language: every en_us.json under assets/<namespace>/lang/ on the class path. */
    private static void loadLanguage() throws IOException {
        // Only en_us is read, and only from the class path. The game loads the selected language
        // over en_us from its resource packs.
        Map<String, String> table = new HashMap<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path assets = Path.of(entry).resolve("assets");
            if (Files.isDirectory(assets)) {
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path ns : namespaces) {
                        Path file = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(file)) Language.read(Files.readString(file), table);
                    }
                }
            } else if (entry.endsWith(".jar") && Files.isRegularFile(Path.of(entry))) {
                try (JarFile jar = new JarFile(entry)) {
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json"))::iterator) {
                        try (InputStream in = jar.getInputStream(e)) { Language.read(new String(in.readAllBytes(), StandardCharsets.UTF_8), table); }
                    }
                }
            }
        }
        Language.m_128114_(new Language(table));
    }

    /** One client tick and one frame; an error is printed once (until the frames run clean again) and the server goes on. */
    static void frame() {
        // When a tick or frame throws, the game ends in a crash report. Here the error is only
        // printed, and the next server tick and frame run.
        try {
            mc.m_91398_();
            mc.f_91063_.m_109093_(1.0F, System.nanoTime(), true);
            lastError = null;
        } catch (RuntimeException | LinkageError e) {
            if (!String.valueOf(e).equals(lastError)) {
                lastError = String.valueOf(e);
                System.out.println("[error] client frame: " + e);
                e.printStackTrace();
            }
        }
    }

    /** The client leaves as the server stops: it logs out and unloads its level. */
    static void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
        SimpleChannel.clientSink = null;
        SimpleChannel.serverSink = null;
        NetworkHooks.clientScreen = null;
    }

    /** The client's verbs; false when the line is not one of them. */
    static boolean verb(String[] a) {
        if (mc == null) return false;
        long window = mc.m_91268_().m_85439_();
        double scale = mc.m_91268_().m_85449_();
        switch (a[0]) {
            case "key" -> {
                int code = keyCode(a[1]);
                String how = a.length > 2 ? a[2] : "press";
                if (!how.equals("up")) mc.f_91068_.m_90893_(window, code, 0, 1, 0);
                if (how.equals("press")) mc.m_91398_();
                if (!how.equals("down")) mc.f_91068_.m_90893_(window, code, 0, 0, 0);
                System.out.println("[key] " + a[1] + " (" + code + ") " + how);
            }
            case "mouse" -> {
                mc.f_91067_.m_91561_(window, Double.parseDouble(a[1]) * scale, Double.parseDouble(a[2]) * scale);
                System.out.printf(Locale.ROOT, "[mouse] at %.0f %.0f%n", mc.f_91067_.guiX(), mc.f_91067_.guiY());
            }
            case "click" -> {
                String name = a.length > 1 ? a[1] : "left", how = a.length > 2 ? a[2] : "press";
                int button = switch (name) { case "left" -> 0; case "right" -> 1; case "middle" -> 2; default -> throw new IllegalArgumentException("unknown button " + name); };
                if (!how.equals("up")) mc.f_91067_.m_91530_(window, button, 1, 0);
                if (!how.equals("down")) mc.f_91067_.m_91530_(window, button, 0, 0);
                System.out.println("[click] " + name + " " + how);
            }
            case "scroll" -> {
                mc.f_91067_.m_91526_(window, 0.0, Double.parseDouble(a[1]));
                System.out.println("[scroll] " + a[1]);
            }
            case "frame" -> {
                mc.f_91063_.m_109093_(1.0F, System.nanoTime(), true);
                mc.f_91063_.lastFrame.forEach(System.out::println);
            }
            default -> { return false; }
        }
        return true;
    }

    /** A key mapping's key by its name (or the name's last part), else a GLFW key name such as v, escape or left_shift. */
    private static int keyCode(String name) {
        for (KeyMapping k : KeyMapping.all()) {
            if (!k.isMouse() && (k.m_90860_().equals(name) || k.m_90860_().endsWith("." + name))) return k.code();
        }
        if (glfwKeys == null) {
            glfwKeys = new HashMap<>();
            try (InputStream in = Client.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                for (FieldNode f : node.fields) {
                    if (f.name.startsWith("GLFW_KEY_") && f.value instanceof Integer v) glfwKeys.put(f.name.substring(9), v);
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot read the GLFW key names", e);
            }
        }
        Integer code = glfwKeys.get(name.toUpperCase(Locale.ROOT));
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    /** Forge's open-screen packet on the client: the menu made again from its type and extra data, shown in its registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openScreen(AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf extraData) {
        MenuType type = serverMenu.m_6772_();
        Optional<MenuScreens.ScreenConstructor> factory = (Optional) MenuScreens.getScreenFactory(type);
        if (factory.isEmpty()) {
            System.out.println("[client] no screen for menu " + ForgeRegistries.MENU_TYPES.getKey(type));
            return;
        }
        LocalPlayer player = mc.f_91074_;
        Inventory inventory = player.m_150109_();
        // A menu type that is not an IForgeMenuType reuses the server's menu object, so client and
        // server share one menu. The game instead builds a separate client menu from the type.
        AbstractContainerMenu menu = type instanceof IForgeMenuType<?> forge ? (AbstractContainerMenu) forge.create(serverMenu.f_38840_, inventory, extraData) : serverMenu;
        Screen screen = (Screen) factory.get().m_96214_(menu, inventory, title);
        player.f_36096_ = menu;
        mc.m_91152_(screen);
        System.out.println("[client] screen " + screen.getClass().getSimpleName() + " \"" + title.getString() + "\"");
    }
}
