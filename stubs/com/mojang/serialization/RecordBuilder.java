// Stand-in for DataFixerUpper's RecordBuilder (host stub, not the real library code).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects named fields (and errors) for one map value. */
public class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private final StringBuilder errors = new StringBuilder();

    public RecordBuilder(DynamicOps<T> ops) { this.ops = ops; }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.result().or(value::partial).ifPresent(v -> fields.put(key, v));
        value.error().ifPresent(this::withError);
        return this;
    }

    public RecordBuilder<T> withError(String message) {
        if (errors.length() > 0) errors.append("; ");
        errors.append(message);
        return this;
    }

    /**
     * Fields and errors stay in this builder after build, so building again repeats them;
     * DataFixerUpper's builders start empty again once built.
     */
    public DataResult<T> build(T prefix) {
        Map<T, T> entries = new LinkedHashMap<>();
        fields.forEach((k, v) -> entries.put(ops.createString(k), v));
        DataResult<T> merged = ops.mergeToMap(prefix, entries);
        if (errors.length() == 0) return merged;
        String message = errors.toString();
        return merged.result().map(m -> DataResult.error(message, m)).orElseGet(() -> merged.mapError(e -> message + "; " + e));
    }
}
