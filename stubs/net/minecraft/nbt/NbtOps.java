// Stand-in for Minecraft 1.20.1's NbtOps (host stub, not the real game code): DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    /** INSTANCE */
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.f_128534_; }

    /**
     * Shorts, longs and floats reach this through the DynamicOps defaults and become double tags
     * here; Minecraft's NbtOps keeps their own types.
     */
    @Override public Tag createNumeric(Number value) { return DoubleTag.m_128500_(value.doubleValue()); }
    @Override public Tag createByte(byte value) { return ByteTag.m_128266_(value); }
    @Override public Tag createInt(int value) { return IntTag.m_128679_(value); }
    @Override public Tag createBoolean(boolean value) { return ByteTag.m_128273_(value); }
    @Override public Tag createString(String value) { return StringTag.m_129297_(value); }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error("Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error("Not a string: " + input);
    }

    /**
     * This always makes a ListTag here and drops mismatched elements; Minecraft makes array tags
     * from bytes, ints or longs and rejects mixed types.
     */
    @Override public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(list.stream());
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.m_128648_()).mapToObj(this::createInt));
        return DataResult.error("Not a list: " + input);
    }

    @Override public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error("Not a map: " + input);
        return DataResult.success(new MapLike<>() {
            @Override public Tag get(String key) { return tag.m_128423_(key); }
            @Override public String toString() { return "MapLike[" + tag + "]"; }
        });
    }

    @Override public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> entries) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) return DataResult.error("mergeToMap called with not a map: " + map, map);
        CompoundTag out = map instanceof CompoundTag c ? c.m_6426_() : new CompoundTag();
        entries.forEach((k, v) -> out.m_128365_(k.m_7916_(), v));
        return DataResult.success(out);
    }
}
