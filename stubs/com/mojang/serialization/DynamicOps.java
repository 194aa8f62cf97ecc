// Stand-in for DataFixerUpper's DynamicOps (host stub, not the real library code).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** How values of a data format T are built and read. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }
    T createString(String value);

    DataResult<Number> getNumberValue(T input);
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    DataResult<String> getStringValue(T input);

    T createList(Stream<T> values);
    DataResult<Stream<T>> getStream(T input);

    default T createIntList(IntStream values) { return createList(values.mapToObj(this::createInt)); }
    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            java.util.List<T> items = s.toList();
            int[] out = new int[items.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(items.get(i));
                if (n.result().isEmpty()) return DataResult.error("Not an int list: " + input);
                out[i] = n.result().get().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    /** A map value; keys are values of this format (strings made with createString). */
    T createMap(Map<T, T> entries);
    DataResult<MapLike<T>> getMap(T input);
    /** The entries added to a map value (or to empty(), giving a new map). */
    DataResult<T> mergeToMap(T map, Map<T, T> entries);

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }
}
