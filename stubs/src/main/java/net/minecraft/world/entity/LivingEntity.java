// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public float f_20900_; // xxa
    public float f_20901_; // yya
    public float f_20902_; // zza
    public int f_20916_; // hurtTime
    public int f_20917_; // hurtDuration
    public int f_20919_; // deathTime
    protected boolean f_20899_; // jumping
    protected boolean f_20890_; // dead
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> activeEffects = new ArrayList<>();
    private float health;
    private float speed;
    private float lastHurt;
    private int noJumpDelay;
    private float swimAmount, swimAmountO;
    private LivingEntity lastHurtByMob;

    public LivingEntity() { this(null, null); }
    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.get(type));
        this.health = m_21233_();
        this.m_274367_(0.6F);
        this.f_20885_ = this.f_20883_ = m_146908_();
    }
    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    // --- attributes and health
    public AttributeMap m_21204_() { return attributes; } // getAttributes
    public AttributeInstance m_21051_(Attribute p0) { return attributes.m_22146_(p0); } // getAttribute
    public double m_21133_(Attribute p0) { return attributes.m_22181_(p0); } // getAttributeValue
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float p0) { health = Mth.m_14036_(p0, 0.0F, m_21233_()); } // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    /**
     * Heals without posting Forge's LivingHealEvent, which the real method posts first and which
     * can cancel the heal or change its amount.
     */
    public void m_5634_(float p0) { if (health > 0.0F) m_21153_(health + p0); } // heal
    public boolean m_21224_() { return health <= 0.0F; } // isDeadOrDying
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; } // isAlive
    public Collection<MobEffectInstance> m_21220_() { return activeEffects; } // getActiveEffects
    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob

    // --- equipment
    public ItemStack m_6844_(EquipmentSlot p0) { return equipment.getOrDefault(p0, ItemStack.f_41583_); } // getItemBySlot
    public void m_8061_(EquipmentSlot p0, ItemStack p1) { equipment.put(p0, p1); } // setItemSlot
    public ItemStack m_21120_(InteractionHand p0) { return m_6844_(p0 == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); } // getItemInHand
    public void m_21008_(InteractionHand p0, ItemStack p1) { m_8061_(p0 == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, p1); } // setItemInHand
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm: no stand-in entity is left-handed
    /**
     * Throws, unlike Minecraft, which gives the generic death sound; the hurt sound below throws
     * the same way instead of giving the generic hurt sound.
     */
    protected SoundEvent m_5592_() { throw new UnsupportedOperationException("not written yet"); } // getDeathSound
    protected SoundEvent m_7975_(DamageSource p0) { throw new UnsupportedOperationException("not written yet"); } // getHurtSound

    // --- rotation, size, sight
    public float m_6080_() { return f_20885_; } // getYHeadRot
    public void m_5616_(float p0) { f_20885_ = p0; } // setYHeadRot
    public void m_5618_(float p0) { f_20883_ = p0; } // setYBodyRot
    public EntityDimensions m_6972_(Pose p0) { // getDimensions: crouching, swimming and lying poses are lower
        EntityDimensions d = super.m_6972_(p0);
        return switch (p0) {
            case CROUCHING -> EntityDimensions.m_20395_(d.f_20377_, Math.min(d.f_20378_, 1.5F));
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(d.f_20377_, Math.min(d.f_20378_, 0.6F));
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            default -> d;
        };
    }
    public float m_20998_(float p0) { return Mth.m_14179_(p0, swimAmountO, swimAmount); } // getSwimAmount(partialTick)
    public boolean m_142582_(Entity p0) { // hasLineOfSight: eye to eye, no block collider in between, within 128 blocks
        if (p0.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_()), to = new Vec3(p0.m_20185_(), p0.m_20188_(), p0.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }
    public boolean m_6779_(LivingEntity p0) { // canAttack
        if (p0 instanceof Player && m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        if (p0 instanceof Player player && player.m_150110_().f_35934_) return false;
        return !p0.m_20147_() && !p0.m_5833_() && p0.m_6084_();
    }
    public boolean m_6094_() { return m_6084_() && !m_5833_(); } // isPushable
    public boolean m_6087_() { return !m_213877_(); } // isPickable

    // --- damage and death
    public boolean m_6469_(DamageSource p0, float p1) { // hurt: invulnerableTime above 10 only lets a bigger hit through, for the difference
        // Posts no LivingAttackEvent or LivingHurtEvent and has no shield blocking, unlike Forge's
        // hurt.
        if (m_6673_(p0) || m_9236_().f_46443_ || m_21224_()) return false;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (p1 <= lastHurt) return false;
            m_6475_(p0, p1 - lastHurt);
            lastHurt = p1;
            fresh = false;
        } else {
            lastHurt = p1;
            f_19802_ = 20;
            m_6475_(p0, p1);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = p0.m_7639_();
        if (attacker instanceof LivingEntity living) lastHurtByMob = living;
        if (fresh && attacker != null) {
            double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
            while (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
            m_147240_(0.4, dx, dz);
        }
        if (m_21224_()) m_6667_(p0);
        return true;
    }
    protected void m_6475_(DamageSource p0, float p1) { // actuallyHurt: armor absorbs part of the damage
        if (m_6673_(p0)) return;
        if (attributes.m_22171_(Attributes.f_22284_)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            // Armor toughness counts as zero here (divisor 2); Minecraft also uses toughness in
            // this formula, then applies Resistance, protection enchantments and absorption, none
            // of which this stub does.
            p1 *= 1.0F - Mth.m_14036_(armor - p1 / 2.0F, armor * 0.2F, 20.0F) / 25.0F;
        }
        if (p1 != 0.0F) m_21153_(health - p1);
    }
    public boolean m_142535_(float p0, float p1, DamageSource p2) { // causeFallDamage: 1 per block fallen beyond 3
        // No LivingFallEvent is posted and Jump Boost does not shorten the fall here, unlike
        // Forge.
        int damage = Mth.m_14165_((p0 - 3.0F) * p1);
        if (damage <= 0) return false;
        m_6469_(p2, damage);
        return true;
    }
    public void m_147240_(double p0, double p1, double p2) { // knockback(strength, x, z): away from (x, z)
        // Forge posts LivingKnockBackEvent first, which can change or cancel the push; this stub
        // posts nothing.
        p0 *= 1.0 - (attributes.m_22171_(Attributes.f_22278_) ? m_21133_(Attributes.f_22278_) : 0.0);
        if (p0 <= 0.0) return;
        f_19812_ = true;
        Vec3 old = m_20184_(), push = new Vec3(p1, 0.0, p2).m_82541_().m_82490_(p0);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + p0) : old.f_82480_, old.f_82481_ / 2.0 - push.f_82481_);
    }
    public void m_6667_(DamageSource p0) { // die: LivingDeathEvent first (canceled, no death); lies down; removed 20 ticks later
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, p0))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        // Apart from this call, a death here yields no loot, no experience and no
        // LivingDropsEvent, unlike Minecraft and Forge.
        top.theillusivec4.curios.common.CuriosInventory.dropOnDeath(this, p0); // Curios' death-drops listener
        m_20124_(Pose.DYING);
    }
    protected void m_6153_() { // tickDeath
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // --- ticking and movement
    public void m_8119_() { // tick: LivingTickEvent first; a canceled event skips the tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        swimAmountO = swimAmount;
        swimAmount = m_20089_() == Pose.SWIMMING ? Math.min(1.0F, swimAmount + 0.09F) : Math.max(0.0F, swimAmount - 0.09F);
        m_8107_();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        float bodyTarget = dx * dx + dz * dz > 0.0025 ? (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F : f_20883_;
        m_5632_(bodyTarget, 0.0F);
    }
    public void m_6075_() { // baseTick
        super.m_6075_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_()) m_6153_();
    }
    protected float m_5632_(float p0, float p1) { // tickHeadTurn: the body turns toward where it walks, staying within 50 degrees of yRot
        f_20883_ += Mth.m_14177_(p0 - f_20883_) * 0.3F;
        float off = Mth.m_14177_(m_146908_() - f_20883_);
        if (Math.abs(off) > 50.0F) f_20883_ += off - Math.signum(off) * 50.0F;
        return p1;
    }
    public boolean m_21515_() { return m_9236_() != null && !m_9236_().f_46443_; } // isEffectiveAi
    public boolean m_6109_() { return m_21515_(); } // isControlledByLocalInstance
    protected void m_6140_() { } // serverAiStep
    public void m_8107_() { // aiStep
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003 ? 0.0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0.0 : v.f_82480_, Math.abs(v.f_82481_) < 0.003 ? 0.0 : v.f_82481_);
        if (m_21224_()) { f_20899_ = false; f_20900_ = 0.0F; f_20902_ = 0.0F; }
        else if (m_21515_()) m_6140_();
        if (f_20899_) {
            if (m_20072_()) m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0)); // swims up
            else if (m_20096_() && noJumpDelay == 0) { m_6135_(); noJumpDelay = 10; }
        } else {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        if (!m_9236_().f_46443_) m_6138_();
    }
    public void m_6862_(boolean p0) { f_20899_ = p0; } // setJumping
    protected float m_6118_() { return 0.42F; } // getJumpPower
    protected void m_6135_() { Vec3 v = m_20184_(); m_20334_(v.f_82479_, m_6118_(), v.f_82481_); f_19812_ = true; } // jumpFromGround
    public float m_6113_() { return speed; } // getSpeed
    public void m_7910_(float p0) { speed = p0; } // setSpeed
    public void m_7023_(Vec3 p0) { // travel: input (xxa, yya, zza) turned by yRot, gravity 0.08, block friction 0.6, drag 0.91 (0.8 in water)
        if (!m_6109_()) return;
        double gravity = 0.08;
        boolean falling = m_20184_().f_82480_ <= 0.0;
        if (m_20072_()) {
            double startY = m_20186_();
            m_19920_(0.02F, p0);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_().m_82542_(0.8, 0.8, 0.8);
            if (!m_20068_()) {
                double y = falling && Math.abs(v.f_82480_ - 0.005) >= 0.003 && Math.abs(v.f_82480_ - gravity / 16.0) < 0.003 ? -0.003 : v.f_82480_ - gravity / 16.0;
                v = new Vec3(v.f_82479_, y, v.f_82481_);
            }
            m_20256_(v);
            if (f_19862_) {
                net.minecraft.world.phys.AABB free = m_20191_().m_82386_(v.f_82479_, v.f_82480_ + 0.6 - m_20186_() + startY, v.f_82481_);
                if (m_9236_().m_45756_(this, free) && !m_9236_().m_46855_(free)) m_20334_(v.f_82479_, 0.3, v.f_82481_);
            }
        } else {
            // Fixed for every block, where Minecraft reads the friction of the block underfoot, so
            // ice and slime blocks slide no differently here.
            float friction = 0.6F;
            float drag = m_20096_() ? friction * 0.91F : 0.91F;
            m_19920_(m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : 0.02F, p0);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_();
            double y = m_20068_() ? v.f_82480_ : v.f_82480_ - gravity;
            m_20334_(v.f_82479_ * drag, y * 0.98, v.f_82481_ * drag);
        }
    }
    protected void m_6138_() { // pushEntities
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), e -> e.m_6094_() && !e.m_5833_())) m_7324_(e);
    }
    protected void m_7324_(Entity p0) { p0.m_7334_(this); } // doPush

    // --- saving
    public void m_7380_(CompoundTag p0) { // addAdditionalSaveData
        // Saves only these three values, where Minecraft also saves attributes, active effects and
        // absorption, so nothing else survives a reload here.
        p0.m_128350_("Health", health);
        p0.m_128405_("HurtTime", f_20916_);
        p0.m_128405_("DeathTime", f_20919_);
    }
    public void m_7378_(CompoundTag p0) { // readAdditionalSaveData
        if (p0.m_128425_("Health", 99)) m_21153_(p0.m_128457_("Health"));
        f_20916_ = p0.m_128451_("HurtTime");
        f_20919_ = p0.m_128451_("DeathTime");
    }
}
