// Stand-in for DataFixerUpper's DataResult (host stub, not the real library code).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/** A result, or an error message with an optional partial result. */
public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<String> error;
    private final Optional<R> partial;

    private DataResult(Optional<R> result, Optional<String> error, Optional<R> partial) {
        this.result = result;
        this.error = error;
        this.partial = partial;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), Optional.empty(), Optional.empty());
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(Optional.empty(), Optional.of(message), Optional.empty());
    }

    public static <R> DataResult<R> error(String message, R partial) {
        return new DataResult<>(Optional.empty(), Optional.of(message), Optional.ofNullable(partial));
    }

    public Optional<R> result() { return result; }

    /** The error message, if this is an error. */
    public Optional<String> error() { return error; }

    public Optional<R> partial() { return partial; }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (result.isPresent()) return result;
        onError.accept(error.orElse(""));
        return partial;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        if (result.isPresent()) return success(f.apply(result.get()));
        return new DataResult<>(Optional.empty(), error, partial.map(f));
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        if (result.isPresent()) return f.apply(result.get());
        if (partial.isEmpty()) return error(error.orElse(""));
        DataResult<U> next = f.apply(partial.get());
        String message = next.error.map(e -> error.get() + "; " + e).orElse(error.get());
        return new DataResult<>(Optional.empty(), Optional.of(message), next.result.or(() -> next.partial));
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return error.isPresent() ? new DataResult<>(result, error.map(f), partial) : this;
    }
}
