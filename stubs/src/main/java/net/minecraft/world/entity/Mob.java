// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    private static final EquipmentSlot[] HANDS = { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND };
    private static final EquipmentSlot[] ARMOR = { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD };
    public final GoalSelector f_21345_; // goalSelector
    public final GoalSelector f_21346_; // targetSelector
    protected LookControl f_21365_; // lookControl
    protected MoveControl f_21342_; // moveControl
    protected JumpControl f_21343_; // jumpControl
    protected PathNavigation f_21344_; // navigation
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private LivingEntity target;
    private boolean noAi, persistenceRequired;

    public Mob() { this(null, null); }
    protected Mob(EntityType<?> p0, Level p1) {
        super(p0, p1);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(p1);
        if (p1 != null && !p1.f_46443_) m_8099_();
    }
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0); } // createMobAttributes
    protected PathNavigation m_6037_(Level p0) { return new GroundPathNavigation(this, p0); } // createNavigation
    protected void m_8099_() { } // registerGoals

    public float m_21439_(BlockPathTypes p0) { Float f = pathfindingMalus.get(p0); return f == null ? p0.m_77124_() : f; } // getPathfindingMalus
    public void m_21441_(BlockPathTypes p0, float p1) { pathfindingMalus.put(p0, p1); } // setPathfindingMalus
    public int m_6056_() { // getMaxFallDistance: 3, more for a mob with a target and health to spare
        if (target == null) return 3;
        int difficulty = switch (m_9236_().m_46791_()) { case PEACEFUL -> 0; case EASY -> 1; case NORMAL -> 2; case HARD -> 3; };
        return Math.max(0, (int) (m_21223_() - m_21233_() * 0.33F) - (3 - difficulty) * 4) + 3;
    }
    public MoveControl m_21566_() { return m_20202_() instanceof Mob vehicle ? vehicle.m_21566_() : f_21342_; } // getMoveControl
    public LookControl m_21563_() { return f_21365_; } // getLookControl
    public JumpControl m_21569_() { return f_21343_; } // getJumpControl
    public PathNavigation m_21573_() { return m_20202_() instanceof Mob vehicle ? vehicle.m_21573_() : f_21344_; } // getNavigation
    public LivingEntity m_5448_() { return target; } // getTarget
    /**
     * Sets the field only; Forge's version posts LivingChangeTargetEvent, which may change or
     * cancel the new target.
     */
    public void m_6710_(LivingEntity p0) { target = p0; } // setTarget(LivingEntity)
    public boolean m_21525_() { return noAi; } // isNoAi
    public void m_21557_(boolean p0) { noAi = p0; } // setNoAi
    public boolean m_21532_() { return persistenceRequired; } // isPersistenceRequired
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public void m_21564_(float p0) { f_20902_ = p0; } // setZza
    public void m_21567_(float p0) { f_20901_ = p0; } // setYya
    public void m_21570_(float p0) { f_20900_ = p0; } // setXxa
    public void m_7910_(float p0) { super.m_7910_(p0); m_21564_(p0); } // setSpeed: also the forward input
    public boolean m_21515_() { return super.m_21515_() && !noAi; } // isEffectiveAi: a no-AI mob neither thinks nor moves
    // getStepHeight is Entity's (maxUpStep, 0.6 for living entities).

    public final InteractionResult m_6096_(Player p0, InteractionHand p1) { return m_6084_() ? m_6071_(p0, p1) : InteractionResult.PASS; } // interact
    protected InteractionResult m_6071_(Player p0, InteractionHand p1) { return InteractionResult.PASS; } // mobInteract

    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ % 5 == 0) { // goals may steer only while no mob rides it
            boolean free = m_20197_().isEmpty() || !(m_20197_().get(0) instanceof Mob);
            f_21345_.m_25360_(Goal.Flag.MOVE, free);
            // Jump follows the same flag here, where Minecraft also turns it off while the mob
            // rides a boat.
            f_21345_.m_25360_(Goal.Flag.JUMP, free);
            f_21345_.m_25360_(Goal.Flag.LOOK, free);
        }
    }
    protected final void m_6140_() { // serverAiStep
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }
    protected void m_8024_() { } // customServerAiStep
    protected float m_5632_(float p0, float p1) { // tickHeadTurn: a moving mob faces its yRot; a standing one turns its body once the head is 75 degrees off
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        if (dx * dx + dz * dz > 2.5E-7) {
            f_20883_ = m_146908_();
            f_20885_ = within(f_20885_, f_20883_, 75.0F);
        } else {
            // Only keeps the body within 75 degrees of the head; Minecraft's body rotation control
            // also turns the body slowly toward the head once the head has stayed steady for about
            // ten ticks.
            f_20883_ = within(f_20883_, f_20885_, 75.0F);
        }
        return p1;
    }
    private static float within(float angle, float centre, float max) {
        return centre - Mth.m_14036_(Mth.m_14177_(centre - angle), -max, max);
    }

    /**
     * Saves a subset: the drop chances, leash, left-handedness, loot pick-up and death loot table
     * that Minecraft saves are not written.
     */
    public void m_7380_(CompoundTag p0) { // addAdditionalSaveData
        super.m_7380_(p0);
        p0.m_128379_("PersistenceRequired", persistenceRequired);
        p0.m_128365_("HandItems", saveItems(HANDS));
        p0.m_128365_("ArmorItems", saveItems(ARMOR));
        if (noAi) p0.m_128379_("NoAI", true);
    }
    public void m_7378_(CompoundTag p0) { // readAdditionalSaveData
        super.m_7378_(p0);
        persistenceRequired = p0.m_128471_("PersistenceRequired");
        loadItems(p0, "HandItems", HANDS);
        loadItems(p0, "ArmorItems", ARMOR);
        noAi = p0.m_128471_("NoAI");
    }
    private ListTag saveItems(EquipmentSlot[] slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) {
            ItemStack stack = m_6844_(slot);
            list.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        }
        return list;
    }
    private void loadItems(CompoundTag tag, String key, EquipmentSlot[] slots) {
        if (!tag.m_128425_(key, 9)) return;
        ListTag list = tag.m_128437_(key, 10);
        for (int i = 0; i < slots.length; i++) m_8061_(slots[i], ItemStack.m_41712_(list.m_128728_(i)));
    }
}
