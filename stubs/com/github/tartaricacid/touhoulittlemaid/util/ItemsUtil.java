// Stand-in for the maid mod's ItemsUtil (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.util;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public final class ItemsUtil {
    /** Index of the first non-empty slot whose stack matches, or -1. */
    public static int findStackSlot(IItemHandler handler, Predicate<ItemStack> filter) {
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_() && filter.test(stack)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isStackIn(IItemHandler handler, Predicate<ItemStack> filter) {
        return findStackSlot(handler, filter) >= 0;
    }

    /** The first matching stack itself (not a copy), or the empty stack. */
    public static ItemStack getStack(IItemHandler handler, Predicate<ItemStack> filter) {
        int slot = findStackSlot(handler, filter);
        return slot < 0 ? ItemStack.f_41583_ : handler.getStackInSlot(slot);
    }
}
