// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    public GoalSelector() { }
    public Set<WrappedGoal> m_148105_() { throw new UnsupportedOperationException("not written yet"); } // getAvailableGoals
    public void m_25352_(int p0, Goal p1) { throw new UnsupportedOperationException("not written yet"); } // addGoal(int, Goal)
    public void m_262460_(Predicate<Goal> p0) { throw new UnsupportedOperationException("not written yet"); } // removeAllGoals(Predicate<Goal>)
}
