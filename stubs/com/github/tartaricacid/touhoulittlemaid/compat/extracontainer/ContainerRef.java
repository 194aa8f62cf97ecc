// Stand-in for the maid mod's extra-container ContainerRef (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.compat.extracontainer;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

/** One container a maid can store into and take from. */
public interface ContainerRef {
    /** Inserts the stack; returns what did not fit. */
    ItemStack insert(EntityMaid maid, ItemStack stack, boolean simulate);

    /** Takes up to amount (negative: the whole stack) from the first slot matching the predicate. */
    ItemStack extract(EntityMaid maid, Predicate<ItemStack> predicate, int amount);
}
