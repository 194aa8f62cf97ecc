// Stand-in for Forge 47's Capability (host stub, not the real Forge code).
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    /** Host: a capability known by name. */
    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
