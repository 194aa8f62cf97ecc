// Stand-in for Forge 47's Capability (host stub, not the real Forge code).
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    /** Host: a capability known by name (capabilities are told apart by identity). */
    public Capability(String name) {
    }
}
