// Stand-in for Minecraft 1.20.1's Entity (host stub, not the real game code).
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround = true;
    private int airSupply = 300;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    @Nullable
    private Entity vehicle;
    protected float width = 0.6F;
    protected float height = 1.8F;

    public int f_19797_;
    public float f_19789_;
    public boolean f_19812_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Host: one game tick. */
    public void tick() {
        // Only the tick counter advances here; the game's entity tick also handles fire, fluids,
        // portals and air.
        f_19797_++;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public double m_20188_() { return y + height * 0.85; }
    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        // The relative-movement set is ignored and this same object moves to the other level,
        // whereas the game creates a new entity there and removes this one.
        if (level != this.level) {
            changeDimension(level, null);
        }
        m_7678_(x, y, z, yRot, xRot);
        return true;
    }

    /** Forge: moves the entity into another level; the teleporter may place it. */
    @Nullable
    public Entity changeDimension(ServerLevel dest, @Nullable ITeleporter teleporter) {
        Level from = this.level;
        // This object itself moves between the levels' entity lists, where the game builds a copy
        // in the destination level.
        Function<Boolean, Entity> move = portal -> {
            if (from != null && from != dest) {
                from.data().entities.remove(this);
            }
            this.level = dest;
            if (!dest.data().entities.contains(this)) {
                dest.m_143334_(this);
            }
            return this;
        };
        if (teleporter == null) {
            return move.apply(false);
        }
        return teleporter.placeEntity(this, from instanceof ServerLevel s ? s : null, dest, yRot, move);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public int m_20146_() { return airSupply; }

    public boolean m_20069_() { return fluidAt(m_20183_(), FluidTags.f_13131_); }
    public boolean m_20077_() { return fluidAt(m_20183_(), FluidTags.f_13132_); }
    public boolean m_204029_(TagKey<Fluid> tag) {
        return fluidAt(BlockPos.m_274561_(x, m_20188_(), z), tag);
    }
    private boolean fluidAt(BlockPos pos, TagKey<Fluid> tag) {
        return level != null && level.m_6425_(pos).m_205070_(tag);
    }
    public boolean m_5830_() {
        BlockPos eye = BlockPos.m_274561_(x, m_20188_(), z);
        return level != null && level.m_8055_(eye).m_60804_(level, eye);
    }

    public RandomSource m_217043_() { return level.m_213780_(); }

    @Nullable

    public Component m_7755_() {
        // Always the literal type name; the game gives a custom name first, otherwise the type's
        // translated description.
        return Component.m_237113_(type == null ? "entity" : type.getName());
    }

    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142467_(RemovalReason reason) { this.removalReason = reason; }

    public boolean m_20159_() { return vehicle != null; }
    public void m_19877_() { vehicle = null; }

    /** Forge: data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Host: what saving the entity writes: UUID, position, Forge's persistent data ("ForgeData"), then its own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes only UUID, position and Forge data; the game also saves motion, rotation, air and
        // more.
        tag.m_128362_("UUID", uuid);
        net.minecraft.nbt.ListTag pos = new net.minecraft.nbt.ListTag();
        for (double v : new double[] {x, y, z}) {
            pos.add(net.minecraft.nbt.DoubleTag.m_128500_(v));
        }
        tag.m_128365_("Pos", pos);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** Host: reads back what {@link #saveWithoutId} wrote, as when the entity's chunk loads again. */
    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        net.minecraft.nbt.ListTag pos = tag.m_128437_("Pos", net.minecraft.nbt.Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            m_6034_(((net.minecraft.nbt.NumericTag) pos.get(0)).m_7061_(),
                    ((net.minecraft.nbt.NumericTag) pos.get(1)).m_7061_(),
                    ((net.minecraft.nbt.NumericTag) pos.get(2)).m_7061_());
        }
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        m_7378_(tag);
    }

    /** addAdditionalSaveData: a subclass's own saved data (none here). */
    public void m_7380_(CompoundTag tag) { }

    /** readAdditionalSaveData: reads what {@link #m_7380_} wrote. */
    public void m_7378_(CompoundTag tag) { }

    /** Copies position, rotation and persistent data from another entity (as when moving levels). */
    public void m_20361_(Entity other) {
        // Fields are copied directly, sharing the persistent-data tag and skipping subclass data;
        // the game copies through a save and a load.
        m_7678_(other.x, other.y, other.z, other.yRot, other.xRot);
        this.deltaMovement = other.deltaMovement;
        this.onGround = other.onGround;
        this.airSupply = other.airSupply;
        this.uuid = other.uuid;
        this.persistentData = other.persistentData;
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.f_46443_) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level, x, y, z, stack.m_41777_());
        level.m_7967_(drop);
        return drop;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + "[" + x + ", " + y + ", " + z + "]";
    }
}
