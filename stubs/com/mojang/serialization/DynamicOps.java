// Stand-in for DataFixerUpper's DynamicOps (host stub, not the real library code).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** How values of a data format T are built and read. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);
    default T createByte(byte value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }
    T createString(String value);

    DataResult<Number> getNumberValue(T input);
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    DataResult<String> getStringValue(T input);

    T createList(Stream<T> values);
    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);
    /** The entries added to a map value (or to empty(), giving a new map). */
    DataResult<T> mergeToMap(T map, Map<T, T> entries);

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }
}
