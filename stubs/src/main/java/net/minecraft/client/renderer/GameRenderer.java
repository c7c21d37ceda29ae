// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Draws a frame: picks what the crosshair is on, draws the level from the camera (each entity through its
 * renderer, then the level stage events), then the HUD (the GUI events) and the open screen. Nothing reaches a
 * screen: the frame's strings, fills, entities, items and vertex counts are recorded as lines of text.
 */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private int renderTick;
    /** The last frame drawn, one line per thing drawn. */
    public List<String> lastFrame = List.of();
    public GameRenderer() { this(Minecraft.m_91087_()); }
    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera m_109153_() { return mainCamera; } // getMainCamera
    public static ShaderInstance m_172811_() { return POSITION_COLOR; } // getPositionColorShader
    public Matrix4f m_253088_(double p0) { // getProjectionMatrix(fov)
        return new Matrix4f().setPerspective((float) Math.toRadians(p0), (float) minecraft.m_91268_().m_85441_() / minecraft.m_91268_().m_85442_(), 0.05F, 1024.0F);
    }
    public void m_109087_(float p0) { // pick: the block or entity under the crosshair within reach
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) return;
        double reach = player.source().m_7500_() ? 5.0 : 4.5;
        Vec3 eye = player.m_146892_(), look = player.m_20154_(), end = eye.m_82549_(look.m_82490_(reach));
        HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double blockDistance = hit.m_6662_() == HitResult.Type.MISS ? reach : hit.m_82450_().m_82554_(eye);
        // The filter skips spectators and the player's own UUID but does not check isPickable as
        // vanilla does, so any other entity in the box can be picked.
        EntityHitResult entityHit = ProjectileUtil.m_37304_(minecraft.f_91073_, player, eye, end, player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(1.0),
                e -> !e.m_5833_() && !e.m_20148_().equals(player.m_20148_()));
        // Entities count only within 3 blocks and nearer than the block hit, in every game mode;
        // vanilla lets a creative player pick entities up to 6 blocks away.
        if (entityHit != null && entityHit.m_82450_().m_82554_(eye) < Math.min(3.0, blockDistance)) hit = entityHit;
        minecraft.f_91077_ = hit;
    }
    /** render(partialTick, nanos, renderLevel): one frame. */
    public void m_109093_(float p0, long p1, boolean p2) {
        renderTick++;
        RenderSystem.resetDrawn();
        ItemRenderer.DRAWN.clear();
        Font font = minecraft.f_91062_;
        font.drawn.clear();
        List<String> out = new ArrayList<>();
        String screen = minecraft.f_91080_ == null ? "none" : minecraft.f_91080_.getClass().getSimpleName() + " \"" + minecraft.f_91080_.m_96636_().getString() + "\"";
        out.add("[frame] " + renderTick + " screen " + screen);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        if (p2 && minecraft.f_91073_ != null && minecraft.f_91074_ != null) {
            m_109087_(p0);
            renderLevel(p0, buffers, out);
        }
        List<ItemRenderer.Drawn> worldItems = new ArrayList<>(ItemRenderer.DRAWN);
        for (ItemRenderer.Drawn item : worldItems) out.add("[frame] item " + item.item() + " " + item.context().name().toLowerCase(Locale.ROOT));
        ItemRenderer.DRAWN.clear();
        GuiGraphics graphics = new GuiGraphics(minecraft, buffers);
        if (!minecraft.f_91066_.f_92062_ && minecraft.f_91073_ != null && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, p0))) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, p0));
        }
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, (int) minecraft.f_91067_.guiX(), (int) minecraft.f_91067_.guiY(), p0);
        }
        graphics.m_280262_();
        for (Font.Drawn text : font.drawn) {
            out.add(String.format(Locale.ROOT, "[frame] text \"%s\" at %d %d #%08x", text.text(), Math.round(text.at().x), Math.round(text.at().y), text.color()));
        }
        for (ItemRenderer.Drawn item : ItemRenderer.DRAWN) {
            out.add(String.format(Locale.ROOT, "[frame] gui item %s at %d %d", item.item(), Math.round(item.at().x) - 8, Math.round(item.at().y) - 8));
        }
        out.add("[frame] fills " + graphics.fills.size());
        StringBuilder drawn = new StringBuilder("[frame] drawn");
        RenderSystem.DRAWN.forEach((kind, n) -> drawn.append(' ').append(kind).append('=').append(n));
        out.add(drawn.toString());
        lastFrame = List.copyOf(out);
    }
    private void renderLevel(float partialTick, MultiBufferSource.BufferSource buffers, List<String> out) {
        LocalPlayer player = minecraft.f_91074_;
        Camera camera = mainCamera;
        camera.m_90575_(minecraft.f_91073_, player, false, false, partialTick);
        Vec3 cam = camera.m_90583_();
        out.add(String.format(Locale.ROOT, "[frame] camera %.2f %.2f %.2f yaw %.1f pitch %.1f", cam.f_82479_, cam.f_82480_, cam.f_82481_, camera.m_90590_(), camera.m_90589_()));
        if (minecraft.f_91077_ instanceof EntityHitResult e) out.add("[frame] crosshair entity " + e.m_82443_().m_19879_());
        else if (minecraft.f_91077_ != null && minecraft.f_91077_.m_6662_() == HitResult.Type.BLOCK) out.add("[frame] crosshair block " + ((net.minecraft.world.phys.BlockHitResult) minecraft.f_91077_).m_82425_().m_123344_());
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0F));
        Matrix4f projection = m_253088_(minecraft.f_91066_.fov);
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity.m_20148_().equals(player.m_20148_()) || minecraft.m_91290_().m_114382_(entity) == null) continue;
            int before = RenderSystem.DRAWN.values().stream().mapToInt(Integer::intValue).sum();
            double x = entity.f_19854_ + partialTick * (entity.m_20185_() - entity.f_19854_) - cam.f_82479_;
            double y = entity.f_19855_ + partialTick * (entity.m_20186_() - entity.f_19855_) - cam.f_82480_;
            double z = entity.f_19856_ + partialTick * (entity.m_20189_() - entity.f_19856_) - cam.f_82481_;
            float yaw = entity.f_19859_ + partialTick * (entity.m_146908_() - entity.f_19859_);
            // Every entity gets this one fixed light value, where vanilla looks up each entity's
            // packed light from the level.
            minecraft.m_91290_().m_114384_(entity, x, y, z, yaw, partialTick, poseStack, buffers, 15728880);
            // Unlike vanilla's shared batch, each entity's buffers are drawn right away, so the
            // change in the vertex total belongs to this entity alone.
            buffers.m_109911_();
            int vertices = RenderSystem.DRAWN.values().stream().mapToInt(Integer::intValue).sum() - before;
            out.add(String.format(Locale.ROOT, "[frame] entity %s #%d at %.2f %.2f %.2f by %s: %d vertices", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()),
                    entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), minecraft.m_91290_().m_114382_(entity).getClass().getSimpleName(), vertices));
        }
        // Only these three stages are posted; Forge posts further ones, such as after the sky and
        // after solid blocks.
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {RenderLevelStageEvent.Stage.AFTER_ENTITIES, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, renderTick, partialTick, camera));
        }
        buffers.m_109911_();
        // World-space strings: back from view space to the world, and on to the screen through the projection.
        Quaternionf toWorld = new Quaternionf().rotationX(camera.m_90589_() * ((float) Math.PI / 180.0F)).rotateY((camera.m_90590_() + 180.0F) * ((float) Math.PI / 180.0F)).conjugate();
        Font font = minecraft.f_91062_;
        for (Font.Drawn label : font.drawn) {
            Vector3f world = new Vector3f(label.at()).rotate(toWorld);
            Vector4f clip = projection.transform(new Vector4f(label.at(), 1.0F));
            String screen = clip.w <= 0.0F ? "behind the camera" : String.format(Locale.ROOT, "screen %d %d",
                    Math.round(minecraft.m_91268_().m_85445_() * (0.5F + clip.x / clip.w * 0.5F)), Math.round(minecraft.m_91268_().m_85446_() * (0.5F - clip.y / clip.w * 0.5F)));
            out.add(String.format(Locale.ROOT, "[frame] label \"%s\" at %.2f %.2f %.2f (%s)", label.text(), cam.f_82479_ + world.x, cam.f_82480_ + world.y, cam.f_82481_ + world.z, screen));
        }
        font.drawn.clear();
    }
}
