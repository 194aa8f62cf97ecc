package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.behavior.BehaviorControl;

/**
 * The brain behaviours of the mining task.
 */
public final class MiningBrainTasks {
    private static final int PRIORITY = 5;

    private MiningBrainTasks() {}

    /** A new, mutable list: the maid mod appends its own pairs to it. */
    public static List<Pair<Integer, BehaviorControl<? super EntityMaid>>> create() {
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> tasks = new ArrayList<>();
        tasks.add(Pair.of(PRIORITY, new MiningBehavior()));
        return tasks;
    }
}
