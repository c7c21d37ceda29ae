/*
 * Draws a soldier's Curios items on a SoldierModel. For each slot it picks the cosmetic stack or
 * the visible regular stack and looks up the item's registered curio renderer. It then moves the
 * pose to the body root. If the renderer's exact class name has a FixedProfile, it also moves the
 * pose to a model part and adjusts it for sneaking. HumanoidRender renderers are driven through
 * prepareModel, getModel and renderModel. Other renderers get one render call, where a profile can
 * zero limb swing or head angles.
 */
package com.altato.compat.curios;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.altato.client.model.SoldierModel;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class SoldierCuriosLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {
    /** Placement profile for known third-party curio renderers. */
    public record FixedProfile(String attachment, boolean sneakTranslation,
            boolean sneakRotation, boolean headLook, boolean suppressLimbSwing) {
        /**
         * Shorter form for profiles that keep limb swing; suppressLimbSwing defaults to false.
         */
        public FixedProfile(String attachment, boolean sneakTranslation, boolean sneakRotation, boolean headLook) {
            this(attachment, sneakTranslation, sneakRotation, headLook, false);
        }
    }

    private final RenderLayerParent<T, M> parent;
    /**
     * A ConcurrentHashMap lets registerFixedRenderer run while render threads read profiles.
     * Lookups use getClass().getName(), so a subclass of a listed renderer gets no profile.
     */
    private static final Map<String, FixedProfile> FIXED = new
            ConcurrentHashMap<>();
    static {
        // The back-item group applies both sneak adjustments and keeps head angles.
        for (String s : new String[]{"T10parachuteclosed", "Radiobackpack", "Flamebacktank"})
            registerFixedRenderer(
                "net.combatgear.client.renderer." + s + "Renderer",
                new FixedProfile("back", true, true, false));
        // The head-item group applies only the sneak translation and zeroes yaw and pitch.
        for (String s : new String[]{"Gasmask", "Balaclava", "Gogglesdown",
            "Gpnvgdown", "Gpnvgup", "Sandmask", "Toque"})
            registerFixedRenderer(
                "net.combatgear.client.renderer." + s + "Renderer",
                new FixedProfile("head", true, false, true));
        // The armband group attaches to left_arm and zeroes limb swing amount; the medical armband
        // below differs only in skipping the sneak rotation.
        for (String s : new String[]{"Redarmband", "Bluearmband", "Greenarmband",
            "Yellowarmband"})
            registerFixedRenderer(
                "net.mcreator.armbands.client.renderer." + s + "Renderer",
                new FixedProfile("left_arm", true, true, false, true));
        registerFixedRenderer(
                "net.mcreator.armbands.client.renderer.MedicalarmbandRenderer",
                new FixedProfile("left_arm", true, false, false, true));
    }

    /** Register a profile for an exact renderer class name. */
    public static void registerFixedRenderer(String rendererClass, FixedProfile profile) {
        // Null arguments throw NullPointerException. Registering a name again replaces its
        // profile, so the last registration wins.
        FIXED.put(Objects.requireNonNull(rendererClass), Objects.requireNonNull(profile));
    }

    public SoldierCuriosLayer(RenderLayerParent<T, M> parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public void m_6494_(PoseStack stack, MultiBufferSource buffers, int light, T entity,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Only a SoldierModel parent is handled; any other model draws nothing.
        if (!(parent.m_7200_() instanceof SoldierModel<?> model)) return;
        CuriosApi.getCuriosInventory(entity).ifPresent(itemHandler -> itemHandler.getCurios()
                .forEach((id, stacks) -> {
                    for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                        // A non-empty cosmetic stack is used whatever the render flag says.
                        // Otherwise the regular stack is used only when the render flag is true.
                        ItemStack item = stacks.getCosmeticStacks().getStackInSlot(i);
                        boolean cosmetic = !item.m_41619_();
                        // If the renders list is shorter than the slot count, the missing index
                        // reads as false, so that regular stack stays hidden.
                        boolean render = stacks.getRenders().size() > i
                                && stacks.getRenders().get(i);
                        if (!cosmetic && render) item = stacks.getStacks().getStackInSlot(i);
                        // An empty cosmetic slot whose render flag is false leaves item empty and
                        // is skipped here.
                        if (item.m_41619_()) continue;
                        ICurioRenderer renderer = CuriosRendererRegistry.getRenderer(item.m_41720_())
                                .orElse(null);
                        if (renderer == null) continue;
                        SlotContext context = new SlotContext(id, entity, i, cosmetic, render);
                        FixedProfile fixed = FIXED.get(renderer.getClass().getName());
                        // Each item gets its own push/pop, so translations from one slot never
                        // carry into the next.
                        stack.m_85836_();
                        try {
                            model.translateBodyRoot(stack);
                            if (fixed != null) {
                                // The attachment value "slot" means use the curio slot id itself
                                // as the part name.
                                String name = fixed.attachment().equals("slot") ? id
                                    : fixed.attachment();
                                applyAttachment(stack, model, name, i);
                                if (entity.m_6047_()) {
                                    if (fixed.sneakRotation()) {
                                        stack.m_252781_(Axis.f_252529_
                                            .m_252961_(-model.f_102810_.f_104203_));
                                    }
                                    if (fixed.sneakTranslation()) {
                                        // -0.1875 is -3/16, i.e. three model units on the same /16
                                        // scale that applyAttachment uses.
                                        stack.m_85837_(0.0D, -0.1875D, 0.0D);
                                    }
                                }
                            }

                            // The humanoid branch receives the raw limb and head values;
                            // suppressLimbSwing and headLook only affect the other branch.
                            if (renderer instanceof ICurioRenderer.HumanoidRender humanoid) {
                                renderHumanoid(humanoid, item, context, stack, buffers, light,
                                    model, limbSwing, limbSwingAmount, partialTicks, ageInTicks,
                                    netHeadYaw, headPitch);
                            } else {
                                renderer.render(item, context, stack, parent, buffers, light,
                                    limbSwing,
                                    fixed != null && fixed.suppressLimbSwing() ? 0.0F
                                        : limbSwingAmount, partialTicks, ageInTicks,
                                    fixed != null && fixed.headLook() ? 0.0F : netHeadYaw,
                                    fixed != null && fixed.headLook() ? 0.0F : headPitch);
                            }
                        } finally { stack.m_85849_(); }
                    }
                }));
    }

    private void renderHumanoid(ICurioRenderer.HumanoidRender renderer, ItemStack item,
            SlotContext context, PoseStack stack, MultiBufferSource buffers, int light,
            SoldierModel<?> source, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Raw parent type so it fits the renderer's generic parameter.
        RenderLayerParent bridge = parent;
        renderer.prepareModel(item, context, stack, bridge, limbSwing, limbSwingAmount,
                partialTicks, ageInTicks, netHeadYaw, headPitch);
        HumanoidModel target = renderer.getModel(item, context);
        // This call sits between getModel and renderModel, so the renderer's model takes the
        // soldier model's current pose before it is drawn.
        source.m_102872_(target);
        renderer.renderModel(item, context, stack, bridge, buffers, light);
    }

    /** Moves the pose onto the soldier model part that matches the slot id. */
    static void applyAttachment(PoseStack stack, SoldierModel<?> model, String slotId, int slotIndex) {
        ModelPart part;
        float localX = 0.0F;
        float localY = 0.0F;
        // Paired slot ids choose a side from the index parity. Index 1 picks the f_102812_ side
        // with localX 5, and index 0 picks the f_102811_ side with localX -5.
        boolean rightOfCurrentSegment = (slotIndex & 1) != 0;
        switch (slotId.toLowerCase(Locale.ROOT)) {
            case "head", "face", "hat", "mask", "eyes" ->
                part = model.f_102808_;
            case "back", "body", "chest", "shoulders", "cape" ->
                part = model.f_102810_;
            case "right_hand", "right_arm", "right_ring" -> {
                part = model.f_102811_;
                localX = -5.0F;
                localY = 2.0F;
            }
            case "hands", "hand", "arms", "arm", "wrist",
                "bracelet", "ring" -> {
                // Example: "ring" at index 2 is even, so it uses f_102811_ with localX -5 and
                // localY 2. The final translate is then (0.3125, -0.125, 0).
                part = rightOfCurrentSegment ? model.f_102812_ : model.f_102811_;
                localX = rightOfCurrentSegment ? 5.0F : -5.0F;
                localY = 2.0F;
            }
            case "left_hand", "left_arm", "left_ring" -> {
                part = model.f_102812_;
                localX = 5.0F;
                localY = 2.0F;
            }
            case "left_leg" -> {
                part = model.f_102814_;
                localX = 1.9F;
                localY = 12.0F;
            }
            case "right_leg" -> {
                part = model.f_102813_;
                localX = -1.9F;
                localY = 12.0F;
            }
            case "feet", "foot", "boots", "anklet" -> {
                part = rightOfCurrentSegment ? model.f_102814_ : model.f_102813_;
                localX = rightOfCurrentSegment ? 1.9F : -1.9F;
                localY = 12.0F;
                // Foot slots call translateCurioShin between the part transform and the offset.
                // They return early, and their offset adds 6 to localY. For index 1 the translate
                // is (-0.11875, -1.125, 0).
                part.m_104299_(stack);
                model.translateCurioShin(stack, rightOfCurrentSegment);
                stack.m_252880_(-localX / 16.0F, -(localY + 6.0F) / 16.0F, 0.0F);
                return;
            }
            case "legs", "leg" -> {
                // Here slotId is "legs" or "leg", so the result is just the index parity, as in
                // the other paired cases.
                rightOfCurrentSegment = slotId.equalsIgnoreCase("left_leg")
                    || (!slotId.equalsIgnoreCase("right_leg") && rightOfCurrentSegment);
                part = rightOfCurrentSegment ? model.f_102814_ : model.f_102813_;
                localX = rightOfCurrentSegment ? 1.9F : -1.9F;
                localY = 12.0F;
            }
            // These ids attach to the same part as the body group, with no offset.
            case "neck", "necklace", "belt", "waist" -> part = model.f_102810_;
            // An unknown slot id leaves the pose at the body root set by the caller.
            default -> { return; }
        }
        part.m_104299_(stack);
        // Local offsets are in model units; dividing by 16 converts them to pose units.
        // Subtracting them moves the pose back from the part's pivot toward the item's anchor.
        stack.m_252880_(-localX / 16.0F, -localY / 16.0F, 0.0F);
    }
}
