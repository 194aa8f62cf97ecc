// Stand-in for the maid mod's EntityMaid (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleManager;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.MaidHandsInvWrapper;
import com.github.tartaricacid.touhoulittlemaid.world.data.MaidWorldData;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;
import org.jetbrains.annotations.Nullable;

/** The maid: task and its brain behaviours, task data, inventories, home mode, schedule, bubbles. */
public class EntityMaid extends TamableAnimal {
    public static final int MAID_INV_SIZE = 6;
    public static final int BACKPACK_INV_SIZE = 18;

    /** Set while a maid GUI is open for her. */
    public boolean guiOpening = false;

    private IMaidTask task = TaskManager.getIdleTask();
    private final Map<TaskDataKey<?>, Object> taskData = new LinkedHashMap<>();
    private final ItemStackHandler maidInv = new ItemStackHandler(MAID_INV_SIZE);
    private final ItemStackHandler backpackInv = new ItemStackHandler(BACKPACK_INV_SIZE);
    private final MaidHandsInvWrapper handsInv = new MaidHandsInvWrapper(this);
    private final ChatBubbleManager chatBubbleManager = new ChatBubbleManager();
    private final SchedulePos schedulePos;
    private MaidSchedule schedule = MaidSchedule.DAY; // this host never changes it
    private boolean homeModeEnable = false;
    private boolean pickup = true;
    private boolean sitting = false;

    /** Host: the maid's entity type; it builds maids, so EntityType.create works for her. */
    public static final EntityType<EntityMaid> TYPE = new EntityType<>(EntityMaid::new, "maid");

    public EntityMaid(EntityType<? extends EntityMaid> type, Level level) {
        super(type, level);
        this.schedulePos = new SchedulePos(BlockPos.f_121853_, level.m_46472_().m_135782_());
        refreshBrain();
    }

    /** Host: a new maid of TYPE in the level (not yet added to it). */
    public EntityMaid(Level level) {
        this(TYPE, level);
    }

    // ---- task ----

    public IMaidTask getTask() {
        return task;
    }

    /** Sets her task; her brain then runs the behaviours the task gives for her. */
    public void setTask(IMaidTask task) {
        this.task = task;
        refreshBrain();
    }

    /** Her brain drops the old task's behaviours and runs the new task's ones in the WORK activity. */
    private void refreshBrain() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Brain<EntityMaid> brain = m_6274_();
        brain.removeAllBehaviors(level, this);
        brain.addActivity(Activity.WORK, task.createBrainTasks(this));
        brain.setActiveActivity(Activity.WORK);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<EntityMaid> m_6274_() {
        return (Brain<EntityMaid>) brain;
    }

