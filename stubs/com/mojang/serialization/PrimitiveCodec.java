// Stand-in for DataFixerUpper's PrimitiveCodec (host stub, not the real library code).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** A codec for one plain value of the format (number, string, ...). */
public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return DataResult.success(write(ops, input));
    }

    @Override default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    interface Reader<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }
    interface Writer<A> { <T> T write(DynamicOps<T> ops, A value); }

    /** A number read as A. */
    static <A> PrimitiveCodec<A> number(java.util.function.Function<Number, A> convert, Writer<A> writer) {
        return new PrimitiveCodec<>() {
            @Override public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
            @Override public <T> T write(DynamicOps<T> ops, A value) { return writer.write(ops, value); }
        };
    }

    /** Built from generic method references such as DynamicOps::getStringValue. */
    static <A> PrimitiveCodec<A> of(Reader<A> reader, Writer<A> writer) {
        return new PrimitiveCodec<>() {
            @Override public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return reader.read(ops, input); }
            @Override public <T> T write(DynamicOps<T> ops, A value) { return writer.write(ops, value); }
        };
    }
}
