package com.altato.inventory;

import com.altato.compat.curios.SoldierCurios;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModMenuTypes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu for viewing a soldier's inventory: its 26 slots (weapons and the first four slots in
 * a column, storage in four rows of five), a column of Curios slots where Curios is present, then
 * the player's inventory.
 */
public class SoldierInventoryMenu extends AbstractContainerMenu {

    @Nullable
    private final SoldierEntity soldier;
    /** Index of the first player slot; soldier and Curios slots come before it. */
    private final int playerStart;

    /** Client-side factory: the soldier is identified by the extra data. */
    public SoldierInventoryMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        this(containerId, playerInventory, playerInventory.f_35978_.m_9236_().m_6815_(data.m_130242_())
                instanceof SoldierEntity s ? s : null, SoldierCurios.read(data));
    }

    public SoldierInventoryMenu(int containerId, Inventory playerInventory, SoldierEntity soldier) {
        this(containerId, playerInventory, soldier, SoldierCurios.describe(soldier));
    }

    private SoldierInventoryMenu(int containerId, Inventory playerInventory, @Nullable SoldierEntity soldier,
                                 List<SoldierCurios.Descriptor> curios) {
        super(ModMenuTypes.SOLDIER_INVENTORY.get(), containerId);
        this.soldier = soldier;
        // A soldier the client does not know yet shows an empty inventory of the same shape.
        Container inventory = soldier != null ? soldier.getSoldierInventory() : new SoldierInventory();
        for (int i = 0; i < SoldierInventory.STORAGE_START; i++) m_38897_(new Slot(inventory, i, 8, 18 + i * 18));
        for (int i = SoldierInventory.STORAGE_START; i < SoldierInventory.SIZE; i++) {
            int n = i - SoldierInventory.STORAGE_START;
            m_38897_(new Slot(inventory, i, 44 + n % 5 * 18, 18 + n / 5 * 18));
        }
        if (soldier != null) {
            for (int i = 0; i < curios.size(); i++) m_38897_(SoldierCurios.slot(soldier, curios.get(i), 152, 18 + i * 18));
        } else {
            Container emptyCurios = new SimpleContainer(curios.size());
            for (int i = 0; i < curios.size(); i++) m_38897_(new Slot(emptyCurios, i, 152, 18 + i * 18));
        }
        playerStart = f_38839_.size();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 140 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(playerInventory, col, 8 + col * 18, 198));
    }

    /** Shift-click: soldier and Curios slots go to the player, player slots into the soldier's storage. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), original = stack.m_41777_();
        boolean moved = index < playerStart
                ? m_38903_(stack, playerStart, f_38839_.size(), true)
                : m_38903_(stack, SoldierInventory.STORAGE_START, SoldierInventory.SIZE, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return soldier != null && soldier.m_6084_() && soldier.m_20280_(player) <= 64.0;
    }
}
