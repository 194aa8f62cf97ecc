// Stand-in for Minecraft 1.20.1's PickaxeItem (host stub, not the real game code).
package net.minecraft.world.item;

/** Mines the stone-like blocks: here, the blocks that need a tool to drop. */
public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, state -> state.m_60834_(), properties);
    }
}
