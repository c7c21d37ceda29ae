// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package standin.launcher;

import com.mojang.authlib.GameProfile;
import com.tacz.guns.GunMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * The game's part, run inside the launcher's transforming class loader: loads the mod from its {@code @Mod} class,
 * fires the loading events, starts a server with a flat overworld and one operator player, ticks it at 20 TPS and
 * runs standard input on the server thread between ticks.
 */
public final class Boot {
    static final String HELP = "verbs: /<command> | give <item_id> [count] [gun or ammo id] | use <x> <y> <z> [face] | useair | interact <entity-id|uuid>"
            + " | look <x> <y> <z> | tp <x> <y> <z> | join <name> | sneak [on|off] | entities | wait <ticks> | stop | help";
    private static final BlockingQueue<String> INPUT = new LinkedBlockingQueue<>();
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private static int waitTicks;

    public static void main(String[] args) throws Exception {
        loadMod(FMLEnvironment.dist);
        server = new MinecraftServer(Path.of("."));
        level = server.m_129783_(); // the flat overworld, made with the server
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // The game builds its command tree, and so posts RegisterCommandsEvent, while loading
        // server resources before ServerStartingEvent, and it fires ServerStartedEvent before any
        // player can join. Here commands are registered after ServerStartingEvent, and Dev logs in
        // before ServerStartedEvent.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        player = login("Dev");
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        if (FMLEnvironment.dist == Dist.CLIENT) Client.start(level, player);
        Thread reader = new Thread(Boot::readInput, "stdin");
        reader.setDaemon(true);
        reader.start();
        server.f_129726_ = Util.m_137550_();
        try {
            while (!server.isHalted()) {
                long behind = Util.m_137550_() - server.f_129726_;
                // The game skips ticks this way at most once per 15 seconds of tick time and logs
                // a can't-keep-up warning. Here ticks are skipped whenever the loop is more than
                // 2000 ms behind, and nothing is printed.
                if (behind > 2000L) server.f_129726_ += behind / 50L * 50L; // far behind: skip those ticks, as the game does
                server.f_129726_ += 50L;
                String line;
                while (waitTicks == 0 && !server.isHalted() && (line = INPUT.poll()) != null) run(line);
                if (server.isHalted()) break;
                server.tickServer();
                if (Client.running()) Client.frame();
                if (waitTicks > 0) waitTicks--;
                while (!server.isHalted() && Util.m_137550_() < server.f_129726_) Thread.sleep(1L);
            }
        } finally {
            if (Client.running()) Client.stop();
            // Only ServerStoppingEvent is posted here, and no ServerStoppedEvent follows before
            // the exit, unlike the game's shutdown.
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        }
        System.out.flush();
        System.exit(0);
    }

