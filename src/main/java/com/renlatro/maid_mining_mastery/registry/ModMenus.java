/*
 * Holds the mod's deferred menu-type register with one entry, mining_config. Its supplier hands
 * back the existing MiningConfigMenu.TYPE object instead of making a new one.
 */
package com.renlatro.maid_mining_mastery.registry;

import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.menu.MiningConfigMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的菜单类型。注册的正是 {@link MiningConfigMenu#TYPE} 这个实例，
 * 服务端创建的菜单与客户端绑定的界面因此使用同一个类型。
 */
public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES,
            MaidMiningMastery.MODID);

    /**
     * StartTest checks with assertSame that the registry lookup returns this exact object, so a
     * supplier that built a fresh MenuType would fail that test.
     */
    public static final RegistryObject<MenuType<MiningConfigMenu>> MINING_CONFIG =
            MENU_TYPES.register("mining_config", () -> MiningConfigMenu.TYPE);

    private ModMenus() {
    }
}
