// Stand-in for Minecraft 1.20.1's FallingBlock (host stub, not the real game code).
package net.minecraft.world.level.block;

/** Sand and gravel; they do not fall here, the type only marks them. */
public class FallingBlock extends Block {
    public FallingBlock(Properties properties) { super(properties); }
}
