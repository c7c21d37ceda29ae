// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Runs goals by priority: a goal starts when it can be used and each of its flags is free or held by a goal it may interrupt. */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() { }
    public Set<WrappedGoal> m_148105_() { return this.availableGoals; } // getAvailableGoals
    public void m_25352_(int p0, Goal p1) { this.availableGoals.add(new WrappedGoal(p0, p1)); } // addGoal(int, Goal)
    public void m_25363_(Goal p0) { this.m_262460_(g -> g == p0); } // removeGoal
    public void m_262460_(Predicate<Goal> p0) { // removeAllGoals(Predicate<Goal>): running ones are stopped first
        for (WrappedGoal w : List.copyOf(this.availableGoals)) {
            if (p0.test(w.m_26015_())) { w.m_8041_(); this.availableGoals.remove(w); }
        }
        this.lockedFlags.values().removeIf(w -> !this.availableGoals.contains(w));
    }
    public Stream<WrappedGoal> m_25386_() { return this.availableGoals.stream().filter(WrappedGoal::m_7620_); } // getRunningGoals
    public void m_25355_(Goal.Flag p0) { this.disabledFlags.add(p0); } // disableControlFlag
    public void m_25374_(Goal.Flag p0) { this.disabledFlags.remove(p0); } // enableControlFlag
    public void m_25360_(Goal.Flag p0, boolean p1) { if (p1) m_25374_(p0); else m_25355_(p0); } // setControlFlag

    /** tick: stops goals that cannot go on, starts usable ones by priority, then ticks every running goal. */
    public void m_25373_() {
        List<WrappedGoal> goals = new ArrayList<>(this.availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : goals) {
            if (w.m_7620_() && (usesDisabledFlag(w) || !w.m_8045_())) w.m_8041_();
        }
        this.lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal w : goals) {
            if (w.m_7620_() || !this.availableGoals.contains(w) || usesDisabledFlag(w) || !flagsFreeFor(w) || !w.m_8036_()) continue;
            for (Goal.Flag flag : w.m_7684_()) {
                WrappedGoal holder = this.lockedFlags.put(flag, w);
                if (holder != null && holder != w) holder.m_8041_();
            }
            w.m_8056_();
        }
        for (WrappedGoal w : goals) {
            if (w.m_7620_() && this.availableGoals.contains(w)) w.m_8037_();
        }
    }

    private boolean usesDisabledFlag(WrappedGoal w) {
        for (Goal.Flag flag : w.m_7684_()) if (this.disabledFlags.contains(flag)) return true;
        return false;
    }

    private boolean flagsFreeFor(WrappedGoal w) {
        for (Goal.Flag flag : w.m_7684_()) {
            WrappedGoal holder = this.lockedFlags.get(flag);
            if (holder != null && holder.m_7620_() && !holder.m_26002_(w)) return false;
        }
        return true;
    }
}
