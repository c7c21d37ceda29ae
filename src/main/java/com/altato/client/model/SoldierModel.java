/*
 * Poses and draws a humanoid soldier whose root part ("unit") carries the whole body, with each
 * leg split into a thigh and a "lower_leg" shin. Each frame, the setup method resets the root and
 * then layers poses in order: a keyframed death or idle animation, leg stride, head look, arm
 * pose, the standing/crouch/cover posture taken from ReviewedSoldierPoses, a crawl blend and a
 * hurt animation. Eased per-entity blend values live in a Motion record keyed weakly by entity, so
 * one shared model can pose many soldiers. The weapon-mount rotation and weight worked out during
 * setup are stored on the model and read back by translateWeaponToHand during rendering.
 */
package com.altato.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.altato.client.animation.ReviewedSoldierPoses;
import com.altato.client.animation.SoldierAnimations;
import com.altato.combat.GunIntegration;
import com.altato.entity.SoldierEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Two layer shapes come from one builder: the skin layer has overlay children such as the sleeves,
 * and the armour layer does not, so code that touches overlays checks first that they exist.
 */
public class SoldierModel<T extends SoldierEntity> extends HumanoidModel<T> {
    /**
     * The mesh root; it is posed like a limb and every other part hangs under it, so moving it
     * moves the whole body.
     */
    private final ModelPart unit;
    private final ModelPart rightShin;
    private final ModelPart leftShin;
    /**
     * An animation-only view of this model's parts under camelCase names, so keyframe animations
     * can target the root and the limbs.
     */
    private final HierarchicalModel<T> animationModel;
    /**
     * Reused work vector handed to the keyframe sampler, so a fresh one is not allocated on each
     * call.
     */
    private final Vector3f scratch = new Vector3f();
    /**
     * Weak keys let an entry drop once its entity is no longer referenced elsewhere.
     */
    private final Map<T, Motion> motions = new WeakHashMap<>();
    /**
     * Readiness from the latest setup call, exposed through weaponReady() and read by applyCrouch.
     */
    private float weaponReady;
    /**
     * Null when the latest setup posed no armed posture; translateWeaponToHand then falls back to
     * the plain hand transform.
     */
    private Quaternionf reviewedWeaponRotation;
    private float reviewedWeaponWeight;

    public SoldierModel(ModelPart root) {
        super(root);
        unit = root;
        rightShin = f_102813_.m_171324_("lower_leg");
        leftShin = f_102814_.m_171324_("lower_leg");
        // A holder part whose only children are the six humanoid limbs, keyed by the names the
        // animations use.
        final ModelPart aliases = new ModelPart(List.of(), Map.of(
            "head", f_102808_, "body", f_102810_, "rightArm", f_102811_,
            "leftArm", f_102812_, "rightLeg", f_102813_, "leftLeg", f_102814_));
        /* Animations resolve "unit" to the root and the humanoid limbs by their camelCase names. */
        final ModelPart animationRoot = new ModelPart(List.of(), Map.of("unit", unit));
        // The part lookup checks "unit" first and then the aliases, and returns empty for any
        // other name.
        animationModel = new HierarchicalModel<>() {
            @Override public ModelPart m_142109_() {
                return animationRoot;
            }

            @Override public Optional<ModelPart> m_233393_(String name) {
                if (name.equals("unit")) {
                    return Optional.of(unit);
                }
                return aliases.m_233562_(name) ? Optional.of(aliases.m_171324_(name)) : Optional.empty();
            }

            // Left empty on purpose: this inner model is only a target for animations, and the
            // outer model does all posing.
            @Override public void m_6973_(T entity, float swing, float speed, float age,
                                            float yaw, float pitch) {
            }
        };
    }

    public static LayerDefinition createBodyLayer() {
        return createLayer(CubeDeformation.f_171458_, false);
    }

    /**
     * Armour layer variant: armour texture layout (64x32) and no skin overlay parts.
     */
    public static LayerDefinition createBodyLayer(CubeDeformation scale) {
        return createLayer(scale, true);
    }

