// Stand-in for the maid mod's SchedulePos (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;

/** The maid's work, idle and sleep positions and the dimension they are in. */
public class SchedulePos {
    private BlockPos workPos;
    private BlockPos idlePos;
    private BlockPos sleepPos;
    private ResourceLocation dimension;

    public SchedulePos(BlockPos pos, ResourceLocation dimension) {
        this.workPos = pos;
        this.idlePos = pos;
        this.sleepPos = pos;
        this.dimension = dimension;
    }

    public BlockPos getWorkPos() {
        return workPos;
    }

    public void setWorkPos(BlockPos workPos) {
        this.workPos = workPos;
    }

    public BlockPos getIdlePos() {
        return idlePos;
    }

    public void setIdlePos(BlockPos idlePos) {
        this.idlePos = idlePos;
    }

    public BlockPos getSleepPos() {
        return sleepPos;
    }

    public void setSleepPos(BlockPos sleepPos) {
        this.sleepPos = sleepPos;
    }

    public ResourceLocation getDimension() {
        return dimension;
    }

    public void setDimension(ResourceLocation dimension) {
        this.dimension = dimension;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Work", NbtUtils.m_129224_(workPos));
        tag.m_128365_("Idle", NbtUtils.m_129224_(idlePos));
        tag.m_128365_("Sleep", NbtUtils.m_129224_(sleepPos));
        tag.m_128359_("Dimension", dimension.toString());
        return tag;
    }

    public void load(CompoundTag tag) {
        workPos = NbtUtils.m_129239_(tag.m_128469_("Work"));
        idlePos = NbtUtils.m_129239_(tag.m_128469_("Idle"));
        sleepPos = NbtUtils.m_129239_(tag.m_128469_("Sleep"));
        dimension = new ResourceLocation(tag.m_128461_("Dimension"));
    }
}
