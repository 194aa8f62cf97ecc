/*
 * Loads the mod through MiningExample.start() and checks what it put in place: exactly one maid
 * task, a task data key, the menu type, the guide book item, the network message types in order,
 * both command roots, the key mapping and the creative tab entry.
 */
package com.renlatro.maid_mining_mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.maid_mining_mastery.maidlist.MaidActionC2S;
import com.renlatro.maid_mining_mastery.maidlist.MaidListKey;
import com.renlatro.maid_mining_mastery.maidlist.RequestMaidListC2S;
import com.renlatro.maid_mining_mastery.maidlist.SyncMaidListS2C;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.TaskMaidMining;
import com.renlatro.maid_mining_mastery.mining.menu.MiningConfigMenu;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;
import com.renlatro.maid_mining_mastery.network.RequestMiningSettingsC2S;
import com.renlatro.maid_mining_mastery.network.SyncMiningSettingsS2C;
import com.renlatro.maid_mining_mastery.network.UpdateMiningSettingsC2S;
import com.renlatro.maid_mining_mastery.registry.ModItems;

import example.MiningExample;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theHostLoadsTheModWithEverythingItRegisters() {
        // The Host is shared with the other tests, so these checks see the mod exactly as the
        // single load left it.
        MiningExample.Host host = MiningExample.start();

        // Tasks are filtered by class-name prefix, so only tasks from this mod's packages are
        // counted; exactly one is expected.
        List<?> ourTasks = TaskManager.getTaskIndex().stream()
                .filter(task -> task.getClass().getName().startsWith("com.renlatro."))
                .toList();
        assertEquals(1, ourTasks.size());
        assertTrue(ourTasks.get(0) instanceof TaskMaidMining);
        assertNotNull(TaskDataRegister.getKey(MiningData.KEY_ID));

        assertSame(MiningConfigMenu.TYPE,
                ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation(MaidMiningMastery.MODID, "mining_config")));
        assertSame(ModItems.GUIDE_BOOK.get(),
                ForgeRegistries.ITEMS.getValue(new ResourceLocation(MaidMiningMastery.MODID, "guide_book")));

        // This is list equality, so the channel must hold these six message types in this exact
        // order.
        assertEquals(List.of(UpdateMiningSettingsC2S.class, RequestMiningSettingsC2S.class, SyncMiningSettingsS2C.class,
                RequestMaidListC2S.class, SyncMaidListS2C.class, MaidActionC2S.class), NetworkHandler.CHANNEL.messageTypes());

        // Both the lowercase and the uppercase literal must be separate root children of the
        // dispatcher.
        assertNotNull(host.commands().m_82094_().getRoot().getChild("mm"));
        assertNotNull(host.commands().m_82094_().getRoot().getChild("MM"));
        assertTrue(host.keyMappings().getMappings().contains(MaidListKey.OPEN_LIST));
        assertTrue(host.toolsTab().getAccepted().contains(ModItems.GUIDE_BOOK.get()));
    }
}
