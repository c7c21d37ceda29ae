/*
 * Handles right-clicks on soldiers, acting only when the YSM integration is loaded and the player
 * may edit that soldier's model. All work runs on the client: sneaking disables the model locally
 * and also requests the disable, otherwise the model screen opens. Other entities or a failed
 * check pass the interaction on.
 */
package com.altato.item;

import com.altato.compat.ysm.YsmCompat;
import com.altato.entity.SoldierEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Model / skin editing tool for {@link com.altato.entity.SoldierEntity}.
 *
 * <p>Right-click a soldier to open the YSM model screen for it; shift+right-click to disable its
 * YSM model.</p>
 */
public class SurgicalKnifeItem extends Item {
        public SurgicalKnifeItem(Item.Properties properties) {
                super(properties);
        }

        @Override
        public InteractionResult m_6880_(
                        ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
                if (!(target instanceof SoldierEntity soldier)) {
                        return InteractionResult.PASS;
                }
                if (!YsmCompat.isLoaded() || !YsmCompat.canEditModel(player, soldier)) {
                        return InteractionResult.PASS;
                }
                // The server side does nothing here.
                if (player.m_9236_().f_46443_) {
                        if (player.m_6144_()) {
                                YsmCompat.disableModel(soldier);
                                YsmCompat.requestDisableModel(soldier);
                        } else {
                                YsmCompat.openModelScreen(soldier);
                        }
                }
                // Gives SUCCESS on the client and CONSUME on the server, so both sides claim the
                // interaction.
                return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
}
