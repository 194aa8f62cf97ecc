/*
 * Menu container for one maid's mining settings screen, built from a window id, the player
 * inventory and the maid's entity id; it holds no slots of its own, and the settings travel by
 * network packets rather than through the menu.
 */
package com.renlatro.maid_mining_mastery.mining.menu;

import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

/**
 * 挖矿配置界面使用的容器，记录所打开女仆的 entityId。
 * 配置数据通过网络包在客户端和服务端之间同步。
 */
public class MiningConfigMenu extends AbstractMaidContainer {
    /**
     * The client-side factory reads a single int from the opening data as the entity id, so
     * whoever opens this menu must write exactly that int.
     */
    public static final MenuType<MiningConfigMenu> TYPE = IForgeMenuType.create((windowId, inventory, data) ->
            new MiningConfigMenu(windowId, inventory, data.readInt()));

    private final int entityId;

    public MiningConfigMenu(int windowId, Inventory inventory, int entityId) {
        super(TYPE, windowId, inventory, entityId);
        this.entityId = entityId;
        MaidMiningMastery.LOGGER.debug("[MM] 创建挖矿配置容器 windowId={} entityId={} 客户端={} 女仆={}",
                windowId, entityId, inventory.f_35978_.m_9236_().f_46443_, this.getMaid());
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Returns the fixed ItemStack.f_41583_ whatever the player or index.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
