// Stand-in for Minecraft 1.20.1's BlockEntity (host stub, not the real game code).
package net.minecraft.world.level.block.entity;

/** No block here has a block entity; the type exists for the signatures that mention it. */
public abstract class BlockEntity {
}
