// Stand-in for Minecraft 1.20.1's EntityType (host stub, not the real game code).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, "player");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(null, "item");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(null, "experience_orb");

    @Nullable
    private final EntityFactory<T> factory;
    private final String name;

    /** Host: a type that builds its entities with the factory (null: cannot be created by type). */
    public EntityType(@Nullable EntityFactory<T> factory, String name) {
        this.factory = factory;
        this.name = name;
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public String getName() {
        return name;
    }
}
