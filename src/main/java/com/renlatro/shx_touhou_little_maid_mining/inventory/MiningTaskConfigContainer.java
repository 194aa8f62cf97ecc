/*
 * A menu tied to one maid by entity id, holding only the player's own inventory slots. The buffer
 * constructor reads that id as an int and hands it to the main constructor, which looks the maid
 * up in the player's level. getMaid returns null when the id does not resolve to an EntityMaid.
 */
package com.renlatro.shx_touhou_little_maid_mining.inventory;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MiningTaskConfigContainer extends AbstractContainerMenu {

    private final int maidId;
    private EntityMaid maid;

    public MiningTaskConfigContainer(int windowId, Inventory inv, FriendlyByteBuf buf) {
        this(windowId, inv, buf.readInt());
    }

    public MiningTaskConfigContainer(int windowId, Inventory inv, int maidId) {
        super(ModMenuTypes.MINING_CONFIG.get(), windowId);
        this.maidId = maidId;
        this.maid = findMaid(inv.f_35978_.m_9236_(), maidId);

        int startX = 49;
        int startY = 170;

        // 玩家背包（3 行）与快捷栏槽位
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                // Slots 9–35 are the three main inventory rows and 0–8 are the hotbar. For
                // example, i=2 and j=8 give index 35 at (193, 206), and the hotbar row sits 4
                // pixels below the last row, at y=228.
                this.m_38897_(new Slot(inv, j + i * 9 + 9, startX + j * 18, startY + i * 18));
            }
        }
        for (int j = 0; j < 9; j++) {
            this.m_38897_(new Slot(inv, j, startX + j * 18, startY + 54 + 4));
        }
    }

    private static EntityMaid findMaid(Level level, int id) {
        if (level == null) return null;
        Entity e = level.m_6815_(id);
        return e instanceof EntityMaid m ? m : null;
    }

    public EntityMaid getMaid() {
        return maid;
    }

    public int getMaidId() {
        return maidId;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
