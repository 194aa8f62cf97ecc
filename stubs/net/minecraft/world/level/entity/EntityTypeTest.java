// Stand-in for Minecraft 1.20.1's EntityTypeTest (host stub, not the real game code).
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** The value as T when it is one, else null. */
    @Nullable T m_141992_(B value);

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return value -> cls.isInstance(value) ? cls.cast(value) : null;
    }
}
