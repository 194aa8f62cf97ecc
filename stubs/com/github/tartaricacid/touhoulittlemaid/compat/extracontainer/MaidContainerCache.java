// Stand-in for the maid mod's MaidContainerCache (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.compat.extracontainer;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/** The containers of a maid, her own backpack inventory first. This host has no extra containers. */
public final class MaidContainerCache {
    public static List<ContainerRef> getContainers(EntityMaid maid) {
        return List.of(new HandlerRef(maid.getAvailableBackpackInv()));
    }

    /** A container backed by an item handler. */
    public record HandlerRef(IItemHandler handler) implements ContainerRef {
        @Override
        public ItemStack insert(EntityMaid maid, ItemStack stack, boolean simulate) {
            return ItemHandlerHelper.insertItemStacked(handler, stack, simulate);
        }

        @Override
        public ItemStack extract(EntityMaid maid, Predicate<ItemStack> predicate, int amount) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (stack.m_41619_() || !predicate.test(stack)) {
                    continue;
                }
                int take = amount < 0 ? stack.m_41613_() : Math.min(amount, stack.m_41613_());
                ItemStack got = handler.extractItem(i, take, false);
                if (!got.m_41619_()) {
                    return got;
                }
            }
            return ItemStack.f_41583_;
        }
    }
}
