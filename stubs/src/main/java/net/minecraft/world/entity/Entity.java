// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    public boolean f_185931_; // minorHorizontalCollision
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public SynchedEntityData f_19804_; // entityData
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public Entity() { }
    public boolean m_146862_(Predicate<Entity> p0) { throw new UnsupportedOperationException("not written yet"); } // hasPassenger(Predicate<Entity>)
    public void m_146870_() { throw new UnsupportedOperationException("not written yet"); } // discard
    public void m_146884_(Vec3 p0) { throw new UnsupportedOperationException("not written yet"); } // setPos(Vec3)
    public Vec3 m_146892_() { throw new UnsupportedOperationException("not written yet"); } // getEyePosition
    public ChunkPos m_146902_() { throw new UnsupportedOperationException("not written yet"); } // chunkPosition
    public int m_146903_() { throw new UnsupportedOperationException("not written yet"); } // getBlockX
    public int m_146907_() { throw new UnsupportedOperationException("not written yet"); } // getBlockZ
    public float m_146908_() { throw new UnsupportedOperationException("not written yet"); } // getYRot
    public float m_146909_() { throw new UnsupportedOperationException("not written yet"); } // getXRot
    public void m_146922_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setYRot
    public int m_19879_() { throw new UnsupportedOperationException("not written yet"); } // getId
    public boolean m_20072_() { throw new UnsupportedOperationException("not written yet"); } // isInWater
    public Pose m_20089_() { throw new UnsupportedOperationException("not written yet"); } // getPose
    public boolean m_20096_() { throw new UnsupportedOperationException("not written yet"); } // onGround
    public void m_20124_(Pose p0) { throw new UnsupportedOperationException("not written yet"); } // setPose
    public UUID m_20148_() { throw new UnsupportedOperationException("not written yet"); } // getUUID
    public String m_20149_() { throw new UnsupportedOperationException("not written yet"); } // getStringUUID
    public Vec3 m_20154_() { throw new UnsupportedOperationException("not written yet"); } // getLookAngle
    public boolean m_20159_() { throw new UnsupportedOperationException("not written yet"); } // isPassenger
    public Vec3 m_20182_() { throw new UnsupportedOperationException("not written yet"); } // position
    public BlockPos m_20183_() { throw new UnsupportedOperationException("not written yet"); } // blockPosition
    public Vec3 m_20184_() { throw new UnsupportedOperationException("not written yet"); } // getDeltaMovement
    public double m_20185_() { throw new UnsupportedOperationException("not written yet"); } // getX
    public double m_20186_() { throw new UnsupportedOperationException("not written yet"); } // getY
    public double m_20188_() { throw new UnsupportedOperationException("not written yet"); } // getEyeY
    public double m_20189_() { throw new UnsupportedOperationException("not written yet"); } // getZ
    public AABB m_20191_() { throw new UnsupportedOperationException("not written yet"); } // getBoundingBox
    public MinecraftServer m_20194_() { throw new UnsupportedOperationException("not written yet"); } // getServer
    public List<Entity> m_20197_() { throw new UnsupportedOperationException("not written yet"); } // getPassengers
    public Entity m_20202_() { throw new UnsupportedOperationException("not written yet"); } // getVehicle
    public float m_20206_() { throw new UnsupportedOperationException("not written yet"); } // getBbHeight
    public double m_20238_(Vec3 p0) { throw new UnsupportedOperationException("not written yet"); } // distanceToSqr(Vec3)
    public void m_20242_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // setNoGravity
    public void m_20256_(Vec3 p0) { throw new UnsupportedOperationException("not written yet"); } // setDeltaMovement(Vec3)
    public float m_20270_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // distanceTo(Entity)
    public double m_20280_(Entity p0) { throw new UnsupportedOperationException("not written yet"); } // distanceToSqr(Entity)
    public void m_20331_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // setInvulnerable
    public void m_20334_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // setDeltaMovement(double,double,double)
    public void m_213846_(Component p0) { throw new UnsupportedOperationException("not written yet"); } // sendSystemMessage(Component)
    public boolean m_213877_() { throw new UnsupportedOperationException("not written yet"); } // isRemoved
    public RandomSource m_217043_() { throw new UnsupportedOperationException("not written yet"); } // getRandom
    public void m_5616_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setYHeadRot
    public void m_5618_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setYBodyRot
    public Team m_5647_() { throw new UnsupportedOperationException("not written yet"); } // getTeam
    public boolean m_5833_() { throw new UnsupportedOperationException("not written yet"); } // isSpectator
    public void m_5997_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // push(double,double,double)
    public void m_6021_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // teleportTo(double,double,double)
    public void m_6027_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // moveTo(double,double,double)?
    public void m_6034_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // setPos(double,double,double)
    public boolean m_6047_() { throw new UnsupportedOperationException("not written yet"); } // isCrouching
    public int m_6056_() { throw new UnsupportedOperationException("not written yet"); } // getMaxFallDistance
    public float m_6080_() { throw new UnsupportedOperationException("not written yet"); } // getYHeadRot
    public boolean m_6084_() { throw new UnsupportedOperationException("not written yet"); } // isAlive
    public boolean m_6094_() { throw new UnsupportedOperationException("not written yet"); } // isPushable
    public EntityType<?> m_6095_() { throw new UnsupportedOperationException("not written yet"); } // getType
    public boolean m_6144_() { throw new UnsupportedOperationException("not written yet"); } // isShiftKeyDown
    public String m_6302_() { throw new UnsupportedOperationException("not written yet"); } // getScoreboardName
    public boolean m_6469_(DamageSource p0, float p1) { throw new UnsupportedOperationException("not written yet"); } // hurt(DamageSource, float)
    public void m_6478_(MoverType p0, Vec3 p1) { throw new UnsupportedOperationException("not written yet"); } // move(MoverType, Vec3)
    public boolean m_6673_(DamageSource p0) { throw new UnsupportedOperationException("not written yet"); } // isInvulnerableTo(DamageSource)
    public void m_6853_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // setOnGround
    public void m_7378_(CompoundTag p0) { throw new UnsupportedOperationException("not written yet"); } // readAdditionalSaveData
    public void m_7380_(CompoundTag p0) { throw new UnsupportedOperationException("not written yet"); } // addAdditionalSaveData
    public void m_7678_(double p0, double p1, double p2, float p3, float p4) { throw new UnsupportedOperationException("not written yet"); } // moveTo(x,y,z,yRot,xRot)
    public Component m_7755_() { throw new UnsupportedOperationException("not written yet"); } // getName
    protected void m_8097_() { throw new UnsupportedOperationException("not written yet"); } // defineSynchedData
    public void m_8119_() { throw new UnsupportedOperationException("not written yet"); } // tick
    public Level m_9236_() { throw new UnsupportedOperationException("not written yet"); } // level
    public static enum RemovalReason {
        CHANGED_DIMENSION, DISCARDED, KILLED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER;
    }
}
