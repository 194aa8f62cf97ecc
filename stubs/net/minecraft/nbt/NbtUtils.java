// Stand-in for Minecraft 1.20.1's NbtUtils (host stub, not the real game code).
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    /** writeBlockPos: {X, Y, Z} ints. */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    /** readBlockPos: missing coordinates read as 0. */
    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }
}
