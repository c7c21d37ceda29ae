// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A use of an item on a block: who, with which hand and stack, and where the block was clicked. */
public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;
    public UseOnContext(Player p0, InteractionHand p1, BlockHitResult p2) { this(p0.m_9236_(), p0, p1, p0.m_21120_(p1), p2); }
    protected UseOnContext(Level p0, Player p1, InteractionHand p2, ItemStack p3, BlockHitResult p4) {
        level = p0; player = p1; hand = p2; itemStack = p3; hitResult = p4;
    }
    public Direction m_43719_() { return hitResult.m_82434_(); } // getClickedFace
    public Vec3 m_43720_() { return hitResult.m_82450_(); } // getClickLocation
    public ItemStack m_43722_() { return itemStack; } // getItemInHand
    public Player m_43723_() { return player; } // getPlayer
    public InteractionHand m_43724_() { return hand; } // getHand
    public Level m_43725_() { return level; } // getLevel
    public BlockPos m_8083_() { return hitResult.m_82425_(); } // getClickedPos
}
