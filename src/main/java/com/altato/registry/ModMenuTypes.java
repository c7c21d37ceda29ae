/*
 * Registers the soldier inventory menu type under "steves_army"; IForgeMenuType.create lets
 * SoldierInventoryMenu's constructor also receive the extra data the server sends when the menu
 * opens.
 */
package com.altato.registry;

import com.altato.inventory.SoldierInventoryMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types.
 */
public final class ModMenuTypes {

    /**
     * Same namespace as the item register.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "steves_army");

    public static final RegistryObject<MenuType<SoldierInventoryMenu>> SOLDIER_INVENTORY =
            MENU_TYPES.register("soldier_inventory", () -> IForgeMenuType.create(SoldierInventoryMenu::new));

    private ModMenuTypes() {
    }
}
