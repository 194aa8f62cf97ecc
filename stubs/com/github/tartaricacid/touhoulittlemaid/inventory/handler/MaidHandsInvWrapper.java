// Stand-in for the maid's hands item handler (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.inventory.handler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/** Slot 0 is the main hand, slot 1 the off hand; reads and writes the entity's own hands. */
public class MaidHandsInvWrapper implements IItemHandlerModifiable {
    private static final InteractionHand[] HANDS = {InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND};
    private final LivingEntity entity;

    public MaidHandsInvWrapper(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getSlots() {
        return HANDS.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot == 0 ? entity.m_21205_() : entity.m_21206_();
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        entity.m_21008_(HANDS[slot], stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = getStackInSlot(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, existing)) {
                return stack;
            }
            limit -= existing.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            int total = existing.m_41619_() ? moved : existing.m_41613_() + moved;
            setStackInSlot(slot, ItemHandlerHelper.copyStackWithSize(stack, total));
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_
                : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        if (amount <= 0 || existing.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, existing.m_41613_());
        if (!simulate) {
            int left = existing.m_41613_() - taken;
            setStackInSlot(slot, left == 0 ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(existing, left));
        }
        return ItemHandlerHelper.copyStackWithSize(existing, taken);
    }

    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
