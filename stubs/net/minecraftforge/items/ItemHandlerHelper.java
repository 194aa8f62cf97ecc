// Stand-in for Forge 47's ItemHandlerHelper (host stub, not the real Forge code).
package net.minecraftforge.items;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Tries the slots in order; returns what is left. */
    public static ItemStack insertItem(@Nullable IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) {
            return stack;
        }
        for (int i = 0; i < dest.getSlots() && !stack.m_41619_(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }

    /** Fills slots already holding the same item first, then the empty slots; returns what is left. */
    public static ItemStack insertItemStacked(@Nullable IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) {
            return stack;
        }
        if (!stack.m_41753_()) {
            return insertItem(inventory, stack, simulate);
        }
        for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (!inSlot.m_41619_() && canItemStacksStack(inSlot, stack)) {
                stack = inventory.insertItem(i, stack, simulate);
            }
        }
        for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++) {
            if (inventory.getStackInSlot(i).m_41619_()) {
                stack = inventory.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.m_41619_() && a.m_41753_() && ItemStack.m_150942_(a, b);
    }
}