    /**
     * Cubes are built around the standard humanoid UV layout; armourPose swaps in the 64x32 armour
     * layout and leaves out every overlay child.
     */
    private static LayerDefinition createLayer(CubeDeformation deformation, boolean armourPose) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, deformation),
            PartPose.m_171423_(0, -6.16f, 1.0616f, -0.0105f, 0.0735f, 0.0228f));
        root.m_171599_("hat", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, deformation.m_171469_(0.5f)),
            PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, deformation),
            PartPose.m_171423_(0, -6.26f, 1.0616f, 0.0997f, 0.6536f, 0.0238f));
        // The armour layer shifts the right arm cube slightly along Z.
        final float rightArmMeshZ = armourPose ? -1.7505f : -2f;
        final PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(40, 16).m_171488_(-3.0123f, -1.9895f, rightArmMeshZ, 4, 12, 4, deformation),
            PartPose.m_171423_(-3, -2.9089f, 3.4377f, -1.6919f, -0.0024f, -0.0561f));
        // The armour variant reuses the right arm's UVs (40,16) and mirrors them, because the
        // 64x32 armour texture has no separate left-limb area.
        final PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(armourPose ? 40 : 32, armourPose ? 16 : 48)
                .m_171555_(armourPose)
                .m_171488_(-1, -2, -2, 4, 12, 4, deformation),
            PartPose.m_171423_(2.5f, -3.2588f, -3.4123f, -1.5619f, 0.6592f, 0.1584f));
        // The left leg uses the same rule: (0,16) with mirroring in the armour layout, and (16,48)
        // in the skin layout.
        addLeg(root, "right_leg", 0, 16, -1.9f, 6f, 4f, 0.1309f, deformation);
        addLeg(root, "left_leg", armourPose ? 0 : 16, armourPose ? 16 : 48,
            2.15f, 5.85f, -1f, -0.1745f, deformation);
        if (!armourPose) {
            // Skin overlay layers (jacket, sleeves, pants) exist only on the skin layer.
            root.m_171597_("body").m_171599_("jacket", CubeListBuilder.m_171558_()
                .m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4,
                    deformation.m_171469_(0.25f)), PartPose.f_171404_);
            rightArm.m_171599_("sleeve", CubeListBuilder.m_171558_()
                .m_171514_(40, 32).m_171488_(-3.0123f, -1.9895f, -2, 4, 12, 4,
                    deformation.m_171469_(0.25f)), PartPose.f_171404_);
            leftArm.m_171599_("sleeve", CubeListBuilder.m_171558_()
                .m_171514_(48, 48).m_171488_(-1, -2, -2, 4, 12, 4,
                    deformation.m_171469_(0.25f)), PartPose.f_171404_);
            addPants(root.m_171597_("right_leg"), 0, 32);
            addPants(root.m_171597_("left_leg"), 0, 48);
        }
        // Height 64 for the skin layout and 32 for armour; the width is 64 in both.
        return LayerDefinition.m_171565_(mesh, 64, armourPose ? 32 : 64);
    }

    /**
     * Builds a 4x6x4 thigh at the given pivot and pitch, plus a 4x6x4 "lower_leg" child 6 units
     * below, textured 6 rows lower. Each half is half the height of a vanilla leg.
     */
    private static void addLeg(PartDefinition root, String name,
                               int texU, int texV, float x, float y, float z, float pitch,
                               CubeDeformation deformation) {
        final PartDefinition upper = root.m_171599_(name, CubeListBuilder.m_171558_()
                .m_171514_(texU, texV).m_171488_(-2, 0, -2, 4, 6, 4, deformation),
            PartPose.m_171423_(x, y, z, pitch, 0, 0));
        upper.m_171599_("lower_leg", CubeListBuilder.m_171558_()
                .m_171514_(texU, texV + 6).m_171488_(-2, 0, -2, 4, 6, 4,
                    deformation),
            PartPose.m_171419_(0, 6, 0));
    }

    /**
     * Puts a 0.25-inflated overlay cube on both the thigh and the shin, each using the same UV
     * rows as the leg part under it.
     */
    private static void addPants(PartDefinition upper, int texU, int texV) {
        final CubeDeformation pants = new CubeDeformation(0.25f);
        upper.m_171599_("pants", CubeListBuilder.m_171558_()
                .m_171514_(texU, texV).m_171488_(-2, 0, -2, 4, 6, 4, pants),
            PartPose.f_171404_);
        upper.m_171597_("lower_leg").m_171599_("pants", CubeListBuilder.m_171558_()
                .m_171514_(texU, texV + 6).m_171488_(-2, 0, -2, 4, 6, 4, pants),
            PartPose.f_171404_);
    }

    /**
     * Order matters: later steps read or overwrite what earlier ones wrote, so the posture pass
     * replaces the limb values set by the idle animation and the arm code, and the crawl and hurt
     * passes act on the posture's result.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Puts every part back to its initial pose so values blended in last frame don't pile up.
        unit.m_171331_().forEach(ModelPart::m_233569_);
        reviewedWeaponRotation = null;
        // Root base pose: position (0, 6, -1), tilted forward by 0.0873 rad (5 degrees), other
        // rotations zero and scale 1. The crawl blend moves away from these values.
        unit.f_104200_ = 0;
        unit.f_104201_ = 6;
        unit.f_104202_ = -1;
        unit.f_104203_ = 0.08726646f;
        unit.f_104204_ = unit.f_104205_ = 0;
        unit.f_233553_ = unit.f_233554_ = unit.f_233555_ = 1;

        // The fraction of a tick past the entity's current tick count, clamped to 0..1; death and
        // hurt timing use it.
        float deltaTicks = Mth.m_14036_(ageInTicks - entity.f_19797_, 0, 1);
        Motion motion = motions.computeIfAbsent(entity, ignored -> new Motion());
        // Full crouch target while rising from or peeking in half cover, or when m_6047_ holds.
        float crouchTarget = entity.isHalfCoverRising() || entity.isHalfCoverPeekIdle()
            || entity.m_6047_() ? 1 : 0;
        // Walk target rises four times as fast as limb swing: an amount of 0.2 gives 0.8, and
        // anything from 0.25 up gives 1.
        motion.update(ageInTicks, crouchTarget, entity.isAnimationWeaponReady() ? 1 : 0,
            Math.min(1, limbSwingAmount * 4));
        // Peek idle aims fully from cover, rising uses its rise progress, and any other state aims
        // at 0. Easing by motion.blend means a new Motion snaps straight to the target, since its
        // blend is 1.
        float coverTarget = entity.isHalfCoverPeekIdle() ? 1
            : entity.isHalfCoverRising() ? entity.getHalfCoverRiseProgress() : 0;
        motion.coverAim = Mth.m_14179_(motion.blend, motion.coverAim, coverTarget);
        weaponReady = motion.ready;
        float swimming = entity.m_20998_(deltaTicks);
        boolean starterGun = GunIntegration.isGun(entity.m_21205_());

        // Even entity ids play UNIT_DEATH and odd ids play UNIT_DEATH_BACK. Time is the death
        // counter in seconds at 20 ticks each, so a counter of 10 with delta 0.5 samples at 0.525
        // s.
        if (entity.f_20919_ > 0) {
            apply((entity.m_19879_() & 1) == 0 ? SoldierAnimations.UNIT_DEATH
                : SoldierAnimations.UNIT_DEATH_BACK, (entity.f_20919_ + deltaTicks) / 20f, 1);
        } else {
            // Idle fades out as walking takes over: walk 0.3 plays idle at weight 0.7.
            apply(SoldierAnimations.UNIT_IDLE, ageInTicks / 20f, 1 - motion.walk);
            // First stride pass. The posture pass later rewrites the legs, and the second pass at
            // the end reapplies stride scaled down by crouch.
            applyLocomotion(limbSwing, limbSwingAmount, motion.walk * (1 - swimming));
            // Head yaw is clamped to plus or minus 30 degrees and pitch to -25..45 degrees, then
            // converted to radians. A yaw of 40 becomes 30, which is 0.5236 rad.
            f_102808_.f_104204_ += Mth.m_14036_(netHeadYaw, -30, 30) * 0.017453292f;
            f_102808_.f_104203_ += Mth.m_14036_(headPitch, -25, 45) * 0.017453292f;
            if (starterGun) {
                String gunId = entity.m_21205_().m_41783_() == null ? "" :
                    entity.m_21205_().m_41783_().m_128461_("GunId");
                // The reflective type lookup runs only when the held gun id changes and is cached
                // in Motion. A stack with no tag gives the id "".
                if (!gunId.equals(motion.gunId)) {
                    motion.gunId = gunId;
                    motion.gunType = weaponType(entity);
                }
                applyWeaponPose(gunId, motion.gunType, motion.ready);
            } else {
                // Without a gun, the arms use the classic opposite-phase swing, and their other
                // two rotations are zeroed.
                f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + 3.1415927f) * limbSwingAmount;
                f_102812_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * limbSwingAmount;
                f_102811_.f_104204_ = f_102812_.f_104204_ = 0;
                f_102811_.f_104205_ = f_102812_.f_104205_ = 0;
            }
            // Armed soldiers use the eased crouch and unarmed ones the fixed-rate crouch. Both are
            // scaled down while swimming so the crawl can take over.
            applyReviewedPosture((starterGun ? motion.crouch : motion.unarmedCrouch)
                    * (1 - swimming), motion.coverAim, motion.ready, limbSwing,
                limbSwingAmount, starterGun, netHeadYaw, headPitch);
            applyLocomotion(limbSwing, limbSwingAmount,
                motion.walk * (1 - swimming)
                    * (1 - (starterGun ? motion.crouch : motion.unarmedCrouch)));
            applyCrawl(swimming, limbSwing, limbSwingAmount, headPitch, starterGun);
            // Set after the posture pass, which writes 1, so crawling fades the weapon mount back
            // toward the arm's own rotation.
            reviewedWeaponWeight = 1 - swimming;
            if (entity.f_20916_ > 0) {
                // Even or odd id picks the hurt variant. Time counts up from 0 as f_20916_ falls,
                // at 10 ticks per second.
                apply((entity.m_19879_() & 1) == 0 ? SoldierAnimations.UNIT_HURT
                    : SoldierAnimations.UNIT_HURT_1,
                    (entity.f_20917_ - entity.f_20916_ + deltaTicks) / 10f, 1);
            }
        }
        // Legs get a fixed pose when m_20159_ holds and the entity is not dying: thighs raised 1.4
        // rad and spread 0.3 each way, shins bent 1.2.
        if (entity.m_20159_() && entity.f_20919_ == 0) {
            f_102813_.f_104203_ = f_102814_.f_104203_ = -1.4f;
            f_102813_.f_104204_ = 0.3f;
            f_102814_.f_104204_ = -0.3f;
            rightShin.f_104203_ = leftShin.f_104203_ = 1.2f;
        }
        // Copies the final head pose onto f_102809_ so the overlay follows the head.
        f_102809_.m_104315_(f_102808_);
        updateSkinSleeves(entity);
    }

    /**
     * Sleeves are hidden while the chest slot holds an ArmorItem that is meant for the chest slot;
     * any other chest item leaves them shown.
     */
    private void updateSkinSleeves(T entity) {
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        boolean visibleChestArmour = !chest.m_41619_() && chest.m_41720_() instanceof ArmorItem armour
            && armour.m_40402_() == EquipmentSlot.CHEST;
        setSkinSleevesVisible(!visibleChestArmour);
    }

    private void setSkinSleevesVisible(boolean visible) {
        setChildVisible(f_102811_, "sleeve", visible);
        setChildVisible(f_102812_, "sleeve", visible);
    }

    /**
     * The guard is needed because the armour layer builds no "sleeve" children.
     */
    private static void setChildVisible(ModelPart parent, String name, boolean visible) {
        if (parent.m_233562_(name)) {
            parent.m_171324_(name).f_104207_ = visible;
        }
    }

    /**
     * Weights at or below 1e-4 skip sampling. Seconds become whole milliseconds, with negative
     * times clamped to 0, so 0.525 s samples at 525 ms.
     */
    private void apply(AnimationDefinition animation,
                       float seconds, float weight) {
        if (weight > 1.0e-4f) {
            KeyframeAnimations.m_232319_(animationModel, animation,
                (long) (Math.max(0, seconds) * 1000f), weight, scratch);
        }
    }

    private void applyLocomotion(float limbSwing, float limbSwingAmount, float weight) {
        // Stride is cos(swing*0.6662) times the swing amount, capped at 1, times 1.4, and the left
        // leg gets its negative. Weight 0 leaves the legs as they were, and weight 1 also resets
        // thigh height to 6 and depth to 0.
        float stride = Mth.m_14089_(limbSwing * 0.6662f) * Math.min(1, limbSwingAmount) * 1.4f;
        f_102813_.f_104203_ = Mth.m_14179_(weight, f_102813_.f_104203_, stride);
        f_102814_.f_104203_ = Mth.m_14179_(weight, f_102814_.f_104203_, -stride);
        f_102813_.f_104201_ = Mth.m_14179_(weight, f_102813_.f_104201_, 6);
        f_102814_.f_104201_ = Mth.m_14179_(weight, f_102814_.f_104201_, 6);
        f_102813_.f_104202_ = Mth.m_14179_(weight, f_102813_.f_104202_, 0);
        f_102814_.f_104202_ = Mth.m_14179_(weight, f_102814_.f_104202_, 0);
    }

    /** Gun-holding arm pose, blended from a lowered carry by readiness and following the head. */
    private void applyWeaponPose(String gunId, String gunType, float amount) {
        // Lerp with amount 0 gives the lowered carry (right arm -0.95, left arm -0.25/0.5/0.5);
        // amount 1 keeps the pose already set. A minigun skips this blend.
        boolean minigun = gunId.contains("minigun");
        boolean pistol = gunType.equals("pistol");
        if (!minigun) {
            f_102811_.f_104203_ = Mth.m_14179_(amount, -0.95f, f_102811_.f_104203_);
            f_102811_.f_104204_ *= amount;
            f_102811_.f_104205_ *= amount;
            f_102812_.f_104203_ = Mth.m_14179_(amount, -0.25f, f_102812_.f_104203_);
            f_102812_.f_104204_ = Mth.m_14179_(amount, 0.5f, f_102812_.f_104204_);
            f_102812_.f_104205_ = Mth.m_14179_(amount, 0.5f, f_102812_.f_104205_);
        }
        // Share of head rotation the arms follow: yaw 0.6 for minigun, 0.7 for pistol, 0.65
        // otherwise; pitch 0.15, 0.9 or 0.85.
        float yaw = minigun ? 0.6f : pistol ? 0.7f : 0.65f;
        float pitch = minigun ? 0.15f : pistol ? 0.9f : 0.85f;
        f_102811_.f_104204_ += f_102808_.f_104204_ * yaw;
        f_102812_.f_104204_ += f_102808_.f_104204_ * yaw;
        f_102811_.f_104203_ += f_102808_.f_104203_ * pitch;
        f_102812_.f_104203_ += f_102808_.f_104203_ * pitch;
        if (minigun) {
            f_102811_.f_104203_ += 1.9f;
            f_102812_.f_104203_ += 0.33f;
            f_102811_.f_104205_ += 0.12f; f_102811_.f_104204_ -= 0.15f;
            f_102812_.f_104205_ -= 0.25f; f_102812_.f_104204_ += 0.45f;
        } else if (pistol) {
            // Pistol: the left arm is moved to (4, -3, -2) to meet the right hand, and both arms
            // turn 0.12 rad inward.
            f_102812_.f_104200_ = 4; f_102812_.f_104201_ = -3; f_102812_.f_104202_ = -2;
            f_102811_.f_104202_ = 1;
            f_102811_.f_104204_ -= 0.12f; f_102812_.f_104204_ += 0.12f;
            f_102811_.f_104205_ += 0.04f; f_102812_.f_104205_ -= 0.04f;
        }
    }

    /** Reads the gun type reflectively from TACZ's common gun index; falls back to "rifle". */
    private static String weaponType(SoldierEntity soldier) {
        // Calls TimelessAPI.getCommonGunIndex by reflection so no compile-time link is needed, and
        // returns the index's getType() as a string.
        try {
            Object result = Class.forName("com.tacz.guns.api.TimelessAPI")
                .getMethod("getCommonGunIndex", ResourceLocation.class)
                .invoke(null, new ResourceLocation(
                    soldier.m_21205_().m_41783_().m_128461_("GunId")));
            // An empty or non-Optional result falls back to "rifle".
            if (!(result instanceof Optional<?> index) || !index.isPresent()) {
                return "rifle";
            }
            return String.valueOf(index.get().getClass().getMethod("getType")
                .invoke(index.get()));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any reflective or runtime failure also gives "rifle", for example a held stack with
            // no tag, which throws on the "GunId" read.
            return "rifle";
        }
    }

    /**
     * An armed posture with no cover and no head tracking, using the readiness stored by the last
     * setup call.
     */
    private void applyCrouch(float amount, float limbSwing, float limbSwingAmount) {
        applyReviewedPosture(amount, 0, weaponReady, limbSwing, limbSwingAmount, true, 0, 0);
    }

    /**
     * Blends the standing and crouch/cover poses onto the parts, then adds head tracking,
     * the moving-crouch leg placement and the weapon mount rotation.
     */
    private void applyReviewedPosture(float amount, float cover, float ready,
                                      float limbSwing, float limbSwingAmount, boolean armed,
                                      float headYaw, float headPitch) {
        // Both blend amounts are clamped to 0..1 before any pose blending.
        amount = Mth.m_14036_(amount, 0, 1);
        cover = Mth.m_14036_(cover, 0, 1);
        ReviewedSoldierPoses.Pose standing = ReviewedSoldierPoses.blend(
            ReviewedSoldierPoses.get("standing_lowered"),
            ReviewedSoldierPoses.get("standing_ready"), ready);
        ReviewedSoldierPoses.Pose crouch = ReviewedSoldierPoses.blend(
            ReviewedSoldierPoses.get("crouch"), ReviewedSoldierPoses.get("cover"), cover);
        // Unarmed soldiers use one pose blended by crouch amount; the standing and crouch poses
        // are then only used for the shins.
        ReviewedSoldierPoses.Pose unarmed = armed ? null
            : ReviewedSoldierPoses.unarmed(amount);
        Map<String, ModelPart> parts = Map.of(
            "head", f_102808_, "body", f_102810_, "right_arm", f_102811_,
            "left_arm", f_102812_, "right_leg", f_102813_, "left_leg", f_102814_,
            "right_leg_shin", rightShin, "left_leg_shin", leftShin);
        /* Damped head-look offset applied to armed arms and the weapon mount. */
        Quaternionf look = new Quaternionf()
            .rotationY(Mth.m_14036_(headYaw, -30, 30) * 0.017453292f * 0.65f)
            .rotateX(Mth.m_14036_(headPitch, -25, 45) * 0.017453292f * 0.85f);
        for (Map.Entry<String, ModelPart> entry : parts.entrySet()) {
            String key = entry.getKey();
            ModelPart part = entry.getValue();
            ReviewedSoldierPoses.Part standingPart = standing.parts().get(key);
            // Armed parts blend standing to crouch by amount, with an extra flag for keys ending
            // in "_arm".
            ReviewedSoldierPoses.Part part_ = armed ? ReviewedSoldierPoses.blend(standingPart,
                crouch.parts().get(key), amount, key.endsWith("_arm")) : unarmed.parts().get(key);
            // Shins are blended from their current local pose toward the crouch target and written
            // directly, relative to the thigh. Unarmed shins take the unarmed pose as it is.
            if (key.endsWith("_shin")) {
                ReviewedSoldierPoses.Part target = crouch.parts().get(key);
                ReviewedSoldierPoses.Part current = new ReviewedSoldierPoses.Part(
                    new Vector3f(part.f_104200_, part.f_104201_, part.f_104202_),
                    ReviewedSoldierPoses.rotation(part), target.centre());
                part_ = armed ? ReviewedSoldierPoses.blend(current, target, amount, false) : part_;
                part.m_104227_(part_.position().x, part_.position().y, part_.position().z);
                ReviewedSoldierPoses.writeRotation(part, part_.rotation());
            } else {
                // The head gets full clamped tracking. Armed arms get the damped look, 0.65 of yaw
                // and 0.85 of pitch, applied in front of the pose rotation.
                if (key.equals("head") || armed && key.endsWith("_arm")) {
                    Quaternionf tracking = key.equals("head") ? new Quaternionf()
                        .rotationY(Mth.m_14036_(headYaw, -30, 30) * 0.017453292f)
                        .rotateX(Mth.m_14036_(headPitch, -25, 45) * 0.017453292f) : look;
                    part_ = new ReviewedSoldierPoses.Part(part_.position(),
                        new Quaternionf(tracking).mul(part_.rotation()), part_.centre());
                }
                ReviewedSoldierPoses.writeLocal(unit, part, part_);
            }
            // Scale is pulled toward 1 by crouch amount, so a full crouch cancels any scale set by
            // animations.
            part.f_233553_ = Mth.m_14179_(amount, part.f_233553_, 1);
            part.f_233554_ = Mth.m_14179_(amount, part.f_233554_, 1);
            part.f_233555_ = Mth.m_14179_(amount, part.f_233555_, 1);
        }
        // Unarmed arms keep a swing that crouching halves: at amount 1 the factor is 0.5.
        if (!armed) {
            f_102811_.f_104203_ += Mth.m_14089_(limbSwing * 0.6662f + 3.1415927f)
                * limbSwingAmount * (1 - amount * 0.5f);
            f_102812_.f_104203_ += Mth.m_14089_(limbSwing * 0.6662f)
                * limbSwingAmount * (1 - amount * 0.5f);
        }
        // Moving crouch: swing amount times 6, clamped and scaled by crouch. A swing of 0.1 at
        // full crouch gives 0.6, and standing still gives 0, which skips this step.
        float grounded = Mth.m_14036_(limbSwingAmount * 6, 0, 1) * amount;
        if (grounded > 0) {
            Quaternionf rootRotation = ReviewedSoldierPoses.rotation(unit);
            // Each thigh pivot is moved into the parent space through the root's rotation and
            // position, pulled toward height 14.2 and depth 0, then turned back with the inverse
            // rotation. The legs plant under the root whatever the root's tilt.
            for (ModelPart leg : new ModelPart[] { f_102813_, f_102814_ }) {
                Vector3f thigh = new Vector3f(leg.f_104200_, leg.f_104201_, leg.f_104202_)
                    .rotate(rootRotation).add(unit.f_104200_, unit.f_104201_, unit.f_104202_);
                thigh.y = Mth.m_14179_(grounded, thigh.y, 14.2f);
                thigh.z = Mth.m_14179_(grounded, thigh.z, 0);
                thigh.sub(unit.f_104200_, unit.f_104201_, unit.f_104202_)
                    .rotate(new Quaternionf(rootRotation).invert());
                leg.m_104227_(thigh.x, thigh.y, thigh.z);
            }
            // Thighs pitch to -0.8 with 0.25 of opposite-phase swing, and shins bend toward 1.55
            // rad.
            f_102813_.f_104203_ = Mth.m_14179_(grounded, f_102813_.f_104203_,
                -0.8f + 0.25f * Mth.m_14089_(limbSwing));
            f_102814_.f_104203_ = Mth.m_14179_(grounded, f_102814_.f_104203_,
                -0.8f - 0.25f * Mth.m_14089_(limbSwing));
            rightShin.f_104203_ = Mth.m_14179_(grounded, rightShin.f_104203_, 1.55f);
            leftShin.f_104203_ = Mth.m_14179_(grounded, leftShin.f_104203_, 1.55f);
        }
        // The weapon mount slerps from standing to crouch mount by amount and then takes the
        // damped head look.
        if (armed) {
            Quaternionf normal = ReviewedSoldierPoses.weaponMount(standing);
            Quaternionf reviewed = ReviewedSoldierPoses.weaponMount(crouch);
            reviewedWeaponRotation = new Quaternionf(look).mul(normal.slerp(reviewed, amount));
            reviewedWeaponWeight = 1;
        }
    }

    /** Blends into a prone crawl pose by the given amount. */
    private void applyCrawl(float amount, float limbSwing, float limbSwingAmount, float headPitch,
                            boolean armed) {
        // At 0 or less the earlier poses stay untouched.
        if (amount <= 0) {
            return;
        }
        // Root drops to height 21 and pitches toward pi/2 to lie flat. Body rotation fades out,
        // and the head pitches back by pi/2 so it faces forward, with headPitch clamped to -25..30
        // degrees.
        unit.f_104201_ = Mth.m_14179_(amount, unit.f_104201_, 21);
        unit.f_104202_ = Mth.m_14179_(amount, unit.f_104202_, 0);
        unit.f_104203_ = Mth.m_14179_(amount, unit.f_104203_, 1.5707964f);
        f_102810_.f_104203_ *= 1 - amount;
        f_102810_.f_104204_ *= 1 - amount;
        f_102810_.f_104205_ *= 1 - amount;
        f_102808_.f_104203_ = Mth.m_14179_(amount, f_102808_.f_104203_,
            -1.5707964f + Mth.m_14036_(headPitch, -25, 30) * 0.017453292f);
        f_102808_.f_104201_ = Mth.m_14179_(amount, f_102808_.f_104201_, -5);
        f_102808_.f_104202_ = Mth.m_14179_(amount, f_102808_.f_104202_, -1.8f);
        // The crawl stride reaches full size at a swing amount of 0.2.
        float stride = Mth.m_14031_(limbSwing * 0.8f) * Math.min(1, limbSwingAmount * 5);
        f_102813_.f_104203_ = Mth.m_14179_(amount, f_102813_.f_104203_, 0.1f + stride * 0.35f);
        f_102814_.f_104203_ = Mth.m_14179_(amount, f_102814_.f_104203_, 0.1f - stride * 0.35f);
        f_102813_.f_104204_ *= 1 - amount;
        f_102814_.f_104204_ *= 1 - amount;
        f_102813_.f_104202_ *= 1 - amount;
        f_102814_.f_104202_ *= 1 - amount;
        f_102813_.f_104205_ = Mth.m_14179_(amount, f_102813_.f_104205_, 0.18f);
        f_102814_.f_104205_ = Mth.m_14179_(amount, f_102814_.f_104205_, -0.18f);
        // Each shin bends only during its own leg's forward half of the stride: 0.7 times the
        // positive part.
        rightShin.f_104203_ = Mth.m_14179_(amount, rightShin.f_104203_,
            Math.max(0, stride) * 0.7f);
        leftShin.f_104203_ = Mth.m_14179_(amount, leftShin.f_104203_,
            Math.max(0, -stride) * 0.7f);
        f_102811_.f_104203_ = Mth.m_14179_(amount, f_102811_.f_104203_,
            -3.05f + stride * 0.08f);
        // Unarmed, the left arm reaches out more with the stride, 0.35 against 0.08 when armed.
        f_102812_.f_104203_ = Mth.m_14179_(amount, f_102812_.f_104203_,
            -3.0f - stride * (armed ? 0.08f : 0.35f));
        f_102811_.f_104205_ *= 1 - amount;
        f_102811_.f_104204_ = Mth.m_14179_(amount, f_102811_.f_104204_, 0.1f);
        f_102812_.f_104205_ *= 1 - amount;
        f_102812_.f_104204_ = Mth.m_14179_(amount, f_102812_.f_104204_, 0.25f);
        f_102811_.f_104202_ *= 1 - amount;
        f_102812_.f_104202_ *= 1 - amount;
    }

    /**
     * Eased blend state for one entity.
     */
    private static final class Motion {
        float age = Float.NaN;
        float crouch;
        float unarmedCrouch;
        float ready;
        float walk;
        float coverAim;
        float blend;
        String gunId;
        String gunType = "rifle";

        /**
         * Age is in ticks. The steps below clamp dt to 0..5, so a long pause eases by at most
         * 0.895 and a repeated age gives blend 0.
         */
        void update(float age, float crouchTarget, float readyTarget, float walkTarget) {
            // NaN marks a new record, so the first call snaps every value to its target.
            if (Float.isNaN(this.age)) {
                this.age = age;
                unarmedCrouch = crouch = crouchTarget;
                ready = readyTarget;
                walk = walkTarget;
                blend = 1;
                return;
            }
            /* Exponential ease toward the targets; the unarmed crouch moves at a fixed rate. */
            float dt = Mth.m_14036_(age - this.age, 0, 5);
            this.age = age;
            // Blend is 1 - exp(-0.45*dt): dt 1 gives about 0.362, and dt 5 gives about 0.895.
            blend = 1 - (float) Math.exp(-dt * 0.45);
            crouch = Mth.m_14179_(blend, crouch, crouchTarget);
            // Fixed rate of dt/24: going 0 to 1 takes 24 ticks however far the target jumps.
            float crouchStep = dt / 24;
            unarmedCrouch += Mth.m_14036_(crouchTarget - unarmedCrouch, -crouchStep, crouchStep);
            ready = Mth.m_14179_(blend, ready, readyTarget);
            walk = Mth.m_14179_(blend, walk, walkTarget);
        }
    }

    /**
     * Applies the root transform, then the chosen arm's.
     */
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        unit.m_104299_(poseStack);
        (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(poseStack);
    }

    /**
     * Moves to the right hand. With a reviewed weapon rotation, uses the hand position and
     * slerps from the arm's actual rotation toward the reviewed one.
     */
    public void translateWeaponToHand(PoseStack poseStack) {
        // The hand point is found on a fresh stack, root then right arm then (-0.0625, 0.5625, 0),
        // so it is relative to whatever poseStack already holds.
        PoseStack targetStack = new PoseStack();
        m_6002_(HumanoidArm.RIGHT, targetStack);
        targetStack.m_85837_(-0.0625, 0.5625, 0);
        if (reviewedWeaponRotation == null) {
            m_6002_(HumanoidArm.RIGHT, poseStack);
            poseStack.m_85837_(-0.0625, 0.5625, 0);
            return;
        }
        // The transformed origin is the hand position in that frame.
        Vector3f target = targetStack.m_85850_().m_252922_().transformPosition(new Vector3f());
        // Slerps the arm's actual rotation, root times right arm, toward the mount rotation.
        // Weight 1 uses the mount fully, and weight 0 keeps the arm's own rotation.
        Quaternionf normal = ReviewedSoldierPoses.rotation(unit)
            .mul(ReviewedSoldierPoses.rotation(f_102811_));
        poseStack.m_252880_(target.x, target.y, target.z);
        poseStack.m_252781_(normal.slerp(reviewedWeaponRotation, reviewedWeaponWeight));
    }

    public float weaponReady() {
        return weaponReady;
    }

    public void translateBodyRoot(PoseStack poseStack) {
        unit.m_104299_(poseStack);
    }

    /**
     * Applies only the chosen shin's own transform; root and thigh transforms are not added here.
     */
    public void translateCurioShin(PoseStack poseStack, boolean left) {
        (left ? leftShin : rightShin).m_104299_(poseStack);
    }

    /**
     * Also copies the root and both shins onto another SoldierModel.
     */
    @Override
    public void m_102872_(HumanoidModel<T> model) {
        super.m_102872_(model);
        if (model instanceof SoldierModel<?> target) {
            target.unit.m_104315_(unit);
            target.rightShin.m_104315_(rightShin);
            target.leftShin.m_104315_(leftShin);
        }
    }

    /**
     * Drawing from the root sends every part through the root's transform.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                      int packedOverlay, float red, float green, float blue, float alpha) {
        unit.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
