package com.altato.entity;

import com.altato.AltaToConfig;
import com.altato.combat.EngagementTelemetry;
import com.altato.combat.FofCombat;
import com.altato.combat.GunIntegration;
import com.altato.combat.ThreatAwareness;
import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.combat.cover.CoverPoint;
import com.altato.combat.cover.CoverType;
import com.altato.compat.curios.SoldierCurios;
import com.altato.entity.ai.CombatGoalController;
import com.altato.entity.ai.CoverGoalController;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.CqbSteeringAdvisor;
import com.altato.entity.ai.GrenadeTacticalController;
import com.altato.entity.ai.PeekController;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.entity.ai.SoldierGroundNavigation;
import com.altato.entity.ai.SoldierHoleRescueGoal;
import com.altato.entity.ai.SoldierMovementController;
import com.altato.entity.ai.TravelCrawlController;
import com.altato.inventory.SoldierInventory;
import com.altato.inventory.SoldierInventoryMenu;
import com.altato.ping.PingType;
import com.altato.registry.ModEntities;
import com.altato.squad.FireDiscipline;
import com.altato.squad.FireTeam;
import com.altato.squad.FofCategory;
import com.altato.squad.FofSettings;
import com.altato.squad.FofStance;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A soldier: owner, squad and order state, the per-soldier AI components, and the pose and
 * stance flags the client reads.
 */
public class SoldierEntity extends Monster {

