package com.renlatro.maid_mining_mastery.maidlist;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆列表条目——一次网络同步携带一份不可变快照。
 *
 * @param uuid      女仆唯一标识（操作回传用它重新定位实体）
 * @param entityId  实体 ID
 * @param name      女仆显示名
 * @param dimension 维度标识（如 "minecraft:overworld"）
 * @param pos       方块坐标
 * @param taskName  当前工作名
 * @param freeMode  该女仆是否开着自由模式
 */
public record MaidListEntry(UUID uuid, int entityId, String name, String dimension, BlockPos pos, String taskName, boolean freeMode) {

    /**
     * Field order and the 128-character string limit must match decode exactly. Otherwise every
     * field after a mismatch is read wrong.
     */
    public static void encode(MaidListEntry entry, FriendlyByteBuf buf) {
        buf.m_130077_(entry.uuid);
        buf.m_130130_(entry.entityId);
        buf.m_130072_(entry.name, 128);
        buf.m_130072_(entry.dimension, 128);
        buf.m_130064_(entry.pos);
        buf.m_130072_(entry.taskName, 128);
        buf.writeBoolean(entry.freeMode);
    }

    public static MaidListEntry decode(FriendlyByteBuf buf) {
        // Arguments are read in the order they are listed, which must follow encode's order.
        return new MaidListEntry(
                buf.m_130259_(),
                buf.m_130242_(),
                buf.m_130136_(128),
                buf.m_130136_(128),
                buf.m_130135_(),
                buf.m_130136_(128),
                buf.readBoolean()
        );
    }

    /**
     * 女仆所在维度是否与给定维度标识相同（给定为 null 时为 false）。
     */
    public boolean sameDimensionAs(@Nullable String playerDimension) {
        // dimension must not be null, or this throws. A null argument just gives false.
        return this.dimension.equals(playerDimension);
    }
}
