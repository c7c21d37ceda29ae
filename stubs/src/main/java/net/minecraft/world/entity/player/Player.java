// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_ = new net.minecraft.world.inventory.InventoryMenu(); // containerMenu: the open menu, the own inventory when none is
    public Player() { this((Level) null, (GameProfile) null); }
    public Player(Level p0, GameProfile p1) { this(p0, BlockPos.f_121853_, 0.0F, p1); }
    public Player(Level p0, BlockPos p1, float p2, GameProfile p3) { // the player's UUID is its profile's; it stands on the block above p1, facing p2
        super(EntityType.f_20532_, p0);
        this.gameProfile = p3;
        if (p3 != null && p3.getId() != null) m_20084_(p3.getId());
        m_7678_(p1.m_123341_() + 0.5, p1.m_123342_() + 1, p1.m_123343_() + 0.5, p2, 0.0F);
    }
    public static AttributeSupplier.Builder m_36340_() { // createAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }
    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    public Inventory m_150109_() { return inventory; } // getInventory
    public Abilities m_150110_() { return abilities; } // getAbilities
    public boolean m_7500_() { return abilities.f_35937_; } // isCreative: creative players are the ones who build instantly
    public void m_5661_(Component p0, boolean p1) { } // displayClientMessage(Component, boolean actionBar): only a client shows it
    public boolean m_36356_(ItemStack p0) { return inventory.m_36054_(p0); } // addItem
    public String m_6302_() { return gameProfile.getName(); } // getScoreboardName
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName
    public boolean m_6469_(DamageSource p0, float p1) { return !abilities.f_35934_ && super.m_6469_(p0, p1); } // hurt
    public ItemStack m_6844_(EquipmentSlot p0) { // getItemBySlot: the hands and armor live in the inventory
        return switch (p0) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(p0.m_20749_());
        };
    }
    public void m_8061_(EquipmentSlot p0, ItemStack p1) { // setItemSlot
        switch (p0) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, p1);
            case OFFHAND -> inventory.f_35976_.set(0, p1);
            default -> inventory.f_35975_.set(p0.m_20749_(), p1);
        }
    }
    public InteractionResult m_36157_(Entity p0, InteractionHand p1) { // interactOn: the entity's own interaction first, then the held item's
        ItemStack stack = m_21120_(p1);
        InteractionResult result = p0.m_6096_(this, p1);
        if (result.m_19077_()) return result;
        if (!stack.m_41619_() && p0 instanceof LivingEntity living) {
            result = stack.m_41647_(this, living, p1);
            if (result.m_19077_()) return result;
        }
        return InteractionResult.PASS;
    }
    public EntityDimensions m_6972_(Pose p0) { // getDimensions
        return switch (p0) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            default -> EntityDimensions.m_20395_(0.6F, 1.8F);
        };
    }
    protected float m_6380_(Pose p0, EntityDimensions p1) { // getStandingEyeHeight
        return switch (p0) {
            case CROUCHING -> 1.27F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case SLEEPING, DYING -> 0.2F;
            default -> 1.62F;
        };
    }
}
