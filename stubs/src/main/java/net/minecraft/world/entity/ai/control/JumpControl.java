// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    protected final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }
    public void m_24901_() { this.jump = true; } // jump
    public void m_8124_() { this.mob.m_6862_(this.jump); this.jump = false; } // tick: hands the flag to setJumping
}