    private static final EntityDataAccessor<String> SKIN =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> SUPPRESSION =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> PEEK_STATE =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135028_);
    /** Height of the current cover, -1 without cover. */
    private static final EntityDataAccessor<Float> COVER_HEIGHT =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RISE_PROGRESS =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135029_);
    /** Bits: 1 rising from half cover, 2 idle behind half cover, 4 weapon ready. */
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135027_);
    private static final int RISING = 1, PEEK_IDLE = 2, WEAPON_READY = 4;
    /** Ticks a rise from half cover takes to reach full height. */
    private static final int RISE_TICKS = 5;
    /** An ATTACK order lapses this long after it was issued or last refreshed. */
    private static final long ATTACK_ORDER_TICKS = 1200L;
    /** A GO_TO is reached within this horizontal distance of its target. */
    private static final double GO_TO_ARRIVAL = 2.0;
    /** The game's nine default player skins; maybeRandomizeSkin picks one. */
    private static final List<String> DEFAULT_SKINS =
            List.of("steve", "alex", "ari", "efe", "kai", "makena", "noor", "sunny", "zuri");

    @Nullable
    private UUID ownerUUID;
    @Nullable
    private UUID squadId;
    private SquadMode squadMode = SquadMode.FOLLOW;
    private FireTeam fireTeam = FireTeam.ALPHA;
    private FireDiscipline fireDiscipline = FireDiscipline.STANDARD;
    @Nullable
    private BlockPos holdPosition;
    /** The position a garrison or course enemy defends; null until set or captured. */
    @Nullable
    protected BlockPos defendPosition;
    /** GO_TO: the target while still walking there; ownership lasts until another order. */
    @Nullable
    private BlockPos pingMoveTarget;
    private int pingMoveGeneration;
    private boolean goToOwnership;
    private boolean goToHolding;
    @Nullable
    private BlockPos attackTargetPos;
    private int attackGeneration;
    private long attackOrderTime;
    /** The cover the cover goal heads for while it serves the GO_TO. */
    @Nullable
    private BlockPos goToCover;
    /** True while this soldier's own FOLLOW step started the current path. */
    private boolean following;
    private boolean lowCrouching;
    private boolean firingProne;
    private boolean cqb;
    private boolean preparingOrReloading;
    private int riseTicks;

    private final SoldierInventory soldierInventory = new SoldierInventory();
    private final CoverBehaviorManager coverBehaviorManager = new CoverBehaviorManager(this);
    private final ThreatAwareness threatAwareness = new ThreatAwareness(this);
    private final SoldierMovementController movementController = new SoldierMovementController(this);
    private final TravelCrawlController travelCrawlController = new TravelCrawlController(this);
    private final EngagementTelemetry engagementTelemetry = new EngagementTelemetry();
    private final PeekController peekController = new PeekController();
    private final CqbSteeringAdvisor cqbSteeringAdvisor = new CqbSteeringAdvisor();
    private final GrenadeTacticalController grenadeTacticalController = new GrenadeTacticalController(this);

    // Set from registerGoals, which the Mob constructor runs before these fields' own
    // initializers would; so they must have none.
    @Nullable
    private CoverGoalController coverTacticalGoal;
    @Nullable
    private CombatGoalController combatGoal;

    /** The velocity a travel step started with, while it runs. */
    @Nullable
    private Vec3 travelIncoming;

    public SoldierEntity(EntityType<? extends SoldierEntity> type, Level level) {
        super(type, level);
        this.f_21342_ = new CoverPositionController(this);
    }

    /** Every soldier type's attributes: player health and walking speed, a 32-block follow range. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SKIN, "");
        this.f_19804_.m_135372_(SUPPRESSION, 0.0F);
        this.f_19804_.m_135372_(PEEK_STATE, 0);
        this.f_19804_.m_135372_(COVER_HEIGHT, -1.0F);
        this.f_19804_.m_135372_(RISE_PROGRESS, 0.0F);
        this.f_19804_.m_135372_(FLAGS, (byte) 0);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new SoldierGroundNavigation(this, level);
    }

    /** Soldiers path down at most two blocks at a time; a higher ledge needs stairs or a rescue. */
    @Override
    public int m_6056_() {
        return 2;
    }

    /**
     * Travel with the move control's speed controller: the input only gives a direction (the
     * speed is the pace), self-driven movement shares the controller's per-tick budget and the
     * final velocity is clamped unless an external impulse bypassed it.
     */
    @Override
    public void m_7023_(Vec3 input) {
        travelIncoming = this.m_20184_();
        double length = input.m_82553_();
        try {
            super.m_7023_(length > 1.0e-7 ? input.m_82490_(1.0 / length) : input);
        } finally {
            travelIncoming = null;
        }
        if (this.f_21342_ instanceof CoverPositionController control) {
            this.m_20256_(control.getSpeedController().finishTravel(this.m_20184_()));
        }
    }

    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
        // Velocity from before this travel's input is what counts as incoming momentum.
        if (type == MoverType.SELF && this.f_21342_ instanceof CoverPositionController control) {
            movement = control.getSpeedController().limitSelfMovement(movement,
                    travelIncoming != null ? travelIncoming : this.m_20184_());
        }
        super.m_6478_(type, movement);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        if (this.f_21342_ instanceof CoverPositionController control) control.getSpeedController().markExternalImpulse();
        super.m_147240_(strength, x, z);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win: float and hole rescue first, cover and combat share 2, looking last.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new SoldierHoleRescueGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(2, initializeCoverTacticalGoal());
        this.f_21345_.m_25352_(2, initializeCombatGoal());
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        // The movement controller decides this tick's mode before the goals run and settles
        // facing after them; a soldier without AI skips it, like its goals.
        boolean ai = this.m_21515_() && this.m_6084_();
        if (ai) movementController.beginTick();
        super.m_8119_();
        if (this.m_9236_().f_46443_ || this.m_213877_()) return;
        threatAwareness.tick();
        if (ai) {
            travelCrawlController.tick();
            movementController.finishTick();
        }
        holdWeapon();
        updateSyncedState();
    }

    /** Runs after the goals and navigation: carries out the orders no goal is carrying out. */
    @Override
    protected void m_8024_() {
        PathNavigation navigation = this.m_21573_();
        if (pingMoveTarget != null) {
            following = false;
            // While the cover goal serves the GO_TO by moving to cover near its end, docking at
            // that cover completes it; a relocation that ends elsewhere leaves it to walking.
            if (coverBehaviorManager.isGoToRelocationActive()) {
                CoverPoint heading = coverBehaviorManager.getTargetCover();
                if (heading != null) goToCover = heading.getPosition();
                return;
            }
            CoverPoint docked = coverBehaviorManager.getCurrentCover();
            boolean dockedForGoTo = goToCover != null && docked != null && goToCover.equals(docked.getPosition());
            goToCover = null;
            Vec3 target = Vec3.m_82539_(pingMoveTarget);
            if (dockedForGoTo || Math.hypot(target.f_82479_ - this.m_20185_(), target.f_82481_ - this.m_20189_()) <= GO_TO_ARRIVAL) {
                // Arriving on foot away from the slot of a cover still held gives that cover up.
                if (!dockedForGoTo && docked != null && Math.hypot(docked.getPosition().m_123341_() + 0.5 - this.m_20185_(),
                        docked.getPosition().m_123343_() + 0.5 - this.m_20189_()) > 1.0) coverBehaviorManager.clearCover();
                markGoToArrived();
                navigation.m_26573_();
            } else if (navigation.m_26571_() && this.f_19797_ % 10 == 0) {
                navigation.m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1.0);
            }
            return;
        }
        LivingEntity owner = squadMode == SquadMode.FOLLOW && !goToOwnership && !hasValidAttackTarget()
                && this.m_5448_() == null && coverBehaviorManager.getTargetCover() == null
                && coverBehaviorManager.getCurrentCover() == null ? getOwner() : null;
        if (owner == null || !owner.m_6084_()) {
            if (following) navigation.m_26573_();
            following = false;
        } else if (this.m_20280_(owner) > 64.0) {
            // Keeps within 8 blocks of the owner, repathing twice a second while it moves.
            if (this.f_19797_ % 10 == 0 && (following || navigation.m_26571_())) following = navigation.m_5624_(owner, 1.0);
        } else if (following && this.m_20280_(owner) < 9.0) {
            navigation.m_26573_();
            following = false;
        }
    }

    /** The drawn weapon is the primary weapon slot's stack, else the secondary's. */
    private void holdWeapon() {
        ItemStack primary = soldierInventory.m_8020_(SoldierInventory.PRIMARY_WEAPON);
        ItemStack weapon = primary.m_41619_() ? soldierInventory.m_8020_(SoldierInventory.SECONDARY_WEAPON) : primary;
        if (this.m_21205_() != weapon) this.m_8061_(EquipmentSlot.MAINHAND, weapon);
    }

    private void updateSyncedState() {
        CoverPoint cover = coverBehaviorManager.getCurrentCover();
        PeekController.State peek = peekController.getState();
        boolean half = cover != null && cover.getType() == CoverType.HALF;
        boolean rising = half && (peek == PeekController.State.MOVING_TO_PEEK || peek == PeekController.State.EXPOSED);
        riseTicks = rising ? riseTicks + 1 : 0;
        boolean ready = GunIntegration.hasGun(this) && (this.m_5448_() != null || threatAwareness.hasActiveThreat());
        this.f_19804_.m_135381_(SUPPRESSION, coverBehaviorManager.getSuppressionLevel());
        this.f_19804_.m_135381_(PEEK_STATE, peek.ordinal());
        this.f_19804_.m_135381_(COVER_HEIGHT, cover == null ? -1.0F : cover.getCoverHeight());
        this.f_19804_.m_135381_(RISE_PROGRESS, Math.min(1.0F, riseTicks / (float) RISE_TICKS));
        this.f_19804_.m_135381_(FLAGS, (byte) ((rising ? RISING : 0) | (half && !rising ? PEEK_IDLE : 0)
                | (ready ? WEAPON_READY : 0)));
    }

    private boolean hasFlag(int flag) {
        return (this.f_19804_.m_135370_(FLAGS) & flag) != 0;
    }

    /** Damage the combat policy forbids, or friendly damage while protection is on, is refused. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity living && living != this ? living : null;
        if (attacker != null && (FofCombat.blocksCombat(attacker, this)
                || AltaToConfig.getSquadFriendlyFire() && FofCombat.friendly(attacker, this))) return false;
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && attacker != null) FofCombat.recordAttack(attacker, this);
        return hurt;
    }

    /** Drops the inventory on death when the config says this side's soldiers do. */
    @Override
    public void m_6667_(DamageSource source) {
        if (!this.f_20890_ && this.m_9236_() instanceof ServerLevel level && (this instanceof EnemySoldierEntity
                ? AltaToConfig.ENEMY_SOLDIER_DEATH_DROPS : AltaToConfig.SOLDIER_DEATH_DROPS).get()) {
            for (int i = 0; i < SoldierInventory.SIZE; i++) {
                ItemStack stack = soldierInventory.m_8020_(i);
                if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), stack));
            }
            soldierInventory.m_6211_();
        }
        super.m_6667_(source);
    }

    /** The owner opens the inventory, unless the held item has its own use on the soldier. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (ownerUUID == null || !ownerUUID.equals(player.m_20148_())) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        InteractionResult used = held.m_41619_() ? InteractionResult.PASS : held.m_41647_(player, this, hand);
        if (used.m_19077_()) return used;
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, p) -> new SoldierInventoryMenu(id, inventory, this), this.m_7755_()), buf -> {
                buf.m_130130_(this.m_19879_());
                SoldierCurios.write(buf, SoldierCurios.describe(this));
            });
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        if (ownerUUID != null) nbt.m_128362_("Owner", ownerUUID);
        if (squadId != null) nbt.m_128362_("SquadId", squadId);
        nbt.m_128359_("SquadMode", squadMode.name());
        nbt.m_128359_("FireTeam", fireTeam.name());
        nbt.m_128359_("FireDiscipline", fireDiscipline.name());
        if (holdPosition != null) nbt.m_128356_("HoldPosition", holdPosition.m_121878_());
        if (pingMoveTarget != null) nbt.m_128356_("PingMoveTarget", pingMoveTarget.m_121878_());
        nbt.m_128405_("PingMoveGeneration", pingMoveGeneration);
        nbt.m_128379_("GoToOwnership", goToOwnership);
        nbt.m_128379_("GoToHolding", goToHolding);
        if (attackTargetPos != null) nbt.m_128356_("AttackTarget", attackTargetPos.m_121878_());
        nbt.m_128405_("AttackGeneration", attackGeneration);
        nbt.m_128379_("CQB", cqb);
        nbt.m_128359_("Skin", getSkin());
        nbt.m_128365_("Inventory", soldierInventory.save());
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        ownerUUID = nbt.m_128403_("Owner") ? nbt.m_128342_("Owner") : null;
        squadId = nbt.m_128403_("SquadId") ? nbt.m_128342_("SquadId") : null;
        squadMode = read(SquadMode.class, nbt.m_128461_("SquadMode"), squadMode);
        fireTeam = read(FireTeam.class, nbt.m_128461_("FireTeam"), fireTeam);
        fireDiscipline = read(FireDiscipline.class, nbt.m_128461_("FireDiscipline"), fireDiscipline);
        holdPosition = nbt.m_128441_("HoldPosition") ? BlockPos.m_122022_(nbt.m_128454_("HoldPosition")) : null;
        pingMoveTarget = nbt.m_128441_("PingMoveTarget") ? BlockPos.m_122022_(nbt.m_128454_("PingMoveTarget")) : null;
        pingMoveGeneration = nbt.m_128451_("PingMoveGeneration");
        goToOwnership = nbt.m_128471_("GoToOwnership");
        goToHolding = nbt.m_128471_("GoToHolding");
        attackTargetPos = nbt.m_128441_("AttackTarget") ? BlockPos.m_122022_(nbt.m_128454_("AttackTarget")) : null;
        attackGeneration = nbt.m_128451_("AttackGeneration");
        // A loaded ATTACK order runs its full time again.
        refreshAttackOrderClock();
        cqb = nbt.m_128471_("CQB");
        this.f_19804_.m_135381_(SKIN, nbt.m_128461_("Skin"));
        // 10 is the compound tag type.
        soldierInventory.load(nbt.m_128437_("Inventory", 10));
    }

    /** The named constant, or the fallback for a missing or unknown name. */
    private static <E extends Enum<E>> E read(Class<E> type, String name, E fallback) {
        for (E value : type.getEnumConstants()) if (value.name().equals(name)) return value;
        return fallback;
    }

    // --- Identity, ownership, squad membership, friend-or-foe ---

    /** Riflemen, or the role the entity type stands for (vehicle crew, anti-tank). */
    public SoldierRole getRole() {
        EntityType<?> type = this.m_6095_();
        if (type == ModEntities.VEHICLE_CREW.get() || type == ModEntities.ENEMY_VEHICLE_CREW.get()) return SoldierRole.VEHICLE_CREW;
        if (type == ModEntities.ANTI_TANK.get() || type == ModEntities.ENEMY_ANTI_TANK.get()) return SoldierRole.ANTI_TANK;
        return SoldierRole.RIFLEMAN;
    }

    public Optional<UUID> getOwnerUUID() {
        return Optional.ofNullable(ownerUUID);
    }

    public void setOwnerUUID(@Nullable UUID ownerId) {
        this.ownerUUID = ownerId;
    }

    /** The live owner entity, or null when absent or offline. */
    @Nullable
    public LivingEntity getOwner() {
        return ownerUUID != null && this.m_9236_() instanceof ServerLevel level
                && level.m_8791_(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    @Nullable
    public UUID getSquadId() {
        return squadId;
    }

    public void setSquadId(@Nullable UUID squadId) {
        this.squadId = squadId;
    }

    public SquadMode getSquadMode() {
        return squadMode;
    }

    public void setSquadMode(SquadMode mode) {
        this.squadMode = mode;
    }

    public FireTeam getFireTeam() {
        return fireTeam;
    }

    public void setFireTeam(FireTeam team) {
        this.fireTeam = team;
    }

    public FireDiscipline getFireDiscipline() {
        return fireDiscipline;
    }

    public void setFireDiscipline(FireDiscipline discipline) {
        this.fireDiscipline = discipline;
    }

    public boolean isFriendlyTo(LivingEntity other) {
        return FofCombat.friendly(this, other);
    }

    /** canAttack: an invulnerable non-player (e.g. a sim's fixed enemy) still counts as one to engage and clear. */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return super.m_6779_(target) || !(target instanceof Player) && target.m_6084_() && !target.m_5833_();
    }

    /**
     * Whether the soldier would attack this candidate unprompted: soldiers and players it is
     * hostile to, and target dummies and monsters as its owner's category settings allow.
     */
    public boolean isProactiveTarget(LivingEntity candidate) {
        if (candidate instanceof SoldierEntity || candidate instanceof Player) {
            return FofCombat.policyAllows(this, candidate) && FofCombat.relation(this, candidate).stance() == FofStance.HOSTILE;
        }
        if (candidate instanceof TargetEntity) return fofCategoryAllows(FofCategory.TARGET_DUMMIES, AltaToConfig.shouldTargetTargetEntities());
        return candidate instanceof Monster && fofCategoryAllows(FofCategory.MONSTERS, AltaToConfig.shouldTargetMonsters());
    }

    /** The owner's setting for this category, or the given default when none is set. */
    public boolean fofCategoryAllows(FofCategory category, boolean defaultAllowed) {
        MinecraftServer server = this.m_20194_();
        FofStance stance = server == null || ownerUUID == null ? null
                : FofSettings.get(server).owner(ownerUUID).getCategory(category);
        return stance == null ? defaultAllowed : stance == FofStance.HOSTILE;
    }

    // --- Orders: pings, GO_TO, ATTACK, HOLD, defend ---

    /**
     * GO_TO walks to the position and holds there; ATTACK makes it the attack objective; HOLD
     * holds where the soldier stands. Each replaces the other orders.
     */
    public void receivePing(PingType type, Vec3 pos) {
        BlockPos target = BlockPos.m_274446_(pos);
        switch (type) {
            case GO_TO -> {
                clearAttackTarget();
                pingMoveTarget = target;
                pingMoveGeneration++;
                goToOwnership = true;
                goToHolding = false;
            }
            case ATTACK -> setAttackTarget(target);
            case HOLD -> {
                clearPingMoveTarget();
                clearAttackTarget();
                squadMode = SquadMode.HOLD;
                holdPosition = this.m_20183_();
                this.m_21573_().m_26573_();
            }
        }
    }

    public int getPingMoveGeneration() {
        return pingMoveGeneration;
    }

    @Nullable
    public BlockPos getPingMoveTarget() {
        return pingMoveTarget;
    }

    public boolean hasValidPingMoveTarget() {
        return pingMoveTarget != null;
    }

    public void clearPingMoveTarget() {
        pingMoveTarget = null;
        goToOwnership = false;
        goToHolding = false;
    }

    /** Clears the GO_TO only if it is still the one issued with this generation. */
    public void clearPingMoveTargetIfGeneration(int generation) {
        if (generation == pingMoveGeneration) clearPingMoveTarget();
    }

    /** Completes the GO_TO: the soldier holds where it arrived until the next order. */
    private void markGoToArrived() {
        if (!goToOwnership) return;
        pingMoveTarget = null;
        goToHolding = true;
    }

    public boolean hasGoToNavigationOwnership() {
        return goToOwnership;
    }

    public boolean isGoToHolding() {
        return goToHolding;
    }

    public int getAttackGeneration() {
        return attackGeneration;
    }

    @Nullable
    public BlockPos getAttackTargetPos() {
        return attackTargetPos;
    }

    public boolean hasValidAttackTarget() {
        return attackTargetPos != null && this.m_9236_().m_46467_() - attackOrderTime <= ATTACK_ORDER_TICKS;
    }

    public void setAttackTarget(BlockPos target) {
        clearPingMoveTarget();
        attackTargetPos = target.m_7949_();
        attackGeneration++;
        refreshAttackOrderClock();
    }

    public void clearAttackTarget() {
        attackTargetPos = null;
    }

    public void refreshAttackOrderClock() {
        attackOrderTime = this.m_9236_().m_46467_();
    }

    @Nullable
    public BlockPos getHoldPosition() {
        return holdPosition;
    }

    public void setHoldPosition(@Nullable BlockPos pos) {
        this.holdPosition = pos;
    }

    @Nullable
    public BlockPos getDefendPosition() {
        return defendPosition;
    }

    // No ping type orders suppression fire, reports a threat or forces a target position, so
    // these orders never exist.

    @Nullable
    public BlockPos getPingSuppressPos() {
        return null;
    }

    public boolean hasValidPingSuppressPos() {
        return false;
    }

    @Nullable
    public BlockPos getPingThreatPos() {
        return null;
    }

    @Nullable
    public BlockPos getForcedTargetPos() {
        return null;
    }

    /** Soldiers follow their owner directly, with no formation slot; a started follow path is dropped. */
    public void clearFormationOffset() {
        if (following) this.m_21573_().m_26573_();
        following = false;
    }

    // --- Combat, cover and AI components ---

    /** Creates the cover and tactics goal, keeps it for {@link #getCoverTacticalGoal()} and returns it. */
    protected Goal initializeCoverTacticalGoal() {
        return keepCoverGoal(new CoverTacticalGoal(this));
    }

    /** Keeps the goal as this soldier's cover goal and returns it. */
    protected <G extends Goal & CoverGoalController> G keepCoverGoal(G goal) {
        coverTacticalGoal = goal;
        return goal;
    }

    /** Creates the shooting goal, keeps it for {@link #getCombatGoal()} and returns it. */
    protected Goal initializeCombatGoal() {
        SoldierCombatGoal goal = new SoldierCombatGoal(this);
        combatGoal = goal;
        return goal;
    }

    @Nullable
    public CoverGoalController getCoverTacticalGoal() {
        return coverTacticalGoal;
    }

    public CombatGoalController getCombatGoal() {
        return combatGoal;
    }

    public CoverBehaviorManager getCoverBehaviorManager() {
        return coverBehaviorManager;
    }

    /** Stops the move control's cover move and the path that led there. */
    public void cancelCoverMovement() {
        if (this.f_21342_ instanceof CoverPositionController control) control.clear();
        this.m_21573_().m_26573_();
    }

    public PeekController getPeekController() {
        return peekController;
    }

    public ThreatAwareness getThreatAwareness() {
        return threatAwareness;
    }

    public GrenadeTacticalController getGrenadeTacticalController() {
        return grenadeTacticalController;
    }

    public EngagementTelemetry getEngagementTelemetry() {
        return engagementTelemetry;
    }

    // --- Movement, navigation, speed ---

    public SoldierMovementController getMovementController() {
        return movementController;
    }

    public TravelCrawlController getTravelCrawlController() {
        return travelCrawlController;
    }

    public boolean isNavigationTraversalLocked() {
        return getNavigationTraversalLockReason() != null;
    }

    /** "water" while swimming, "climb" or "drop" while the next path node is above or below the feet. */
    @Nullable
    public String getNavigationTraversalLockReason() {
        if (this.m_20072_()) return "water";
        Path path = this.m_21573_().m_26570_();
        if (path == null || path.m_77392_()) return null;
        int dy = path.m_77401_().f_77272_ - this.m_146904_();
        return dy > 0 ? "climb" : dy < 0 ? "drop" : null;
    }

    // --- Stance and pose ---

    public boolean isLowCrouching() {
        return lowCrouching;
    }

    /** Going low lies the soldier down (the crawling pose); standing up restores the standing pose. */
    public void setLowCrouching(boolean low) {
        this.lowCrouching = low;
        updateLowPose();
    }

    public boolean isFiringProne() {
        return firingProne;
    }

    public void setFiringProne(boolean prone) {
        this.firingProne = prone;
        updateLowPose();
    }

    private void updateLowPose() {
        if (lowCrouching || firingProne) this.m_20124_(Pose.SWIMMING);
        else if (this.m_20089_() == Pose.SWIMMING) this.m_20124_(Pose.STANDING);
    }

    public boolean isCQB() {
        return cqb;
    }

    public void setCQB(boolean cqb) {
        this.cqb = cqb;
    }

    /** Holds still while a friendly blocks the doorway ahead, or in manual CQB while caution is fresh. */
    public boolean cqbHoldFreezeEffective() {
        return cqbSteeringAdvisor.isDoorwayBlocked(this) || cqb && cqbSteeringAdvisor.isCautionActive(this);
    }

    public boolean isHalfCoverRising() {
        return hasFlag(RISING);
    }

    public float getHalfCoverRiseProgress() {
        return this.f_19804_.m_135370_(RISE_PROGRESS);
    }

    public boolean isHalfCoverPeekIdle() {
        return hasFlag(PEEK_IDLE);
    }

    public boolean isAnimationWeaponReady() {
        return hasFlag(WEAPON_READY);
    }

    // --- Values synced to the client ---

    public float getSyncedSuppressionLevel() {
        return this.f_19804_.m_135370_(SUPPRESSION);
    }

    /** The ordinal of the current {@link PeekController.State}. */
    public int getSyncedPeekState() {
        return this.f_19804_.m_135370_(PEEK_STATE);
    }

    public float getSyncedCoverCurrentHeight() {
        return this.f_19804_.m_135370_(COVER_HEIGHT);
    }

    // --- Activity state ---

    public boolean isPreparingOrReloading() {
        return preparingOrReloading;
    }

    /** Set by the combat goal while its weapon is drawn, bolted or reloaded. */
    public void setPreparingOrReloading(boolean preparing) {
        this.preparingOrReloading = preparing;
    }

    /** Soldiers have no healing action of their own (supports only hand healing items over). */
    public boolean isHealing() {
        return false;
    }

    /** The target is within the close-quarters overrun range. */
    public boolean isInCloseCombatContext() {
        LivingEntity target = this.m_5448_();
        double range = AltaToConfig.getCqbOverrunRange();
        return target != null && target.m_6084_() && this.m_20280_(target) <= range * range;
    }

    /** Fighting from a vehicle, or at a target that rides one. */
    public boolean isInVehicleEngagement() {
        LivingEntity target = this.m_5448_();
        return target != null && target.m_6084_() && (this.m_20159_() || target.m_20159_());
    }

    /** A vehicle crew soldier riding its vehicle. */
    public boolean isVehicleCrewActive() {
        return getRole() == SoldierRole.VEHICLE_CREW && this.m_20159_();
    }

    // --- Inventory, skin, trace ---

    public SoldierInventory getSoldierInventory() {
        return soldierInventory;
    }

    /** One of the game's default skin names, or "" for the renderer's default. */
    public String getSkin() {
        return this.f_19804_.m_135370_(SKIN);
    }

    /** Gives a soldier that has no skin yet one of the default skins at random. */
    public void maybeRandomizeSkin() {
        if (getSkin().isEmpty()) {
            this.f_19804_.m_135381_(SKIN, DEFAULT_SKINS.get(this.f_19796_.m_188503_(DEFAULT_SKINS.size())));
        }
    }

    /** No bridge to YSM is built (see YsmCompat), so every soldier keeps the vanilla model. */
    public boolean hasYsmModel() {
        return false;
    }

    /** Names of the currently running goals. */
    public List<String> getTraceRunningGoals() {
        return this.f_21345_.m_25386_().map(w -> w.m_26015_().getClass().getSimpleName()).toList();
    }
}
