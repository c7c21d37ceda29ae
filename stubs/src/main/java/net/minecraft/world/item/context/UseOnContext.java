// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    public UseOnContext() { }
    public Direction m_43719_() { throw new UnsupportedOperationException("not written yet"); } // getClickedFace
    public ItemStack m_43722_() { throw new UnsupportedOperationException("not written yet"); } // getItemInHand
    public Player m_43723_() { throw new UnsupportedOperationException("not written yet"); } // getPlayer
    public Level m_43725_() { throw new UnsupportedOperationException("not written yet"); } // getLevel
    public BlockPos m_8083_() { throw new UnsupportedOperationException("not written yet"); } // getClickedPos
}
