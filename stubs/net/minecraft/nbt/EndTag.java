// Stand-in for Minecraft 1.20.1's EndTag (host stub, not the real game code).
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag f_128534_ = new EndTag();

    private EndTag() {}

    @Override public byte m_7060_() { return TAG_END; }
    @Override public EndTag m_6426_() { return this; }
    @Override public String m_7916_() { return ""; }
    @Override public String toString() { return "END"; }
}
