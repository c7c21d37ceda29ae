// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages. Sending encodes the message (its index byte, then its encoder) into a
 * FriendlyByteBuf and decodes it again, as the wire would; the decoded copy is recorded on the target
 * player's connection and handed to {@link #clientSink} when a client runs in this process.
 */
public class SimpleChannel {
    /** Receives (channel, decoded message) for the in-process client; null while no client runs. */
    public static BiConsumer<SimpleChannel, Object> clientSink;
    /** The player whose client runs in this process; packets to other players do not reach it. Null: any player. */
    public static ServerPlayer clientPlayer;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " does not fit the index byte");
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalStateException("Message " + messageType.getName() + " or index " + index + " is already registered on " + name);
        }
        Message<MSG> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byType.put(messageType, message);
        byIndex.put(index, message);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.getDistributor() != PacketDistributor.PLAYER) throw new IllegalArgumentException("Only PacketDistributor.PLAYER targets are supported");
        Object decoded = roundTrip(message);
        ((ServerPlayer) target.getTarget()).f_8906_.m_9829_(decoded);
        BiConsumer<SimpleChannel, Object> sink = clientSink;
        if (sink != null && (clientPlayer == null || clientPlayer == target.getTarget())) sink.accept(this, decoded);
    }

    /** Receives (channel, decoded message) on the server, from the in-process client's player; null while no client runs. */
    public static BiConsumer<SimpleChannel, Object> serverSink;

    /** A message from the client to the server: encoded and decoded as the wire would, then handed to {@link #serverSink}. */
    public <MSG> void sendToServer(MSG message) {
        Object decoded = roundTrip(message);
        BiConsumer<SimpleChannel, Object> sink = serverSink;
        if (sink != null) sink.accept(this, decoded);
    }

    /** Encodes the message into a fresh buffer and decodes it back, as the other side would read it. */
    public Object roundTrip(Object message) {
        Message<?> entry = byType.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.unwrap().writeByte(entry.index);
        entry.encode(message, buf);
        Message<?> read = byIndex.get(buf.unwrap().readUnsignedByte() & 0xFF);
        return read.decoder.apply(buf);
    }

    /**
     * Runs the registered handler of a received message; returns whether the handler marked it handled.
     * A message registered for the other direction is dropped unhandled.
     */
    public boolean receive(Object message, NetworkDirection direction, ServerPlayer sender) {
        Message<?> entry = byType.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (entry.direction.isPresent() && entry.direction.get() != direction) return false;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        entry.handle(message, context);
        return context.getPacketHandled();
    }

    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
        void encode(Object message, FriendlyByteBuf buf) { encoder.accept(type.cast(message), buf); }
        void handle(Object message, NetworkEvent.Context context) { consumer.accept(type.cast(message), () -> context); }
    }
}
