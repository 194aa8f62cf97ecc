// Stand-in for DataFixerUpper's MapLike (host stub, not the real library code).
package com.mojang.serialization;

import javax.annotation.Nullable;

/** Read access to a map value. */
public interface MapLike<T> {
    @Nullable T get(String key);
}
