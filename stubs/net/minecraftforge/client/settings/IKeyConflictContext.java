// Stand-in for Forge's IKeyConflictContext (host stub, not the real Forge code).
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
