package com.altato.client;

import com.altato.network.NetworkHandler;
import com.altato.network.PingOrderPacket;
import com.altato.ping.PingType;
import com.altato.util.MathUtils;
import com.altato.util.ScreenPos;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Radial ping wheel (GO_TO, ATTACK, HOLD): the chosen order goes to the server for the block the
 * player looks at (up to 128 blocks), for the current fire team. Its second page is the vehicle page.
 */
public final class PingWheelHandler {
    private static final double PING_RANGE = 128.0;
    private static final RadialWheel WHEEL = new RadialWheel(KeyBindings.PING_WHEEL,
            WheelInteractionController::takePingPress, () -> true, PingWheelHandler::order);

    private PingWheelHandler() {
    }

    public static boolean isWheelActive() {
        return WHEEL.isOpen();
    }

    public static void confirm() {
        WHEEL.confirm();
    }

    public static void cancel() {
        WHEEL.cancel();
    }

    /** Each client tick: opening starts on the orders page. */
    static void tick() {
        boolean wasOpen = WHEEL.isOpen();
        WHEEL.tick();
        if (!wasOpen && WHEEL.isOpen()) WheelCycleController.resetPage();
    }

    private static void order() {
        if (WheelCycleController.isVehiclePage()) {
            VehicleWheelHandler.confirm();
            return;
        }
        int sector = RadialWheel.hovered(PingType.values().length);
        BlockPos target = target();
        if (sector < 0 || target == null) return;
        NetworkHandler.CHANNEL.sendToServer(new PingOrderPacket(PingType.values()[sector], target,
                FireTeamScopeState.INSTANCE.getCurrentScope()));
    }

    /** Where a ping lands: the space in front of the looked-at block's face, or null when nothing is in range. */
    static BlockPos target() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        Vec3 eye = mc.f_91074_.m_146892_();
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(eye, eye.m_82549_(mc.f_91074_.m_20154_().m_82490_(PING_RANGE)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));
        return hit.m_6662_() == HitResult.Type.MISS ? null : hit.m_82425_().m_121945_(hit.m_82434_());
    }

    /** The orders page, and a marker on the pinged block where it shows on screen. */
    static void render(GuiGraphics graphics) {
        if (!isWheelActive() || WheelCycleController.isVehiclePage()) return;
        List<Component> labels = Arrays.stream(PingType.values())
                .map(t -> (Component) Component.m_237115_("wheel.steves_army.ping." + t.name().toLowerCase(Locale.ROOT))).toList();
        int hovered = RadialWheel.hovered(labels.size());
        RadialWheel.draw(graphics, labels, hovered, Component.m_237115_("wheel.steves_army.ping"));
        BlockPos target = target();
        WorldRenderContext context = WorldRenderContext.last();
        if (target == null || context == null) return;
        ScreenPos pos = MathUtils.worldToScreen(Vec3.m_82539_(target), context);
        if (pos.depth() <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        String label = (hovered < 0 ? "?" : PingType.values()[hovered].name()) + " "
                + (int) mc.f_91074_.m_20182_().m_82554_(Vec3.m_82539_(target)) + "m";
        graphics.m_280137_(mc.f_91062_, label, (int) pos.screenX(), (int) pos.screenY() - mc.f_91062_.f_92710_, 0xFFFFD24A);
    }
}
