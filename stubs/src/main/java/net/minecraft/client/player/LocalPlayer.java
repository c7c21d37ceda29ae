// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.player;

import java.util.Collection;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's own player. In this one-process host it mirrors the server's player: same id and UUID, its
 * position and rotation copied each client tick, and its inventory, equipment and effects read from it.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final Player source;
    public LocalPlayer() { this(null, null); }
    public LocalPlayer(ClientLevel p0, Player source) {
        super(p0, source == null ? null : source.m_36316_());
        this.source = source;
        if (source != null) { m_20234_(source.m_19879_()); syncFromServer(); syncFromServer(); }
    }
    /** Copies the server player's position and rotation, keeping this tick's start as the previous values. */
    public void syncFromServer() { // what the server's movement packets do
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_(); f_19859_ = m_146908_(); f_19860_ = m_146909_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        m_146922_(source.m_146908_());
        m_146926_(source.m_146909_());
        f_20885_ = source.f_20885_;
        f_20883_ = source.f_20883_;
    }
    public Player source() { return source; }
    /** displayClientMessage: the client shows it (here printed as chat). */
    @Override
    public void m_5661_(Component p0, boolean p1) { System.out.println("[chat] " + p0.getString()); }
    @Override
    public Inventory m_150109_() { return source.m_150109_(); } // getInventory
    @Override
    public ItemStack m_6844_(EquipmentSlot p0) { return source.m_6844_(p0); } // getItemBySlot
    @Override
    public Collection<MobEffectInstance> m_21220_() { return source.m_21220_(); } // getActiveEffects
}
