// Stand-in for the maid mod's DefaultMaidTaskConfigContainer (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.inventory.container.task;

import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

/** The task config menu used when a task has no menu of its own: no slots. */
public class DefaultMaidTaskConfigContainer extends AbstractMaidContainer {
    public static final MenuType<DefaultMaidTaskConfigContainer> TYPE = IForgeMenuType.create(
            (windowId, inv, data) -> new DefaultMaidTaskConfigContainer(windowId, inv, data.m_130242_()));

    public DefaultMaidTaskConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
