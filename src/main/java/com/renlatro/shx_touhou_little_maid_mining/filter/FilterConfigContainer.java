/*
 * Menu behind the filter GUI. It holds the maid's entity id and UUID, plus the maid looked up by
 * id in the player's level. It is built either from a packet buffer or directly by
 * OpenFilterScreenC2S, which writes the id and then the UUID, the order the buffer constructor
 * reads them. Its only slots are 36 slots from the player's inventory, and the maid's items are
 * not exposed here.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.registry.ModMenuTypes;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 过滤配置 GUI 容器。只带玩家背包槽位。 */
public class FilterConfigContainer extends AbstractContainerMenu {

    private final int maidId;
    private final UUID maidUuid;
    /** 从世界中按实体 id 查到的女仆；找不到时为 null */
    private EntityMaid maid;

    public FilterConfigContainer(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // Reads the id and UUID in the same order that OpenFilterScreenC2S writes them with
        // m_130130_ and m_130077_.
        this(windowId, inv, buf.m_130242_(), buf.m_130259_());
    }

    public FilterConfigContainer(int windowId, Inventory inv, int maidId, UUID maidUuid) {
        super(ModMenuTypes.FILTER_CONFIG.get(), windowId);
        this.maidId = maidId;
        this.maidUuid = maidUuid;

        // Stays null when the id no longer resolves to an EntityMaid, so callers of getMaid() must
        // handle null.
        this.maid = findMaid(inv.f_35978_.m_9236_(), maidId);

        // 玩家背包 27 + 热键条 9
        int startX = 49;
        int startY = 171;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                // Inventory indexes 9 to 35 fill three rows at y 171, 189 and 207, with x running
                // from 49 to 193 in 18-pixel steps.
                this.m_38897_(new Slot(inv, j + i * 9 + 9, startX + j * 18, startY + i * 18));
            }
        }
        for (int j = 0; j < 9; j++) {
            // Indexes 0 to 8 sit in one row at y 229, which is 54 plus a 4-pixel gap below the
            // start of the grid.
            this.m_38897_(new Slot(inv, j, startX + j * 18, startY + 54 + 4));
        }
    }

    private static EntityMaid findMaid(Level level, int id) {
        if (level == null) return null;
        Entity e = level.m_6815_(id);
        // Returns null both when the level is null and when the entity with that id is not a maid.
        return e instanceof EntityMaid m ? m : null;
    }

    public EntityMaid getMaid() {
        return maid;
    }

    public int getMaidId() {
        return maidId;
    }

    public UUID getMaidUuid() {
        return maidUuid;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns ItemStack.f_41583_ for every index, so this override never moves a stack.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always returns true, whatever the player.
        return true;
    }
}