    // ---- task data ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getData(TaskDataKey<T> key) {
        return (T) taskData.get(key);
    }

    public <T> void setData(TaskDataKey<T> key, T value) {
        taskData.put(key, value);
    }

    // ---- inventories ----

    public ItemStackHandler getMaidBackpackInv() {
        return backpackInv;
    }

    /** Her own slots and her backpack's. */
    public CombinedInvWrapper getAvailableBackpackInv() {
        return new CombinedInvWrapper(maidInv, backpackInv);
    }

    /** Hands plus backpack, hands first or last. */
    public CombinedInvWrapper getAvailableInv(boolean handsFirst) {
        return handsFirst ? new CombinedInvWrapper(handsInv, maidInv, backpackInv)
                : new CombinedInvWrapper(maidInv, backpackInv, handsInv);
    }

    public boolean isPickup() {
        return pickup;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    /** Called when a tool of hers breaks: tells her owner. */
    public void sendItemBreakMessage(ItemStack stack) {
        if (m_269323_() instanceof Player owner) {
            owner.m_213846_(Component.m_237110_("message.touhou_little_maid.tool.broken", stack.m_41786_()));
        }
    }

    // ---- home, schedule, state ----

    public boolean isHomeModeEnable() {
        return homeModeEnable;
    }

    public void setHomeModeEnable(boolean enable) {
        this.homeModeEnable = enable;
    }

    public SchedulePos getSchedulePos() {
        return schedulePos;
    }

    public MaidSchedule getSchedule() {
        return schedule;
    }

    public boolean isMaidInSittingPose() {
        return sitting;
    }

    /** Whether her brain may walk her: not sitting, sleeping, riding or with a GUI open. */
    public boolean canBrainMoving() {
        return !sitting && !guiOpening && !m_5803_() && !m_20159_();
    }

    public boolean canDestroyBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        return !state.m_60795_() && state.m_60800_(m_9236_(), pos) >= 0;
    }

    public ChatBubbleManager getChatBubbleManager() {
        return chatBubbleManager;
    }

    public void openMaidGui(Player player) {
        // This host has no maid GUI of its own.
    }

    // ---- tick ----

    @Override
    public void tick() {
        super.tick();
        if (m_9236_() instanceof ServerLevel level) {
            MaidWorldData.get(level).addInfo(this);
            MinecraftForge.EVENT_BUS.post(new MaidTickEvent(this));
        }
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Task", task.getUid().toString());
        tag.m_128365_("TaskData", saveTaskData());
        tag.m_128379_("HomeModeEnable", homeModeEnable);
        tag.m_128379_("MaidIsPickup", pickup);
        tag.m_128379_("MaidIsSitting", sitting);
        tag.m_128359_("Schedule", schedule.name());
        tag.m_128365_("SchedulePos", schedulePos.save());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Task")) {
            ResourceLocation uid = ResourceLocation.m_135820_(tag.m_128461_("Task"));
            setTask(uid == null ? TaskManager.getIdleTask() : TaskManager.findTask(uid).orElse(TaskManager.getIdleTask()));
        }
        if (tag.m_128441_("TaskData")) {
            loadTaskData(tag.m_128469_("TaskData"));
        }
        homeModeEnable = tag.m_128471_("HomeModeEnable");
        pickup = !tag.m_128441_("MaidIsPickup") || tag.m_128471_("MaidIsPickup");
        sitting = tag.m_128471_("MaidIsSitting");
        if (tag.m_128441_("Schedule")) {
            schedule = MaidSchedule.valueOf(tag.m_128461_("Schedule"));
        }
        if (tag.m_128441_("SchedulePos")) {
            schedulePos.load(tag.m_128469_("SchedulePos"));
        }
    }

    /** Each task data value encoded by its key's codec, under the key's id. */
    private CompoundTag saveTaskData() {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<TaskDataKey<?>, Object> e : taskData.entrySet()) {
            encode(e.getKey(), e.getValue()).ifPresent(t -> out.m_128365_(e.getKey().getKey().toString(), t));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> java.util.Optional<Tag> encode(TaskDataKey<T> key, Object value) {
        return key.getCodec().encodeStart(NbtOps.f_128958_, (T) value).result();
    }

    private void loadTaskData(CompoundTag in) {
        taskData.clear();
        for (TaskDataKey<?> key : TaskDataRegister.getKeys()) {
            String id = key.getKey().toString();
            if (in.m_128441_(id)) {
                key.getCodec().parse(NbtOps.f_128958_, in.m_128423_(id)).result().ifPresent(v -> taskData.put(key, v));
            }
        }
    }

    /** Copies her whole state from another maid (as when she moves to another level). */
    @Override
    public void m_20361_(net.minecraft.world.entity.Entity other) {
        super.m_20361_(other);
        if (other instanceof EntityMaid maid) {
            CompoundTag tag = new CompoundTag();
            maid.m_7380_(tag);
            m_7378_(tag);
            copyInv(maid.maidInv, maidInv);
            copyInv(maid.backpackInv, backpackInv);
            copyInv(maid.handsInv, handsInv);
        }
    }

    private static void copyInv(IItemHandlerModifiable from, IItemHandlerModifiable to) {
        for (int i = 0; i < from.getSlots(); i++) {
            to.setStackInSlot(i, from.getStackInSlot(i).m_41777_());
        }
    }
}
