// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() { }

    /**
     * openScreen: opens the menu on the server; the extra data is written as Forge sends it to the client,
     * whose menu type reads it back. With no client in this process it goes nowhere.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        if (player.m_5893_(provider).isPresent() && clientScreen != null) clientScreen.open(player.f_36096_, provider.m_5446_(), extraData);
    }

    /** The in-process client's end of Forge's open-screen packet: the server's new menu (its type and id), the title and the extra data. */
    public static ClientScreen clientScreen;
    public interface ClientScreen { void open(AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf extraData); }
}
