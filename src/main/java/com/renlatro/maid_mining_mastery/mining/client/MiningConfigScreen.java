/*
 * Main mining settings screen for one maid. Each MiningMode gets a selectable bar plus a gear
 * button that opens that mode's detail screen, and Save and Cancel sit at the bottom. Edits go
 * into a MiningDraft owned by the screen. The draft starts from defaults and is overwritten by
 * applySettings when the server sync arrives; that sync is requested once, on the first init. It
 * is sent back as an update only on Save. The selected mode is marked by a ▶ label prefix and by
 * green lines drawn along its bar.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.menu.MiningConfigMenu;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;
import com.renlatro.maid_mining_mastery.network.RequestMiningSettingsC2S;
import com.renlatro.maid_mining_mastery.network.UpdateMiningSettingsC2S;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * 挖矿配置主界面：选择挖矿模式，并可进入各模式的详细配置。
 */
public class MiningConfigScreen extends Screen implements MenuAccess<MiningConfigMenu> {
    /**
     * Layout in GUI pixels relative to the panel's top-left corner. Rows stack from FIRST_ROW_Y
     * with a stride of ROW_HEIGHT + ROW_GAP, so the third row (i = 2) starts 38 + 2 * 42 = 122
     * below the top.
     */
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 238;
    private static final int ROW_WIDTH = 236;
    private static final int ROW_HEIGHT = 32;
    private static final int ROW_GAP = 10;
    private static final int FIRST_ROW_Y = 38;
    private static final int GEAR_SIZE = ROW_HEIGHT;

    private final MiningConfigMenu menu;
    private final int entityId;
    /**
     * One draft lives as long as this screen object, so re-running init keeps unsaved edits; the
     * mode sub-screen reaches it through getDraft.
     */
    private final MiningDraft draft = new MiningDraft();

    /**
     * Stops a repeated init from re-requesting settings, since the reply would replace the whole
     * draft and wipe unsaved edits.
     */
    private boolean requested = false;
    private int left;
    private int top;
    /**
     * Bars are stored in MiningMode.values() order; refreshLabels relies on that index match to
     * relabel them.
     */
    private final List<Button> modeBarButtons = new ArrayList<>();
    private final List<Button> gearButtons = new ArrayList<>();

    public MiningConfigScreen(MiningConfigMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.entityId = menu.getEntityId();
        MaidMiningMastery.LOGGER.debug("[MM] 创建挖矿配置主界面 entityId={}", entityId);
    }

    @Override
    public MiningConfigMenu m_6262_() {
        return this.menu;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Returns null when there is no client or world, or when the id does not resolve to a maid in
     * the client world.
     */
    @Nullable
    public EntityMaid getMaid() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return null;
        }
        return this.f_96541_.f_91073_.m_6815_(this.entityId) instanceof EntityMaid maid ? maid : null;
    }

    public MiningDraft getDraft() {
        return this.draft;
    }

    /**
     * Centers the panel, then builds one bar and one gear per mode. The button lists are cleared
     * first because init can run more than once on the same screen.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // For example, a 480-wide window gives left = (480 - 320) / 2 = 80.
        this.left = (this.f_96543_ - PANEL_WIDTH) / 2;
        this.top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        this.modeBarButtons.clear();
        this.gearButtons.clear();

        MiningMode[] modes = MiningMode.values();
        for (int i = 0; i < modes.length; i++) {
            MiningMode mode = modes[i];
            int rowY = this.top + FIRST_ROW_Y + i * (ROW_HEIGHT + ROW_GAP);
            // Clicking a bar only changes the draft's mode and relabels; nothing is sent until
            // Save.
            Button bar = Button.m_253074_(barLabel(mode), b -> {
                this.draft.mode = mode;
                refreshLabels();
            }).m_252987_(this.left + 12, rowY, ROW_WIDTH, ROW_HEIGHT).m_253136_();
            this.modeBarButtons.add(bar);
            m_142416_(bar);

            Button gear = Button.m_253074_(Component.m_237113_("⚙"), b -> openModeConfig(mode))
                    .m_252987_(this.left + 12 + ROW_WIDTH + 8, rowY, GEAR_SIZE, GEAR_SIZE).m_253136_();
            this.gearButtons.add(gear);
            m_142416_(gear);
        }

        int buttonY = this.top + PANEL_HEIGHT - 34;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.save"), b -> save())
                .m_252987_(this.left + 68, buttonY, 84, 20).m_253136_());
        // Cancel closes without sending, so the draft is discarded.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.cancel"), b -> m_7379_())
                .m_252987_(this.left + 168, buttonY, 84, 20).m_253136_());

        if (!this.requested) {
            this.requested = true;
            NetworkHandler.sendToServer(new RequestMiningSettingsC2S(this.entityId));
        }
    }

    /**
     * Using a gear also selects that mode in the draft before switching to the detail screen,
     * which is handed this screen.
     */
    private void openModeConfig(MiningMode mode) {
        this.draft.mode = mode;
        refreshLabels();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new MiningModeConfigScreen(this, mode));
        }
    }

    /**
     * Replaces every draft field, including unsaved edits, then updates the bar labels.
     */
    public void applySettings(MiningSettings settings) {
        this.draft.apply(settings);
        refreshLabels();
    }

    /**
     * Sends the whole draft as settings, then closes through the same path as Cancel.
     */
    private void save() {
        NetworkHandler.sendToServer(new UpdateMiningSettingsC2S(this.entityId, this.draft.toSettings()));
        m_7379_();
    }

    private void refreshLabels() {
        MiningMode[] modes = MiningMode.values();
        // Bounded by both sizes, so a call before init, while the list is still empty, changes
        // nothing.
        for (int i = 0; i < this.modeBarButtons.size() && i < modes.length; i++) {
            this.modeBarButtons.get(i).m_93666_(barLabel(modes[i]));
        }
    }

    /**
     * Unselected names get three spaces in place of the '▶ ' marker, which keeps the names roughly
     * aligned.
     */
    private Component barLabel(MiningMode mode) {
        Component name = Component.m_237115_(mode.getTranslationKey());
        return mode == this.draft.mode
                ? Component.m_237113_("▶ ").m_7220_(name)
                : Component.m_237113_("   ").m_7220_(name);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        super.m_280273_(graphics);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before super.render so the widgets paint over it. The gear tooltip is
        // drawn last so it sits on top.
        MiningUi.panel(graphics, this.left, this.top, PANEL_WIDTH, PANEL_HEIGHT);
        MiningUi.title(graphics, this.f_96547_, this.f_96539_.getString(), this.left, PANEL_WIDTH);

        MiningMode[] modes = MiningMode.values();
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == this.draft.mode) {
                int rowY = this.top + FIRST_ROW_Y + i * (ROW_HEIGHT + ROW_GAP);
                int barEnd = this.left + 12 + ROW_WIDTH;
                // Two 1-pixel green lines, one along the top edge of the selected bar and one
                // along its bottom edge.
                graphics.m_280509_(this.left + 12, rowY, barEnd, rowY + 1, 0xFF6FBF5B);
                graphics.m_280509_(this.left + 12, rowY + ROW_HEIGHT - 1, barEnd, rowY + ROW_HEIGHT, 0xFF6FBF5B);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        for (Button gear : this.gearButtons) {
            // Only the first hovered gear shows the tooltip.
            if (gear.m_198029_()) {
                graphics.m_280557_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.gear.tip"), mouseX, mouseY);
                break;
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // E is hardcoded next to Escape; every other key falls through to the default handling.
        if (keyCode == GLFW.GLFW_KEY_E || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closes the player's open container before the screen itself closes.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_6915_();
        }
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
