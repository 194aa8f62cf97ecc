// Stand-in for the maid's hands item handler (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.inventory.handler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/** Slot 0 is the main hand, slot 1 the off hand; reads and writes the entity's own hands. */
public class MaidHandsInvWrapper extends ItemStackHandler {
    private static final InteractionHand[] HANDS = {InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND};
    private final LivingEntity entity;

    public MaidHandsInvWrapper(LivingEntity entity) {
        super(HANDS.length);
        this.entity = entity;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot == 0 ? entity.m_21205_() : entity.m_21206_();
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        entity.m_21008_(HANDS[slot], stack);
    }
}
