// Stand-in for Minecraft 1.20.1's IntArrayTag (host stub, not the real game code).
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    /**
     * Copies the array in and out, unlike Minecraft, whose tag shares the caller's array.
     */
    public IntArrayTag(int[] data) { this.data = data.clone(); }

    /** getAsIntArray */
    public int[] m_128648_() { return data.clone(); }

    public int size() { return data.length; }

    @Override public byte m_7060_() { return TAG_INT_ARRAY; }
    @Override public IntArrayTag m_6426_() { return new IntArrayTag(data); }
    @Override public String m_7916_() { return Arrays.toString(data); }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
