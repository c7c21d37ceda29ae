// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public GoalSelector f_21345_; // goalSelector
    public Mob() { }
    public Mob(EntityType<Mob> p0, Level p1) { }
    public Mob(EntityType<Mob> p0, Object p1) { }
    public float getStepHeight() { throw new UnsupportedOperationException("not written yet"); }
    public float m_21439_(BlockPathTypes p0) { throw new UnsupportedOperationException("not written yet"); } // getPathfindingMalus
    public boolean m_21525_() { throw new UnsupportedOperationException("not written yet"); } // isNoAi
    public void m_21530_() { throw new UnsupportedOperationException("not written yet"); } // setPersistenceRequired
    public static AttributeSupplier.Builder m_21552_() { throw new UnsupportedOperationException("not written yet"); } // createMobAttributes
    public void m_21557_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // setNoAi
    public MoveControl m_21566_() { throw new UnsupportedOperationException("not written yet"); } // getMoveControl
    public void m_21570_(float p0) { throw new UnsupportedOperationException("not written yet"); } // setXxa?
    public PathNavigation m_21573_() { throw new UnsupportedOperationException("not written yet"); } // getNavigation
    public LivingEntity m_5448_() { throw new UnsupportedOperationException("not written yet"); } // getTarget
    public void m_6710_(LivingEntity p0) { throw new UnsupportedOperationException("not written yet"); } // setTarget(LivingEntity)
    protected void m_8099_() { throw new UnsupportedOperationException("not written yet"); } // registerGoals
}