    /** Constructs the @Mod class, registers the @Mod.EventBusSubscriber classes of this dist, fires the loading events. */
    static void loadMod(Dist dist) throws Exception {
        List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (Files.isDirectory(root.resolve("com/altato"))) {
                try (Stream<Path> files = Files.walk(root.resolve("com/altato"))) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        try (InputStream in = Files.newInputStream(file)) { scan(in, mods, subscribers); }
                    }
                }
            } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(entry)) {
                    for (var e : (Iterable<java.util.jar.JarEntry>) jar.stream().filter(e -> e.getName().startsWith("com/altato/") && e.getName().endsWith(".class"))::iterator) {
                        try (InputStream in = jar.getInputStream(e)) { scan(in, mods, subscribers); }
                    }
                }
            }
        }
        if (mods.isEmpty()) throw new IllegalStateException("no @Mod class under com/altato/ on the class path");
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (String name : mods) Class.forName(name, true, Boot.class.getClassLoader()).getConstructor().newInstance();
        subscribers.sort(null);
        for (String name : subscribers) {
            Class<?> type = Class.forName(name, true, Boot.class.getClassLoader());
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub.value().length > 0 && !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        if (ModList.get().isLoaded("tacz")) GunMod.ITEMS.register(modBus); // the gun mod's stand-in registers its items too
        // One RegisterEvent stands for every registry here, where Forge posts one RegisterEvent
        // per registry, each naming its registry.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
    }

    private static void scan(InputStream in, List<String> mods, List<String> subscribers) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (node.visibleAnnotations == null) return;
        for (AnnotationNode a : node.visibleAnnotations) {
            if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod;")) mods.add(node.name.replace('/', '.'));
            if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) subscribers.add(node.name.replace('/', '.'));
        }
    }

    /** A player logs in at the spawn, (0.5, -60, 0.5), as an offline-mode client would: player list, profile cache, PlayerLoggedInEvent. */
    private static ServerPlayer login(String name) {
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        joined.m_6034_(0.5, -60, 0.5);
        server.m_6846_().placeNewPlayer(joined);
        return joined;
    }

    /** Standard input, on its own thread: every line is queued for the server thread; end of input queues "stop" (not under sim.autorun, whose sim halts the server). */
    private static void readInput() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) INPUT.add(line.strip());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!Boolean.getBoolean("sim.autorun")) INPUT.add("stop");
    }

    /** One input line, on the server thread. */
    private static void run(String line) {
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                server.m_129892_().m_230957_(player.m_20203_(), line);
                return;
            }
            ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
            switch (a[0]) {
                case "give" -> {
                    ResourceLocation id = new ResourceLocation(a[1]);
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    if (item == null || !id.equals(ForgeRegistries.ITEMS.getKey(item))) throw new IllegalArgumentException("unknown item " + id);
                    int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                    ItemStack stack = new ItemStack(item, count);
                    if (a.length > 3) GunMod.setId(stack, new ResourceLocation(a[3])); // which gun or ammunition of the gun mod
                    player.m_21008_(InteractionHand.MAIN_HAND, stack);
                    System.out.println("[give] Dev holds " + count + " " + id + (a.length > 3 ? " " + a[3] : ""));
                }
                case "use" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    Direction face = a.length > 4 ? Direction.valueOf(a[4].toUpperCase(java.util.Locale.ROOT)) : Direction.UP;
                    Vec3 hit = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
                    UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
                    // The item's useOn runs directly, without what the game's server does first
                    // for a use-on-block packet: Forge's RightClickBlock event, the item cooldown
                    // check and the block's own use.
                    System.out.println("[use] " + held.m_41720_().m_6225_(context));
                }
                case "useair" -> {
                    // The item's use runs directly, without the game's cooldown check or Forge's
                    // RightClickItem event.
                    InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                    player.m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
                    System.out.println("[useair] " + result.m_19089_());
                }
                case "interact" -> {
                    Entity target = a[1].contains("-") ? level.m_8791_(UUID.fromString(a[1])) : level.m_6815_(Integer.parseInt(a[1]));
                    if (target == null) throw new IllegalArgumentException("no entity " + a[1]);
                    // The game's player interaction first posts Forge's EntityInteract event,
                    // which can cancel it. Here the entity's interact and then the item's
                    // interactLivingEntity run with no event.
                    InteractionResult result = target.m_6096_(player, InteractionHand.MAIN_HAND);
                    if (!result.m_19077_() && target instanceof LivingEntity living) {
                        result = held.m_41720_().m_6880_(held, player, living, InteractionHand.MAIN_HAND);
                    }
                    System.out.println("[interact] " + result);
                }
                case "look" -> {
                    double dx = Double.parseDouble(a[1]) - player.m_20185_(), dy = Double.parseDouble(a[2]) - player.m_20188_(), dz = Double.parseDouble(a[3]) - player.m_20189_();
                    player.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
                    player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                    player.m_5616_(player.m_146908_());
                    System.out.printf("[look] yaw %.1f pitch %.1f%n", player.m_146908_(), player.m_146909_());
                }
                case "tp" -> {
                    player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    System.out.printf("[tp] Dev at %.2f %.2f %.2f%n", player.m_20185_(), player.m_20186_(), player.m_20189_());
                }
                case "join" -> {
                    login(a[1]);
                    System.out.println("[chat] " + a[1] + " joined the game");
                }
                case "sneak" -> {
                    boolean on = a.length < 2 || a[1].equals("on");
                    player.m_20260_(on); // the shift key, as the client's sneak packet sets it; the pose follows as the player's tick would set it
                    player.m_20124_(on ? Pose.CROUCHING : Pose.STANDING);
                    System.out.println("[sneak] Dev " + (on ? "sneaks" : "stands"));
                }
                case "entities" -> {
                    for (Entity e : level.m_8583_()) {
                        System.out.printf("%d %s %s %.2f %.2f %.2f%n", e.m_19879_(), e.m_20148_(), ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_());
                    }
                }
                case "wait" -> waitTicks = Math.max(0, Integer.parseInt(a[1]));
                case "stop" -> server.m_7570_(false);
                case "help" -> System.out.println(HELP + (Client.running() ? Client.HELP : ""));
                default -> {
                    if (!Client.verb(a)) throw new IllegalArgumentException("unknown verb " + a[0]);
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[error] " + line + ": " + e.getMessage() + "\n" + HELP + (Client.running() ? Client.HELP : ""));
        } catch (RuntimeException e) {
            System.out.println("[error] " + line + ": " + e);
            e.printStackTrace();
        }
    }
}
