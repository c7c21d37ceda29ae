// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;

/**
 * Keeps an entity's position, box, pose, riding, block-colliding movement and save data in plain
 * fields; unlike Minecraft's Entity, fire, lava, air, portals, custom names and Forge data are not
 * modelled.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public boolean f_185931_; // minorHorizontalCollision
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public SynchedEntityData f_19804_; // entityData
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19812_; // hasImpulse
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo: the position at the start of the tick
    public float f_19859_, f_19860_; // yRotO, xRotO
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround, noGravity, invulnerable, shiftKeyDown, wasTouchingWater;
    private float maxUpStep;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;

    /**
     * Minecraft's Entity has no such constructor; here it leaves type and level null, and
     * getDimensions then gives a zero-size box.
     */
    public Entity() { this(null, null); }
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = m_6972_(Pose.STANDING);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    // --- identity, level and naming
    public int m_19879_() { return id; } // getId
    public void m_20234_(int p0) { id = p0; } // setId
    public UUID m_20148_() { return f_19820_; } // getUUID
    public void m_20084_(UUID p0) { f_19820_ = p0; } // setUUID
    public String m_20149_() { return f_19820_.toString(); } // getStringUUID
    public EntityType<?> m_6095_() { return type; } // getType
    public Level m_9236_() { return level; } // level
    public void m_284535_(Level p0) { level = p0; } // setLevel
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); } // getServer
    public RandomSource m_217043_() { return f_19796_; } // getRandom
    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData
    protected void m_8097_() { } // defineSynchedData: the base entity keeps its own state in plain fields
    public String m_6302_() { return m_20149_(); } // getScoreboardName
    public Component m_7755_() { return type.m_20676_(); } // getName
    public Team m_5647_() { // getTeam: the server scoreboard's team holding this entity's scoreboard name
        MinecraftServer server = m_20194_();
        // Null without a server, whereas Minecraft reads the level's own scoreboard, so a
        // client-side entity can still find its team there.
        return server == null ? null : server.m_129896_().m_83500_(m_6302_());
    }
    public void m_213846_(Component p0) { } // sendSystemMessage: only players read messages
    protected int m_8088_() { return 0; } // getPermissionLevel
    public CommandSourceStack m_20203_() { // createCommandSourceStack
        // No rotation, name or display name is handed to the stack here, unlike Minecraft's, which
        // carries all three.
        return new CommandSourceStack(m_20194_(), level instanceof ServerLevel sl ? sl : null, position, this, m_8088_());
    }
    public Set<String> m_19880_() { return tags; } // getTags
    public boolean m_20049_(String p0) { return tags.size() < 1024 && tags.add(p0); } // addTag
    public boolean m_20137_(String p0) { return tags.remove(p0); } // removeTag

    // --- position, rotation, motion
    public Vec3 m_20182_() { return position; } // position
    public BlockPos m_20183_() { return blockPosition; } // blockPosition
    public ChunkPos m_146902_() { return new ChunkPos(blockPosition); } // chunkPosition
    public double m_20185_() { return position.f_82479_; } // getX
    public double m_20186_() { return position.f_82480_; } // getY
    public double m_20189_() { return position.f_82481_; } // getZ
    public int m_146903_() { return blockPosition.m_123341_(); } // getBlockX
    public int m_146904_() { return blockPosition.m_123342_(); } // getBlockY
    public int m_146907_() { return blockPosition.m_123343_(); } // getBlockZ
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public double m_20188_() { return position.f_82480_ + eyeHeight; } // getEyeY
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition
    public void m_20343_(double x, double y, double z) { // setPosRaw
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }
    public void m_6034_(double p0, double p1, double p2) { m_20343_(p0, p1, p2); bb = m_142242_(); } // setPos
    public void m_146884_(Vec3 p0) { m_6034_(p0.f_82479_, p0.f_82480_, p0.f_82481_); } // setPos(Vec3)
    public void m_146867_() { // setOldPosAndRot
        f_19854_ = position.f_82479_; f_19855_ = position.f_82480_; f_19856_ = position.f_82481_;
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_7678_(double p0, double p1, double p2, float p3, float p4) { // moveTo(x,y,z,yRot,xRot)
        m_20343_(p0, p1, p2);
        m_146922_(p3);
        m_146926_(p4);
        m_146867_();
        bb = m_142242_();
    }
    public void m_6021_(double p0, double p1, double p2) { // teleportTo: moves it and carries its passengers along
        // Moves on any level here, even a null one; Minecraft's base teleportTo does nothing
        // unless the level is a server level.
        m_7678_(p0, p1, p2, yRot, xRot);
        for (Entity p : passengers) m_7332_(p);
    }
    public void m_6027_(double p0, double p1, double p2) { m_6021_(p0, p1, p2); } // dismountTo
    public float m_146908_() { return yRot; } // getYRot
    public void m_146922_(float p0) { if (Float.isFinite(p0)) yRot = p0; } // setYRot: non-finite angles are ignored
    public float m_146909_() { return xRot; } // getXRot
    public void m_146926_(float p0) { if (Float.isFinite(p0)) xRot = p0; } // setXRot
    public float m_6080_() { return 0.0F; } // getYHeadRot: only living entities turn a head
    public void m_5616_(float p0) { } // setYHeadRot
    public void m_5618_(float p0) { } // setYBodyRot
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); } // getLookAngle
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 p0) { deltaMovement = p0; } // setDeltaMovement(Vec3)
    public void m_20334_(double p0, double p1, double p2) { m_20256_(new Vec3(p0, p1, p2)); } // setDeltaMovement(double,double,double)
    public void m_19920_(float p0, Vec3 p1) { m_20256_(deltaMovement.m_82549_(m_20015_(p1, p0, yRot))); } // moveRelative
    protected static Vec3 m_20015_(Vec3 input, float speed, float yRot) { // getInputVector: input turned by yRot, scaled by speed
        double d = input.m_82556_();
        if (d < 1.0E-7) return Vec3.f_82478_;
        Vec3 v = (d > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        float sin = Mth.m_14031_(yRot * ((float) Math.PI / 180F)), cos = Mth.m_14089_(yRot * ((float) Math.PI / 180F));
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin);
    }
    public void m_5997_(double p0, double p1, double p2) { m_20256_(deltaMovement.m_82520_(p0, p1, p2)); f_19812_ = true; } // push(double,double,double)
    public void m_7334_(Entity p0) { // push(Entity): the two push each other apart
        // Only a direct rider and its vehicle are exempt here; Minecraft also skips two entities
        // that share the same root vehicle.
        if (p0.vehicle == this || vehicle == p0 || p0.f_19794_ || f_19794_) return;
        double dx = p0.m_20185_() - m_20185_(), dz = p0.m_20189_() - m_20189_();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        double f = Math.min(1.0, 1.0 / d) * 0.05 / d;
        dx *= f; dz *= f;
        if (!m_20160_() && m_6094_()) m_5997_(-dx, 0.0, -dz);
        if (!p0.m_20160_() && p0.m_6094_()) p0.m_5997_(dx, 0.0, dz);
    }
    public double m_20238_(Vec3 p0) { return position.m_82557_(p0); } // distanceToSqr(Vec3)
    public double m_20275_(double p0, double p1, double p2) { return position.m_82531_(p0, p1, p2); } // distanceToSqr(x,y,z)
    public double m_20280_(Entity p0) { return m_20238_(p0.m_20182_()); } // distanceToSqr(Entity)
    public float m_20270_(Entity p0) { return (float) Math.sqrt(m_20280_(p0)); } // distanceTo(Entity)

    // --- size and pose
    public AABB m_20191_() { return bb; } // getBoundingBox
    public void m_20011_(AABB p0) { bb = p0; } // setBoundingBox
    protected AABB m_142242_() { // makeBoundingBox: dimensions centred on the feet position
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + dimensions.f_20378_, m_20189_() + w);
    }
    public float m_20205_() { return dimensions.f_20377_; } // getBbWidth
    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight
    public EntityDimensions m_6972_(Pose p0) { return type == null ? EntityDimensions.m_20395_(0.0F, 0.0F) : type.m_20680_(); } // getDimensions
    protected float m_6380_(Pose p0, EntityDimensions p1) { return p1.f_20378_ * 0.85F; } // getStandingEyeHeight
    /**
     * Minecraft also fires Forge's size event and, for a growing box, searches for free space;
     * here the box is simply rebuilt at the feet.
     */
    public void m_6210_() { // refreshDimensions
        dimensions = m_6972_(pose);
        eyeHeight = m_6380_(pose, dimensions);
        bb = m_142242_();
    }
    public Pose m_20089_() { return pose; } // getPose
    public void m_20124_(Pose p0) { if (p0 != pose) { pose = p0; m_6210_(); } } // setPose
    public boolean m_6047_() { return pose == Pose.CROUCHING; } // isCrouching
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void m_20260_(boolean p0) { shiftKeyDown = p0; } // setShiftKeyDown

    // --- flags
    public boolean m_20096_() { return onGround; } // onGround
    public void m_6853_(boolean p0) { onGround = p0; } // setOnGround
    public boolean m_20072_() { return wasTouchingWater; } // isInWater
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_6094_() { return false; } // isPushable
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public void m_20242_(boolean p0) { noGravity = p0; } // setNoGravity
    public boolean m_20147_() { return invulnerable; } // isInvulnerable
    public void m_20331_(boolean p0) { invulnerable = p0; } // setInvulnerable
    /**
     * The source is ignored: invulnerability here is never bypassed, while Minecraft lets creative
     * players and bypass-tagged sources through.
     */
    public boolean m_6673_(DamageSource p0) { return m_213877_() || invulnerable; } // isInvulnerableTo(DamageSource)
    public int m_6056_() { return 3; } // getMaxFallDistance
    public float m_274421_() { return maxUpStep; } // maxUpStep
    public void m_274367_(float p0) { maxUpStep = p0; } // setMaxUpStep
    public float getStepHeight() { return m_274421_(); } // Forge's step height: the entity's max step-up
    public boolean m_6469_(DamageSource p0, float p1) { return false; } // hurt: a plain entity takes no damage
    /**
     * Minecraft's version hands the fall on to each passenger of a vehicle; this one does nothing.
     */
    public boolean m_142535_(float p0, float p1, DamageSource p2) { return false; } // causeFallDamage
    public InteractionResult m_6096_(Player p0, InteractionHand p1) { return InteractionResult.PASS; } // interact

    // --- removal
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public void m_142687_(RemovalReason p0) { // remove: the level drops removed entities when it next ticks
        if (removalReason == null) removalReason = p0;
        if (removalReason.m_146965_()) m_8127_();
        m_20153_();
    }
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public RemovalReason m_146911_() { return removalReason; } // getRemovalReason
    public boolean m_6084_() { return !m_213877_(); } // isAlive

    // --- riding
    public List<Entity> m_20197_() { return List.copyOf(passengers); } // getPassengers
    public boolean m_146862_(Predicate<Entity> p0) { for (Entity e : passengers) if (p0.test(e)) return true; return false; } // hasPassenger(Predicate<Entity>)
    public boolean m_20363_(Entity p0) { return passengers.contains(p0); } // hasPassenger(Entity)
    public boolean m_20160_() { return !passengers.isEmpty(); } // isVehicle
    public Entity m_20202_() { return vehicle; } // getVehicle
    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public boolean m_20329_(Entity p0) { return m_7998_(p0, false); } // startRiding
    /**
     * The force flag is ignored and no canRide or canAddPassenger check is made, so any entity
     * takes any rider here, unlike Minecraft.
     */
    public boolean m_7998_(Entity p0, boolean p1) { // startRiding(Entity, force)
        if (p0 == vehicle) return false;
        for (Entity e = p0; e != null; e = e.vehicle) if (e == this) return false;
        if (vehicle != null) m_8127_();
        m_20124_(Pose.STANDING);
        vehicle = p0;
        p0.passengers.add(this);
        return true;
    }
    public void m_8127_() { // stopRiding
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
    }
    public void m_20153_() { for (Entity p : List.copyOf(passengers)) p.m_8127_(); } // ejectPassengers
    public double m_6048_() { return dimensions.f_20378_ * 0.75; } // getPassengersRidingOffset
    public double m_6049_() { return 0.0; } // getMyRidingOffset
    public void m_7332_(Entity p0) { // positionRider
        if (m_20363_(p0)) p0.m_6034_(m_20185_(), m_20186_() + m_6048_() + p0.m_6049_(), m_20189_());
    }
    public void m_6083_() { // rideTick: a passenger ticks through its vehicle and then sits on it
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) vehicle.m_7332_(this);
    }

    // --- ticking and movement
    public void m_8119_() { m_6075_(); } // tick
    public void m_6075_() { // baseTick
        // Minecraft's baseTick also handles fire, lava, portals and sprint particles, none of
        // which run here.
        f_19797_++;
        m_146867_();
        updateInWaterState();
        if (level != null && m_20186_() < level.m_141937_() - 64) m_146870_(); // fell out of the world
    }
    private void updateInWaterState() {
        wasTouchingWater = false;
        if (level == null) return;
        AABB box = bb.m_82400_(-0.001);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Any non-empty fluid, lava included, counts as water here, and neither fluid height nor
        // fluid pushing is checked as Minecraft does.
        for (int x = Mth.m_14107_(box.f_82288_); x <= Mth.m_14107_(box.f_82291_) && !wasTouchingWater; x++)
            for (int y = Mth.m_14107_(box.f_82289_); y <= Mth.m_14107_(box.f_82292_) && !wasTouchingWater; y++)
                for (int z = Mth.m_14107_(box.f_82290_); z <= Mth.m_14107_(box.f_82293_) && !wasTouchingWater; z++)
                    wasTouchingWater = !level.m_6425_(p.m_122178_(x, y, z)).m_76178_();
        if (wasTouchingWater) f_19789_ = 0.0F;
    }
    public void m_6478_(MoverType p0, Vec3 p1) { // move: axis by axis against the level's block shapes, stepping up low edges
        if (f_19794_) { m_6034_(m_20185_() + p1.f_82479_, m_20186_() + p1.f_82480_, m_20189_() + p1.f_82481_); return; }
        // No stuck-speed or block-speed factor, movement sounds or block step and inside callbacks
        // apply here, as they do in Minecraft's move.
        Vec3 moved = collide(p1);
        if (moved.m_82556_() > 1.0E-7) m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        boolean xHit = Math.abs(p1.f_82479_ - moved.f_82479_) >= 1.0E-5, zHit = Math.abs(p1.f_82481_ - moved.f_82481_) >= 1.0E-5;
        f_19862_ = xHit || zHit;
        f_19863_ = p1.f_82480_ != moved.f_82480_;
        f_185931_ = f_19862_ && m_196406_(moved);
        onGround = f_19863_ && p1.f_82480_ < 0.0;
        checkFallDamage(moved.f_82480_, onGround);
        if (m_213877_()) return;
        Vec3 dm = deltaMovement;
        if (f_19862_) dm = new Vec3(xHit ? 0.0 : dm.f_82479_, dm.f_82480_, zHit ? 0.0 : dm.f_82481_);
        if (f_19863_) dm = new Vec3(dm.f_82479_, 0.0, dm.f_82481_); // landing on or bumping into a block stops vertical motion
        deltaMovement = dm;
    }
    protected boolean m_196406_(Vec3 p0) { return false; } // isHorizontalCollisionMinor
    protected void checkFallDamage(double p0, boolean p1) { // fall distance grows while falling and lands as fall damage
        if (p1) {
            // The landing block plays no part here: Minecraft lets it change the fall (a hay bale
            // cuts the damage), while this always uses a multiplier of 1.
            if (f_19789_ > 0.0F && level != null) m_142535_(f_19789_, 1.0F, level.m_269111_().m_268989_());
            f_19789_ = 0.0F;
        } else if (p0 < 0.0) {
            f_19789_ -= (float) p0;
        }
    }
    private Vec3 collide(Vec3 m) {
        Vec3 v = m.m_82556_() == 0.0 ? m : collideBoundingBox(m, bb);
        boolean xc = m.f_82479_ != v.f_82479_, zc = m.f_82481_ != v.f_82481_;
        boolean groundAfter = onGround || m.f_82480_ != v.f_82480_ && m.f_82480_ < 0.0;
        float step = getStepHeight();
        if (step > 0.0F && groundAfter && (xc || zc)) {
            Vec3 up = collideBoundingBox(new Vec3(m.f_82479_, step, m.f_82481_), bb);
            Vec3 lift = collideBoundingBox(new Vec3(0.0, step, 0.0), bb.m_82363_(m.f_82479_, 0.0, m.f_82481_));
            if (lift.f_82480_ < step) {
                Vec3 over = collideBoundingBox(new Vec3(m.f_82479_, 0.0, m.f_82481_), bb.m_82383_(lift)).m_82549_(lift);
                if (over.m_165925_() > up.m_165925_()) up = over;
            }
            if (up.m_165925_() > v.m_165925_()) {
                return up.m_82549_(collideBoundingBox(new Vec3(0.0, -up.f_82480_ + m.f_82480_, 0.0), bb.m_82383_(up)));
            }
        }
        return v;
    }
    private Vec3 collideBoundingBox(Vec3 v, AABB box) { // Y first, then the larger of X and Z last
        if (level == null) return v;
        // No world border shape joins the list here, unlike Minecraft, so the border does not stop
        // movement.
        List<VoxelShape> shapes = new ArrayList<>(level.m_183134_(this, box.m_82369_(v)));
        level.m_186434_(this, box.m_82369_(v)).forEach(shapes::add);
        double x = v.f_82479_, y = v.f_82480_, z = v.f_82481_;
        if (y != 0.0) { y = collideAxis(Direction.Axis.Y, box, shapes, y); if (y != 0.0) box = box.m_82386_(0.0, y, 0.0); }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) { z = collideAxis(Direction.Axis.Z, box, shapes, z); if (z != 0.0) box = box.m_82386_(0.0, 0.0, z); }
        if (x != 0.0) { x = collideAxis(Direction.Axis.X, box, shapes, x); if (!zFirst && x != 0.0) box = box.m_82386_(x, 0.0, 0.0); }
        if (!zFirst && z != 0.0) z = collideAxis(Direction.Axis.Z, box, shapes, z);
        return new Vec3(x, y, z);
    }
    private static double collideAxis(Direction.Axis axis, AABB box, List<VoxelShape> shapes, double d) {
        for (VoxelShape s : shapes) {
            if (Math.abs(d) < 1.0E-7) return 0.0;
            d = s.m_83259_(axis, box, d);
        }
        return Math.abs(d) < 1.0E-7 ? 0.0 : d;
    }

    // --- saving
    public CompoundTag m_20240_(CompoundTag p0) { // saveWithoutId
        // Air, Fire, CustomName, Silent, Glowing, the portal cooldown and Forge's saved data are
        // not written here, though Minecraft writes them.
        p0.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        p0.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        p0.m_128365_("Rotation", rotation);
        p0.m_128350_("FallDistance", f_19789_);
        p0.m_128379_("OnGround", onGround);
        p0.m_128379_("Invulnerable", invulnerable);
        p0.m_128362_("UUID", f_19820_);
        if (noGravity) p0.m_128379_("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            p0.m_128365_("Tags", list);
        }
        m_7380_(p0);
        return p0;
    }
    public void m_20258_(CompoundTag p0) { // load
        ListTag pos = p0.m_128437_("Pos", 6), motion = p0.m_128437_("Motion", 6), rotation = p0.m_128437_("Rotation", 5);
        double mx = motion.m_128772_(0), my = motion.m_128772_(1), mz = motion.m_128772_(2);
        m_20334_(Math.abs(mx) > 10.0 ? 0.0 : mx, Math.abs(my) > 10.0 ? 0.0 : my, Math.abs(mz) > 10.0 ? 0.0 : mz);
        m_20343_(Mth.m_14008_(pos.m_128772_(0), -3.0E7, 3.0E7), Mth.m_14008_(pos.m_128772_(1), -2.0E7, 2.0E7), Mth.m_14008_(pos.m_128772_(2), -3.0E7, 3.0E7));
        m_146922_(rotation.m_128775_(0));
        m_146926_(rotation.m_128775_(1));
        m_146867_();
        m_5616_(yRot);
        m_5618_(yRot);
        f_19789_ = p0.m_128457_("FallDistance");
        onGround = p0.m_128471_("OnGround");
        if (p0.m_128403_("UUID")) f_19820_ = p0.m_128342_("UUID");
        invulnerable = p0.m_128471_("Invulnerable");
        noGravity = p0.m_128471_("NoGravity");
        tags.clear();
        ListTag list = p0.m_128437_("Tags", 8);
        for (int i = 0; i < list.size() && i < 1024; i++) tags.add(list.m_128778_(i));
        m_7378_(p0);
        bb = m_142242_();
    }
    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double d : values) list.add(DoubleTag.m_128500_(d));
        return list;
    }
    public void m_7378_(CompoundTag p0) { } // readAdditionalSaveData
    public void m_7380_(CompoundTag p0) { } // addAdditionalSaveData

    public boolean equals(Object o) { return o instanceof Entity e && e.id == id; }
    public int hashCode() { return id; }
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                type == null ? "?" : type.m_20676_().getString(), id, m_20185_(), m_20186_(), m_20189_());
    }

    public static enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; } // shouldDestroy
        public boolean m_146966_() { return save; } // shouldSave
    }
}
