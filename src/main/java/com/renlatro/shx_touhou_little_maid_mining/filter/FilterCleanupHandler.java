/*
 * Every 40 ticks, moves items out of a maid's backpack into her available inventory when her
 * filter says they do not belong there. The mode and list come from MaidFilterData, and the
 * backpack handler comes from MaidBagHelper. In blacklist mode, listed items are moved out; in
 * whitelist mode, unlisted items are moved out; disabled mode does nothing. Each move is simulated
 * first, so a stack only leaves the backpack when the inventory can take it.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidBagHelper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class FilterCleanupHandler {
    /**
     * The pass runs when maid.f_19797_ is a multiple of this value, for example at 0, 40 and 80,
     * and not on the ticks in between.
     */
    private static final int INTERVAL = 40;

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        if (maid == null || maid.m_9236_().m_5776_()) {
            return;
        }
        if ((maid.f_19797_ % INTERVAL) != 0) {
            return;
        }
        FilterMode mode = MaidFilterData.getMode(maid);
        if (mode == FilterMode.DISABLED) {
            return;
        }
        // A maid without a backpack handler has nowhere to clean, so the pass ends here.
        IItemHandler backpack = MaidBagHelper.getBackpackInv(maid);
        if (backpack == null) {
            return;
        }

        // List entries that the ResourceLocation constructor rejects are dropped silently, so one
        // malformed string cannot abort the whole pass.
        Set<ResourceLocation> filterSet = new HashSet<>();
        for (String s : MaidFilterData.getList(maid, mode)) {
            try {
                filterSet.add(new ResourceLocation(s));
            } catch (Exception ignored) {
            }
        }

        IItemHandler maidInv = maid.getAvailableInv(false);

        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.m_41619_()) {
                continue;
            }
            if (!shouldTakeOut(stack, mode, filterSet)) {
                continue;
            }
            // The simulation works on a copy made with m_41777_(), so the backpack stack stays
            // untouched while measuring. If the stack has 64 and the simulated remainder has 14,
            // canMove is 50.
            ItemStack simulateRemain = ItemHandlerHelper.insertItemStacked(maidInv, stack.m_41777_(), true);
            int canMove = stack.m_41613_() - simulateRemain.m_41613_();
            if (canMove <= 0) {
                continue;
            }
            // Only the amount that the simulation accepted is extracted. Anything the real insert
            // still refuses goes back into the same slot, so no items are lost.
            ItemStack extracted = backpack.extractItem(slot, canMove, false);
            ItemStack remain = ItemHandlerHelper.insertItemStacked(maidInv, extracted, false);
            if (!remain.m_41619_()) {
                backpack.insertItem(slot, remain, false);
            }
        }
    }

    /**
     * Items with no registry key are always kept. With whitelist ["minecraft:diamond"],
     * cobblestone is not in the list, so it is taken out.
     */
    private static boolean shouldTakeOut(ItemStack stack, FilterMode mode, Set<ResourceLocation> filter) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) {
            return false;
        }
        boolean inList = filter.contains(id);
        return switch (mode) {
            case BLACKLIST -> inList;
            case WHITELIST -> !inList;
            case DISABLED -> false;
        };
    }
}
