// Stand-in for Minecraft 1.20.1's MenuType (host stub, not the real game code).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /** Builds the client-side menu (Forge's IContainerFactory extends this with the extra-data buffer). */
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** Host: the factory this type was made with. */
    public MenuSupplier<T> getConstructor() {
        return constructor;
    }
}
