/*
 * Sends support positions, each with a few text lines, to the client for SupportDebugRenderer. The
 * public constructor accepts any number of supports and lines. Encode enforces the limits by
 * dropping extras, and the buffer constructor enforces them by throwing.
 */
package com.altato.network;

import com.altato.client.SupportDebugRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SupportDebugPacket {
    private static final int MAX_SUPPORTS = 32;
    /**
     * This limit applies to each support, not to the packet as a whole.
     */
    private static final int MAX_LINES = 7;

    public record Support(UUID id, Vec3 position, List<String> lines) {}

    private final boolean enabled;
    private final List<Support> supports;

    public SupportDebugPacket(boolean enabled, List<Support> supports) {
        this.enabled = enabled;
        // Only the outer list is copied, and its size is not checked here.
        this.supports = List.copyOf(supports);
    }

    public SupportDebugPacket(FriendlyByteBuf buf) {
        this.enabled = buf.readBoolean();
        int count = buf.m_130242_();
        // The count is checked before allocating, so a corrupt value cannot size the list.
        if (count < 0 || count > MAX_SUPPORTS) throw new IllegalArgumentException("invalid support count");
        List<Support> decoded = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            Vec3 position = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            int lineCount = buf.m_130242_();
            if (lineCount < 0 || lineCount > MAX_LINES) throw new IllegalArgumentException("invalid support line count");
            List<String> lines = new ArrayList<>(lineCount);
            for (int j = 0; j < lineCount; j++) lines.add(buf.m_130136_(256));
            decoded.add(new Support(id, position, List.copyOf(lines)));
        }
        this.supports = List.copyOf(decoded);
    }

    public static void encode(SupportDebugPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.enabled);
        buf.m_130130_(Math.min(packet.supports.size(), MAX_SUPPORTS));
        // The clamped size matches the count written above. For example, 40 supports send a count
        // of 32 followed by the first 32 supports.
        for (Support support : packet.supports.subList(0, Math.min(packet.supports.size(), MAX_SUPPORTS))) {
            buf.m_130077_(support.id());
            buf.writeDouble(support.position().f_82479_);
            buf.writeDouble(support.position().f_82480_);
            buf.writeDouble(support.position().f_82481_);
            buf.m_130130_(Math.min(support.lines().size(), MAX_LINES));
            for (String line : support.lines().subList(0, Math.min(support.lines().size(), MAX_LINES))) {
                // Lines are cut to 256 characters to match the decoder's read limit.
                buf.m_130072_(line.substring(0, Math.min(line.length(), 256)), 256);
            }
        }
    }

    /**
     * Uses the same main-thread, client-only dispatch as the movement packet.
     */
    public static void handle(SupportDebugPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SupportDebugRenderer.receive(packet.enabled, packet.supports)));
        context.get().setPacketHandled(true);
    }
}
