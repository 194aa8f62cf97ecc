/*
 * Drives the maid's mining config screens through the test client as a player would. It opens the
 * task's screen through the network hooks, changes the autonomous and planned pages by clicking
 * and typing, then saves. It then reads the stored settings back from the maid. The test moves the
 * player, replaces the player's menu and leaves a screen open, so the cleanup restores each of
 * these and discards the maid.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRule;
import com.renlatro.maid_mining_mastery.mining.OreRules;

import example.MiningExample;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningConfigJobTest {
    private final MiningExample.Host host = MiningExample.start();
    private final Minecraft client = host.client();
    /**
     * Captured when the test instance is built, before the test moves the player, so the cleanup
     * can put the player back.
     */
    private final double[] playerAt = {host.player().m_20185_(), host.player().m_20186_(), host.player().m_20189_()};
    /**
     * Kept because opening the config screen gives the player a different menu, and the cleanup
     * puts this one back.
     */
    private final AbstractContainerMenu playerMenu = host.player().f_36096_;
    private EntityMaid maid;

    @AfterEach
    void cleanUp() {
        client.m_91152_(null);
        host.player().f_36096_ = playerMenu;
        host.player().m_6034_(playerAt[0], playerAt[1], playerAt[2]);
        if (maid != null) {
            maid.m_142467_(Entity.RemovalReason.DISCARDED);
        }
    }

    /** Clicks the nth widget whose label contains the text, at its centre. */
    private void click(String label, int nth) {
        // Matching is by substring, so a label such as "+" also matches any longer label that
        // contains it. The result keeps widget order, and found.get throws when fewer than nth + 1
        // widgets match.
        List<AbstractWidget> found = client.f_91080_.widgets().stream()
                .filter(w -> w.getMessage().getString().contains(label)).toList();
        AbstractWidget w = found.get(nth);
        // Dividing by 2.0 keeps the half-pixel centre. Button 0 is used, and the label becomes the
        // failure message when the click is not handled.
        assertTrue(client.mouseClick(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0), label);
    }

    private List<String> shown() {
        return client.render(0, 0).strings();
    }

    @Test
    void aPlayerChangesTheMaidsMiningInTheScreensAndSaves() {
        host.player().m_6034_(1002.5, 65, 0.5);
        maid = MiningExample.miningMaid(host, new BlockPos(1000, 65, 0));
        // The starting values are passive mode, radius 20 and avoid lava on. Each of these is
        // changed below and checked after saving.
        MiningData.set(maid, new MiningSettings(MiningMode.PASSIVE, 20, true, true, true, true,
                OreRules.DEFAULT_RULES, Optional.empty(), Optional.empty()));

        // The maid GUI's task-config button: the task's menu provider, opened for the player with the id.
        NetworkHooks.openScreen(host.player(), maid.getTask().getTaskConfigGuiProvider(maid),
                buf -> buf.writeInt(maid.m_19879_()));
        // Kept so the test can later check that Back returns to this same screen instance and not
        // to a new one.
        MiningConfigScreen main = assertInstanceOf(MiningConfigScreen.class, client.f_91080_);
        assertTrue(shown().contains("▶ Passive"), "the stored mode came back in the sync");

        click("⚙", 0); // the autonomous page
        assertInstanceOf(MiningModeConfigScreen.class, client.f_91080_);
        assertTrue(shown().contains("20"));
        click("+", 0);
        // One "+" click raises the radius from 20 to 24, so the step is 4.
        assertTrue(shown().contains("24"));
        click("Avoid lava", 0);
        // These raw coordinates depend on the page layout. The effect shows up at the end as the
        // first rule, diamond_ore, stored with false and 0.
        client.mouseClick(81, 73, 0); // a click on row P1's first chip (diamond ore) turns it off
        click("Back", 0);
        assertEquals(main, client.f_91080_);

        // Index 2 is the third widget containing "⚙", while index 0 above opened the autonomous
        // page.
        click("⚙", 2); // the planned page: type into boxes A and B
        List<EditBox> boxes = client.f_91080_.widgets().stream()
                .filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        client.mouseClick(boxes.get(0).getX() + 5, boxes.get(0).getY() + 5, 0);
        // The first box is typed with spaces and the second with commas, so both separators are
        // exercised.
        client.type("1000 60 -5");
        client.mouseClick(boxes.get(1).getX() + 5, boxes.get(1).getY() + 5, 0);
        client.type("1004,62,5");
        // The area is inclusive on each axis. x runs from 1000 to 1004 (5), y from 60 to 62 (3)
        // and z from -5 to 5 (11), giving 5×3×11 = 165.
        assertTrue(shown().contains("Area: 5×3×11 = 165 blocks"));
        click("Back", 0);
        assertTrue(shown().contains("▶ Planned"));
        click("Save", 0);
        // Save closes the screen. The settings read next come from the maid herself, so the saved
        // values must have reached her stored data.
        assertNull(client.f_91080_);

        MiningSettings stored = MiningData.get(maid);
        assertEquals(MiningMode.PLANNED, stored.mode());
        assertEquals(24, stored.radius());
        assertFalse(stored.avoidLava());
        assertEquals(new OreRule(new ResourceLocation("diamond_ore"), false, 0), stored.rules().get(0));
        assertEquals(Optional.of(new BlockPos(1000, 60, -5)), stored.pointA());
        assertEquals(Optional.of(new BlockPos(1004, 62, 5)), stored.pointB());
    }
}
