// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The client: its window, input handlers, level and player, the open screen, and the frame it draws. */
public class Minecraft {
    private static Minecraft instance;
    public Font f_91062_ = new Font(); // font
    public GameRenderer f_91063_; // gameRenderer
    public Options f_91066_ = new Options(); // options
    public ClientLevel f_91073_; // level (ClientLevel)
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(); // gameMode
    public LocalPlayer f_91074_; // player (LocalPlayer)
    public HitResult f_91077_; // hitResult
    public Screen f_91080_; // screen
    public final MouseHandler f_91067_; // mouseHandler
    public final KeyboardHandler f_91068_; // keyboardHandler
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    public boolean windowActive = true;
    public Minecraft() {
        instance = this;
        f_91063_ = new GameRenderer(this);
        f_91067_ = new MouseHandler(this);
        f_91068_ = new KeyboardHandler(this);
    }
    /** The running client; null in a process without one (a dedicated server). */
    public static Minecraft m_91087_() { return instance; } // getInstance
    public Window m_91268_() { return window; } // getWindow
    public RenderBuffers m_91269_() { return renderBuffers; } // renderBuffers
    public boolean m_91302_() { return windowActive; } // isWindowActive
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher
    public ItemRenderer m_91291_() { return itemRenderer; } // getItemRenderer
    public void m_91152_(Screen p0) { // setScreen: the old screen is told it is removed, the new one is sized to the window
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = p0;
        if (p0 != null) {
            KeyMapping.m_90847_();
            p0.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }
    public void m_91358_(boolean p0) { if (f_91080_ == null) m_91152_(new PauseScreen(!p0)); } // pauseGame(pauseOnly)
    /** tick: one client tick between the two client tick events; the player follows the server's. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.syncFromServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
