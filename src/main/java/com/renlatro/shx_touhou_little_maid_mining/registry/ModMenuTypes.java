/*
 * Declares a deferred register for menu types under the mod id and registers two container menus
 * in it: the mining-task config menu and the filter config menu.
 */
package com.renlatro.shx_touhou_little_maid_mining.registry;

import com.renlatro.shx_touhou_little_maid_mining.filter.FilterConfigContainer;
import com.renlatro.shx_touhou_little_maid_mining.inventory.MiningTaskConfigContainer;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES,
            "shx_touhou_little_maid_mining");

    public static final RegistryObject<MenuType<MiningTaskConfigContainer>> MINING_CONFIG =
            MENUS.register("mining_config", () -> IForgeMenuType.create(MiningTaskConfigContainer::new));

    public static final RegistryObject<MenuType<FilterConfigContainer>> FILTER_CONFIG =
            MENUS.register("filter_config", () -> IForgeMenuType.create(FilterConfigContainer::new));
}
