// Stand-in for Minecraft 1.20.1's NbtIo (host stub, not the real game code): tags to and from binary streams.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    /** write: a compound as its type byte, an empty name and its payload. */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    /** read: the compound written by {@link #m_128941_}. */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound tag, got " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    /**
     * Byte arrays and long arrays end in an IOException here; Minecraft writes and reads every tag
     * type.
     */
    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).m_7063_());
            case Tag.TAG_SHORT -> out.writeShort(((NumericTag) tag).m_7053_());
            case Tag.TAG_INT -> out.writeInt(((NumericTag) tag).m_7047_());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).m_7046_());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).m_7057_());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).m_7061_());
            case Tag.TAG_STRING -> out.writeUTF(tag.m_7916_());
            case Tag.TAG_INT_ARRAY -> {
                int[] a = ((IntArrayTag) tag).m_128648_();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.isEmpty() ? Tag.TAG_END : list.m_7264_());
                out.writeInt(list.size());
                for (Tag t : list) writePayload(t, out);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = (CompoundTag) tag;
                for (String key : c.m_128431_()) {
                    Tag t = c.m_128423_(key);
                    out.writeByte(t.m_7060_());
                    out.writeUTF(key);
                    writePayload(t, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            default -> throw new IOException("Cannot write tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        // Minecraft throws a RuntimeException at this depth, not an IOException.
        if (depth > 512) throw new IOException("NBT nested too deeply");
        return switch (type) {
            case Tag.TAG_END -> EndTag.f_128534_;
            case Tag.TAG_BYTE -> ByteTag.m_128266_(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.m_129258_(in.readShort());
            case Tag.TAG_INT -> IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG -> LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING -> StringTag.m_129297_(in.readUTF());
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            case Tag.TAG_LIST -> {
                byte elem = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                // An END element type with a nonzero count gives an empty list here, since END
                // tags are dropped; Minecraft rejects such a list.
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in, depth + 1));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                yield c;
            }
            default -> throw new IOException("Cannot read tag type " + type);
        };
    }
}
