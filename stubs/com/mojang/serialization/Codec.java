// Stand-in for DataFixerUpper's Codec (host stub, not the real library code).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of A into any DynamicOps format and decodes them back. */
public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** The decoded value and the input left over (empty here: codecs consume the whole value). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    PrimitiveCodec<Boolean> BOOL = PrimitiveCodec.of(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    PrimitiveCodec<Integer> INT = PrimitiveCodec.number(Number::intValue, DynamicOps::createInt);
    PrimitiveCodec<String> STRING = PrimitiveCodec.of(DynamicOps::getStringValue, DynamicOps::createString);

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max
                ? DataResult.success(v) : DataResult.error("Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    /** A list; elements that fail are left out of the partial result and reported. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                StringBuilder errors = new StringBuilder();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    r.result().or(r::partial).ifPresent(out::add);
                    r.error().ifPresent(e -> errors.append(errors.length() > 0 ? "; " : "").append(e));
                }
                T list = ops.createList(out.stream());
                return errors.length() == 0 ? DataResult.success(list) : DataResult.error(errors.toString(), list);
            }

            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    stream.forEach(t -> {
                        DataResult<A> r = element.parse(ops, t);
                        r.result().ifPresent(out::add);
                        r.error().ifPresent(e -> errors.append(errors.length() > 0 ? "; " : "").append(e));
                    });
                    // The leftover part of the pair is always empty here, whereas DataFixerUpper's
                    // list codec puts the elements that failed to decode there, as a list.
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(out), ops.empty());
                    return errors.length() == 0 ? DataResult.success(pair) : DataResult.error(errors.toString(), pair);
                });
            }

        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                DataResult<? extends A> a = from.apply(input);
                return a.<A>map(x -> x).flatMap(x -> base.encode(x, ops, prefix));
            }

            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return base.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<Pair<S, T>>map(s -> Pair.of(s, p.getSecond())));
            }

        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /** Missing, or present but undecodable, reads as empty; empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }
}
