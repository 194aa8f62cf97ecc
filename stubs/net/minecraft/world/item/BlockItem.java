// Stand-in for Minecraft 1.20.1's BlockItem (host stub, not the real game code).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() { return block; }

    @Override
    public Component m_7626_(ItemStack stack) { return block.m_49954_(); }
}
