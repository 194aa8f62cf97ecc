// Stand-in for Minecraft 1.20.1's StringRepresentable (host stub, not the real game code).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Supplier;

public interface StringRepresentable {
    String m_7912_();

    /** A codec writing an enum constant as its serialized name and reading it back by that name. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> m_216439_(Supplier<E[]> values) {
        E[] all = values.get();
        Codec<E> codec = Codec.STRING.<E>comapFlatMap(name -> {
            for (E e : all) if (e.m_7912_().equals(name)) return DataResult.success(e);
            return DataResult.<E>error("Unknown element name: " + name);
        }, StringRepresentable::m_7912_);
        return new EnumCodec<>(codec);
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Codec<E> codec;

        EnumCodec(Codec<E> codec) { this.codec = codec; }

        @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) { return codec.encode(input, ops, prefix); }
        @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }
    }
}
