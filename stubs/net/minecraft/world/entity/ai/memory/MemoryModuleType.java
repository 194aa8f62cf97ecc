// Stand-in for Minecraft 1.20.1's MemoryModuleType (host stub, not the real game code).
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");

    /** Memory types are told apart by identity; the name is the id. */
    public MemoryModuleType(String name) {
    }
}
