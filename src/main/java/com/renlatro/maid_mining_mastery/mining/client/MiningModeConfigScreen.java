/*
 * Edits one mining mode's settings inside a centred panel. Every change goes straight into the
 * draft obtained from the parent MiningConfigScreen, except planned-mode coordinates, which stay
 * as field text until back() parses them. The widget-building override computes the panel origin,
 * builds that mode's buttons and fields, then layoutRows turns the draft's tiers into RowLayout
 * entries. In autonomous mode the mouse handlers hit-test chips, row controls and rows against
 * those layouts and the scroll offset, change the draft, and call refresh so geometry matches the
 * new counts. The per-tick override counts down the hint and the delete confirmation, and
 * rendering reuses the same geometry helpers.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.mining.MiningArea;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Per-mode editing screen.
 *
 * <p>Autonomous mode shows one priority row per tier with its blocks as 16×16
 * chips, wrapping to extra lines; the row area scrolls with the mouse wheel
 * once it overflows:
 * <ul>
 *   <li><b>Left click</b> a chip — toggle it on/off</li>
 *   <li><b>Left drag</b> a chip — move it to another priority row</li>
 *   <li><b>Right click</b> a chip — remove it</li>
 *   <li>Row icons: ↑ ↓ reorder, + add held block, ✕ delete row (empty rows
 *   delete instantly, loaded rows need a second click within 3s)</li>
 * </ul>
 */
public class MiningModeConfigScreen extends Screen {
    /**
     * Panel width shared by all modes; row width, the control column and chipsPerLine all derive
     * from it, so changing it moves every autonomous hit-test.
     */
    private static final int PANEL_WIDTH = 360;

    // --- Autonomous-mode layout ----------------------------------------------
    private static final int AUTONOMOUS_HEIGHT = 340;
    /**
     * Offsets relative to top: the rows occupy top+112 up to top+234, just above the control strip
     * at CONTROLS_Y 240; hit-tests and the clip region both use this band.
     */
    private static final int ORE_AREA_Y = 112;
    private static final int ORE_AREA_HEIGHT = 122;
    /**
     * Height of one chip line; a row with n lines takes n*22 pixels plus ROW_GAP.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int ROW_GAP = 2;
    private static final int CHIP_SIZE = 16;
    private static final int CHIP_GAP = 2;
    /**
     * Width of the "P1"-style priority badge column left of the chips.
     */
    private static final int BADGE_WIDTH = 24;
    /**
     * Size of each row-control button; four of them with 2-pixel gaps give CTRL_TOTAL = 4*16 + 3*2
     * = 70 pixels.
     */
    private static final int CTRL = 16;
    private static final int CTRL_GAP = 2;
    private static final int CTRL_COUNT = 4;
    private static final int CTRL_TOTAL = CTRL_COUNT * CTRL + (CTRL_COUNT - 1) * CTRL_GAP;
    /**
     * Twice this width is reserved in rowWidth, while the drawn bar is SCROLLBAR_WIDTH - 2 = 2
     * pixels wide.
     */
    private static final int SCROLLBAR_WIDTH = 4;
    private static final int RULES_HEADER_Y = 98;

    // Control rows below the ore area.
    private static final int CONTROLS_Y = 240;
    private static final int ID_ROW_Y = 264;
    private static final int HINT_Y = 292;

    // Flat-theme row palette.
    private static final int ROW_BG = 0x1AFFFFFF;
    private static final int ROW_BG_ACTIVE = 0x33FFFFFF;
    private static final int ROW_BORDER = 0xFF3A3A3A;
    private static final int CHIP_BG = 0x44000000;
    /**
     * Drawn over a chip's item icon when its rule is disabled, darkening it.
     */
    private static final int CHIP_OFF_MASK = 0xAA101010;

    /**
     * Supplies the shared draft and the maid, and is the screen back() returns to.
     */
    private final MiningConfigScreen parent;
    private final MiningMode mode;
    /**
     * The same draft object the parent holds, so every mutation here is visible to the parent
     * without copying.
     */
    private final MiningDraft draft;

    /**
     * Panel top-left on screen, recomputed on each rebuild; every widget and hit-test is offset
     * from it.
     */
    private int left;
    private int top;

    // Autonomous row layout, recomputed on every edit.
    private final List<RowLayout> rows = new ArrayList<>();
    /**
     * Sum of all row heights including gaps, used to bound scrolling.
     */
    private int contentHeight;
    /**
     * Pixels scrolled, kept within 0..maxScroll() by clampScroll and the wheel handler.
     */
    private int scrollOffset;

    // Chip drag state, held from mouse press until release.
    private int dragTier = -1;
    /**
     * -1 means no drag; the handlers test dragIndex >= 0 to know a chip press is in progress.
     */
    private int dragIndex = -1;
    /**
     * Becomes true once the pointer travels more than 3 pixels from the press point, deciding
     * between toggle and move on release.
     */
    private boolean dragMoved;
    private double dragStartX;
    private double dragStartY;

    @Nullable
    private EditBox areaAField;
    @Nullable
    private EditBox areaBField;
    @Nullable
    private EditBox blockIdField;
    /**
     * hintTicks counts down from 100 each tick, and the hint is drawn only while it is positive.
     */
    private String hint = "";
    private int hintTicks;

    /** Layout metadata for one rendered row; {@code y} is content-space (scroll 0). */
    private record RowLayout(int tier, int y, int lineCount) {
        /**
         * Includes the trailing gap; hit-tests subtract ROW_GAP to get the visible band. A 13-chip
         * tier with 12 chips per line has 2 lines: 2*22 + 2 = 46.
         */
        int height() {
            return lineCount * ROW_HEIGHT + ROW_GAP;
        }
    }

    /** Identifies one chip for hit-testing. */
    private record ChipRef(int tier, int index) {
    }

    /** Identifies one row-control button. */
    private record CtrlRef(int tier, int which) {
    }

    /** Two-click delete confirmation for rows holding blocks (3-second window). */
    private int pendingDeleteTier = -1;
    /**
     * Counts down from 60; when it reaches zero the tick handler clears pendingDeleteTier, ending
     * the confirmation window.
     */
    private int pendingDeleteTicks;

    /** Dig-through toggle, kept so its hover tooltip can anchor to it. */
    @Nullable
    private Button digThroughButton;

    /**
     * Titled from the mode's translation key; the draft reference is taken once from the parent
     * here.
     */
    public MiningModeConfigScreen(MiningConfigScreen parent, MiningMode mode) {
        super(Component.m_237115_(mode.getTranslationKey()));
        this.parent = parent;
        this.mode = mode;
        this.draft = parent.getDraft();
    }

    /**
     * Autonomous gets the tall layout for its rows and control strips; the back button sits 28
     * pixels above the panel bottom in every mode.
     */
    private int panelHeight() {
        return switch (mode) {
            case AUTONOMOUS -> AUTONOMOUS_HEIGHT;
            case PASSIVE -> 156;
            case PLANNED -> 214;
        };
    }

    /** Finer-grained below radius 32, coarser above (radius cap is 64). */
    private int radiusStep() {
        // Going up from 28 gives 32 and then 40; going down from 32 steps 8 to 24, then 4 at a
        // time. The buttons clamp the result to MIN_RADIUS..MAX_RADIUS.
        return this.draft.radius >= 32 ? 8 : 4;
    }

    /**
     * Runs on each rebuild. It recentres the panel, drops any half-finished drag and the old
     * dig-through reference, so other modes never show its tooltip, builds the mode's widgets,
     * lays out rows, and adds the back button. scrollOffset survives, but layoutRows clamps it.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.left = (this.f_96543_ - PANEL_WIDTH) / 2;
        this.top = (this.f_96544_ - panelHeight()) / 2;
        dragTier = -1;
        dragIndex = -1;
        dragMoved = false;
        digThroughButton = null;

        switch (this.mode) {
            case AUTONOMOUS -> initAutonomous();
            case PASSIVE -> initPassive();
            case PLANNED -> initPlanned();
        }

        layoutRows();
        // Back button added after the mode widgets, centred at the panel bottom: left + 180 - 40 =
        // left + 140, 80 wide.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.back"),
                b -> back()).m_252987_(left + PANEL_WIDTH / 2 - 40, top + panelHeight() - 28, 80, 20).m_253136_());
    }

    /**
     * Builds the radius buttons, four hazard toggles, the add/reset strip and the block-id row,
     * all positioned from left/top.
     */
    private void initAutonomous() {
        m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> {
            this.draft.radius = Math.max(MiningSettings.MIN_RADIUS, this.draft.radius - radiusStep());
        }).m_252987_(left + 164, top + 48, 18, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            this.draft.radius = Math.min(MiningSettings.MAX_RADIUS, this.draft.radius + radiusStep());
        }).m_252987_(left + 234, top + 48, 18, 20).m_253136_());

        // Each toggle flips its draft flag and then relabels itself with the new ✔/✘ state.
        m_142416_(Button.m_253074_(toggleLabel("gui.maid_mining_mastery.avoid_lava", this.draft.avoidLava), b -> {
            this.draft.avoidLava = !this.draft.avoidLava;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.avoid_lava", this.draft.avoidLava));
        }).m_252987_(left + 12, top + 72, 78, 20).m_253136_());
        m_142416_(Button.m_253074_(toggleLabel("gui.maid_mining_mastery.avoid_water", this.draft.avoidWater), b -> {
            this.draft.avoidWater = !this.draft.avoidWater;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.avoid_water", this.draft.avoidWater));
        }).m_252987_(left + 96, top + 72, 78, 20).m_253136_());
        m_142416_(Button.m_253074_(toggleLabel("gui.maid_mining_mastery.bridge", this.draft.bridgeWhenNeeded), b -> {
            this.draft.bridgeWhenNeeded = !this.draft.bridgeWhenNeeded;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.bridge", this.draft.bridgeWhenNeeded));
        }).m_252987_(left + 180, top + 72, 78, 20).m_253136_());
        // Kept in a field as well as added, because rendering checks hover on it to show its
        // tooltip.
        this.digThroughButton = Button.m_253074_(toggleLabel("gui.maid_mining_mastery.dig_through", this.draft.digThrough), b -> {
            this.draft.digThrough = !this.draft.digThrough;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.dig_through", this.draft.digThrough));
        }).m_252987_(left + 264, top + 72, 78, 20).m_253136_();
        m_142416_(this.digThroughButton);

        // One-row control strip: add tier | add held | reset.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.ore.add_tier"), b -> {
            // refresh must run before maxScroll so the new row's height is counted; jumping to the
            // maximum offset brings the new last row into view.
            this.draft.addTier();
            refresh();
            scrollOffset = maxScroll();
        }).m_252987_(left + 12, top + CONTROLS_Y, 86, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.ore.add_held"), b -> {
            // Adds into whichever tier was last clicked or received a block.
            addHeldBlock(this.draft.activeTier);
        }).m_252987_(left + 104, top + CONTROLS_Y, 104, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.ore.reset"), b -> {
            this.draft.resetRules();
            refresh();
        }).m_252987_(left + 214, top + CONTROLS_Y, 66, 20).m_253136_());

        // Text typed here is added by addById to the active tier.
        this.blockIdField = new EditBox(this.f_96547_, left + 12, top + ID_ROW_Y, 210, 20,
                Component.m_237115_("gui.maid_mining_mastery.ore.id"));
        this.blockIdField.m_94199_(128);
        this.blockIdField.m_257771_(Component.m_237115_("gui.maid_mining_mastery.ore.id_hint"));
        m_142416_(this.blockIdField);
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.ore.add_id"), b -> {
            addById(this.draft.activeTier);
        }).m_252987_(left + 226, top + ID_ROW_Y, 70, 20).m_253136_());
    }

    private void initPassive() {
        // Passive mode only exposes the hazard toggles.
        m_142416_(Button.m_253074_(toggleLabel("gui.maid_mining_mastery.avoid_lava", this.draft.avoidLava), b -> {
            this.draft.avoidLava = !this.draft.avoidLava;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.avoid_lava", this.draft.avoidLava));
        }).m_252987_(left + 12, top + 74, 108, 20).m_253136_());
        m_142416_(Button.m_253074_(toggleLabel("gui.maid_mining_mastery.avoid_water", this.draft.avoidWater), b -> {
            this.draft.avoidWater = !this.draft.avoidWater;
            b.m_93666_(toggleLabel("gui.maid_mining_mastery.avoid_water", this.draft.avoidWater));
        }).m_252987_(left + 126, top + 74, 108, 20).m_253136_());
    }

    private void initPlanned() {
        // A rebuild (window resize) keeps the text typed so far; it reaches the draft only in back().
        String textA = this.areaAField != null ? this.areaAField.m_94155_()
                : this.draft.pointA.map(MiningArea::formatPos).orElse("");
        // Fields start at left+34, leaving room for the A/B labels drawn at left+20 by
        // renderPlanned.
        this.areaAField = new EditBox(this.f_96547_, left + 34, top + 52, 150, 18, Component.m_237113_("A"));
        this.areaAField.m_94199_(48);
        this.areaAField.m_94144_(textA);
        m_142416_(this.areaAField);

        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.area.use_pos_a"), b -> {
            fillPosWithPlayer(true);
        }).m_252987_(left + 192, top + 51, 96, 20).m_253136_());

        String textB = this.areaBField != null ? this.areaBField.m_94155_()
                : this.draft.pointB.map(MiningArea::formatPos).orElse("");
        this.areaBField = new EditBox(this.f_96547_, left + 34, top + 78, 150, 18, Component.m_237113_("B"));
        this.areaBField.m_94199_(48);
        this.areaBField.m_94144_(textB);
        m_142416_(this.areaBField);

        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.area.use_pos_b"), b -> {
            fillPosWithPlayer(false);
        }).m_252987_(left + 192, top + 77, 96, 20).m_253136_());

        // Clears both the fields and the stored points, so a later back() applies two empty
        // strings.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.maid_mining_mastery.area.clear"), b -> {
            if (this.areaAField != null) {
                this.areaAField.m_94144_("");
            }
            if (this.areaBField != null) {
                this.areaBField.m_94144_("");
            }
            this.draft.pointA = Optional.empty();
            this.draft.pointB = Optional.empty();
        }).m_252987_(left + 34, top + 124, 96, 20).m_253136_());
    }

    /** Rebuild after the draft changes; row geometry depends on counts. */
    private void refresh() {
        // Every draft mutation here calls this, so row geometry and scroll bounds match the new
        // counts.
        layoutRows();
    }

    /** Lay out one row per tier, wrapping chips to fit the row width. */
    private void layoutRows() {
        rows.clear();
        int y = 0;
        int perLine = chipsPerLine();
        for (int tier = 0; tier < this.draft.tiers.size(); tier++) {
            int count = this.draft.tiers.get(tier).size();
            // Empty tiers still get one line, so their badge and controls stay clickable.
            int lines = Math.max(1, (count + perLine - 1) / perLine);
            rows.add(new RowLayout(tier, y, lines));
            y += lines * ROW_HEIGHT + ROW_GAP;
        }
        contentHeight = y;
        // Shrinking content, for example after a delete, can leave the offset past the new
        // maximum.
        clampScroll();
    }

    // --- Row geometry -------------------------------------------------------

    private int rowLeft() {
        return this.left + 12;
    }

    private int rowWidth() {
        // 360 minus 24 for side margins minus 8 for the scrollbar gives 328 pixels.
        return PANEL_WIDTH - 24 - 2 * SCROLLBAR_WIDTH;
    }

    private int areaTop() {
        return this.top + ORE_AREA_Y;
    }

    private int chipStartX() {
        // Chips start after a 2-pixel inset, the badge and one chip gap: left + 40.
        return rowLeft() + 2 + BADGE_WIDTH + CHIP_GAP;
    }

    private int ctrlX(int which) {
        // The control column is right-aligned with a 2-pixel inset: x0 = left + 12 + 328 - 2 - 70
        // = left + 268, so button i starts at left + 268 + 18i.
        int x0 = rowLeft() + rowWidth() - 2 - CTRL_TOTAL;
        return x0 + which * (CTRL + CTRL_GAP);
    }

    /** Chips per line with the controls column reserved on the right. */
    private int chipsPerLine() {
        // usable = (left + 340 - 2 - 70 - 3) - (left + 40) = 225 pixels, and 225 / 18 gives 12
        // chips per line. chipAt and renderRow repeat the placement math built on this value.
        int usable = (rowLeft() + rowWidth() - 2 - CTRL_TOTAL - 3) - chipStartX();
        return Math.max(1, usable / (CHIP_SIZE + CHIP_GAP));
    }

    private int maxScroll() {
        // For example, six single-line tiers give 144 content pixels against a 122-pixel area, so
        // at most 22 pixels of scroll.
        return Math.max(0, contentHeight - ORE_AREA_HEIGHT);
    }

    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    /** Chip under the cursor, {@code null} outside the row area. */
    @Nullable
    private ChipRef chipAt(double mouseX, double mouseY) {
        // The x test stops at ctrlX(0), so chip hits never overlap the control column and the
        // click handler can test chips first.
        if (mouseY < areaTop() || mouseY >= areaTop() + ORE_AREA_HEIGHT
                || mouseX < chipStartX() || mouseX >= ctrlX(0)) {
            return null;
        }
        int perLine = chipsPerLine();
        for (RowLayout row : rows) {
            int ry = areaTop() + row.y() - scrollOffset;
            // Skips rows whose visible band, excluding the gap, doesn't contain the pointer; the
            // row y is converted to screen space by subtracting the scroll offset.
            if (mouseY < ry || mouseY >= ry + row.height() - ROW_GAP) {
                continue;
            }
            List<OreRule> list = this.draft.tiers.get(row.tier());
            for (int i = 0; i < list.size(); i++) {
                int cx = chipStartX() + (i % perLine) * (CHIP_SIZE + CHIP_GAP);
                int cy = ry + 3 + (i / perLine) * ROW_HEIGHT;
                if (mouseX >= cx && mouseX < cx + CHIP_SIZE && mouseY >= cy && mouseY < cy + CHIP_SIZE) {
                    return new ChipRef(row.tier(), i);
                }
            }
        }
        return null;
    }

    /** Row control button under the cursor, {@code null} outside the controls column. */
    @Nullable
    private CtrlRef ctrlAt(double mouseX, double mouseY) {
        if (mouseX < ctrlX(0) || mouseX >= ctrlX(CTRL_COUNT - 1) + CTRL
                || mouseY < areaTop() || mouseY >= areaTop() + ORE_AREA_HEIGHT) {
            return null;
        }
        for (RowLayout row : rows) {
            // Controls exist only on a row's first line, 3 pixels down, so the lower lines of a
            // wrapped row return no control.
            int ry = areaTop() + row.y() - scrollOffset + 3;
            if (mouseY < ry || mouseY >= ry + CTRL) {
                continue;
            }
            for (int i = 0; i < CTRL_COUNT; i++) {
                if (mouseX >= ctrlX(i) && mouseX < ctrlX(i) + CTRL) {
                    return new CtrlRef(row.tier(), i);
                }
            }
        }
        return null;
    }

    /** Tier row under the cursor (drop target), {@code -1} when none. */
    private int rowAt(double mouseX, double mouseY) {
        // Covers the whole row width, including the badge and controls, so a drop anywhere in a
        // row's band targets that tier.
        if (mouseY < areaTop() || mouseY >= areaTop() + ORE_AREA_HEIGHT
                || mouseX < rowLeft() || mouseX >= rowLeft() + rowWidth()) {
            return -1;
        }
        for (RowLayout row : rows) {
            int ry = areaTop() + row.y() - scrollOffset;
            if (mouseY >= ry && mouseY < ry + row.height() - ROW_GAP) {
                return row.tier();
            }
        }
        return -1;
    }

    // --- Input --------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only autonomous mode adds chip and row handling; the other modes pass clicks straight to
        // the widgets.
        if (this.mode != MiningMode.AUTONOMOUS) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // A second delete click must land on the same control inside the
        // 3-second window — anywhere else cancels the pending confirmation.
        CtrlRef ctrl = ctrlAt(mouseX, mouseY);
        // Every click clears the confirmation; only the value saved before this click decides
        // whether it confirms a pending delete.
        int pendingBefore = pendingDeleteTier;
        pendingDeleteTier = -1;
        pendingDeleteTicks = 0;

        // Chips are checked before controls and rows; a press with a button other than 0 or 1 on a
        // chip falls through and only selects the row.
        ChipRef chip = chipAt(mouseX, mouseY);
        if (chip != null) {
            if (button == 1) {
                // A right click removes the rule at once, with no confirmation.
                this.draft.removeRule(chip.tier(), chip.index());
                refresh();
                showHint(Component.m_237115_("gui.maid_mining_mastery.ore.removed").getString());
                return true;
            }
            if (button == 0) {
                // Chip belongs to the press until release: click toggles,
                // drag onto another tier moves it there.
                dragTier = chip.tier();
                dragIndex = chip.index();
                dragMoved = false;
                dragStartX = mouseX;
                dragStartY = mouseY;
                // Pressing a chip also makes its tier the target for add-held and add-by-id.
                this.draft.activeTier = chip.tier();
                return true;
            }
        }

        if (ctrl != null) {
            if (ctrl.which() == 3) {
                // Loaded rows need a second ✕ click within 3 seconds.
                if (pendingBefore != ctrl.tier() && !this.draft.isTierEmpty(ctrl.tier())) {
                    pendingDeleteTier = ctrl.tier();
                    pendingDeleteTicks = 60;
                    showHint(Component.m_237110_("gui.maid_mining_mastery.ore.tier_delete_confirm",
                            "P" + (ctrl.tier() + 1), this.draft.tiers.get(ctrl.tier()).size()).getString());
                } else {
                    deleteRow(ctrl.tier());
                }
                return true;
            }
            // Indices match the glyph order drawn in renderRow: 0 (↑) moves the tier one step up,
            // 1 (↓) one step down, and 2 (+) adds the held block to that tier.
            switch (ctrl.which()) {
                case 0 -> this.draft.moveTier(ctrl.tier(), -1);
                case 1 -> this.draft.moveTier(ctrl.tier(), 1);
                default -> addHeldBlock(ctrl.tier());
            }
            refresh();
            return true;
        }

        // A click elsewhere in a row only selects it as the active tier.
        int tier = rowAt(mouseX, mouseY);
        if (tier >= 0) {
            this.draft.activeTier = tier;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void deleteRow(int tier) {
        // Rows are labelled by 1-based index, so deleting tier 2 reports P3.
        String label = "P" + (tier + 1);
        this.draft.removeTier(tier);
        refresh();
        showHint(Component.m_237110_("gui.maid_mining_mastery.ore.tier_removed", label).getString());
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While a chip is held, movement beyond 3 pixels on either axis marks a drag. The flag
        // never resets during the press, even if the pointer returns.
        if (dragIndex >= 0) {
            if (Math.abs(mouseX - dragStartX) > 3 || Math.abs(mouseY - dragStartY) > 3) {
                dragMoved = true;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (dragIndex >= 0) {
            // The drag state is copied and cleared first, so it is idle however the drop resolves.
            int fromTier = dragTier;
            int fromIndex = dragIndex;
            boolean moved = dragMoved;
            dragTier = -1;
            dragIndex = -1;
            dragMoved = false;

            int target = rowAt(mouseX, mouseY);
            // A real drag onto a different row moves the rule there and shows the 1-based target.
            // A press without movement toggles the rule. A drag dropped on its own row or outside
            // any row changes nothing. refresh runs in every case.
            if (moved && target >= 0 && target != fromTier) {
                this.draft.moveRule(fromTier, fromIndex, target);
                showHint(Component.m_237110_("gui.maid_mining_mastery.ore.moved", target + 1).getString());
            } else if (!moved) {
                this.draft.toggleRule(fromTier, fromIndex);
            }
            refresh();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.mode == MiningMode.AUTONOMOUS && delta != 0) {
            // Each wheel unit shifts 12 pixels, and positive delta moves toward the top. The
            // result is clamped to 0..maxScroll(), and the pointer position is not checked.
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) (delta * 12)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // A focused text field gets every key; otherwise Escape returns to the parent screen.
        if (m_7222_() instanceof EditBox) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Escape returns to the parent screen instead of closing the whole UI.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            back();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // --- Mutations ----------------------------------------------------------

    /** Add the typed block id as a rule at {@code tier} (clamped to range). */
    private void addById(int tier) {
        // Returns without doing anything in modes other than autonomous, where the field is never
        // built.
        if (this.blockIdField == null) {
            return;
        }
        String text = this.blockIdField.m_94155_().trim();
        if (text.isEmpty()) {
            showHint(Component.m_237115_("gui.maid_mining_mastery.ore.id_empty").getString());
            return;
        }
        // A null parse result is reported as a malformed id; a well-formed id must also be present
        // in the block registry.
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) {
            showHint(Component.m_237110_("gui.maid_mining_mastery.ore.bad_id", text).getString());
            return;
        }
        if (!BuiltInRegistries.f_256975_.m_7804_(id)) {
            showHint(Component.m_237110_("gui.maid_mining_mastery.ore.unknown", id.toString()).getString());
            return;
        }
        // The tier is clamped into range, so tier 5 with 3 tiers becomes 2. When addRule returns
        // false, the typed text is kept and a duplicate hint is shown.
        if (this.draft.addRule(id, Math.max(0, Math.min(tier, this.draft.tiers.size() - 1)))) {
            this.blockIdField.m_94144_("");
            refresh();
            showHint(Component.m_237110_("gui.maid_mining_mastery.ore.added", id.toString()).getString());
        } else {
            showHint(Component.m_237115_("gui.maid_mining_mastery.ore.exists").getString());
        }
    }

    /** Copy the held block item into {@code tier} (falls back to the last tier). */
    private void addHeldBlock(int tier) {
        // Without a client player there is no held item to read.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        ItemStack held = this.f_96541_.f_91074_.m_21205_();
        // Only items that place a block qualify; the rule stores that block's registry id, not the
        // item's.
        if (!(held.m_41720_() instanceof BlockItem blockItem)) {
            showHint(Component.m_237115_("gui.maid_mining_mastery.ore.need_block").getString());
            return;
        }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(blockItem.m_40614_());
        if (id == null) {
            return;
        }
        // Out-of-range tiers fall back to the last tier, or to 0 when there are none.
        if (tier < 0 || tier >= this.draft.tiers.size()) {
            tier = Math.max(0, this.draft.tiers.size() - 1);
        }
        if (this.draft.addRule(id, tier)) {
            // Selecting the receiving tier keeps later adds going to the same row.
            this.draft.activeTier = tier;
            refresh();
            showHint(Component.m_237110_("gui.maid_mining_mastery.ore.added", id.toString()).getString());
        } else {
            showHint(Component.m_237115_("gui.maid_mining_mastery.ore.exists").getString());
        }
    }

    /**
     * Replaces any current hint and restarts its 100-tick countdown.
     */
    private void showHint(String text) {
        hint = text;
        hintTicks = 100;
    }

    private Component toggleLabel(String key, boolean enabled) {
        // The prefix shows state, ✔ when enabled and ✘ when not, followed by the translated name.
        return Component.m_237113_(enabled ? "✔ " : "✘ ").m_7220_(Component.m_237115_(key));
    }

    /**
     * The back button, Escape and the close override all come here, so planned text is parsed
     * before leaving by any of those routes.
     */
    private void back() {
        // Persist planned-mode text edits into the draft before leaving.
        if (this.mode == MiningMode.PLANNED && this.areaAField != null && this.areaBField != null) {
            this.draft.applyAreaText(this.areaAField.m_94155_(), this.areaBField.m_94155_());
        }
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    /** Applies settings through the parent and resyncs this screen's widgets. */
    public void applySettings(MiningSettings settings) {
        // Settings go through the parent, whose draft this screen shares; the widgets here are
        // then rebuilt from the updated draft.
        this.parent.applySettings(settings);
        // The planned area fields cache text and the autonomous rows cache
        // layout, so both are refreshed from the draft.
        if (this.mode == MiningMode.PLANNED) {
            if (this.areaAField != null) {
                // Overwrites any unsaved typed text with the draft's points, or blank when a point
                // is empty.
                this.areaAField.m_94144_(this.draft.pointA.map(MiningArea::formatPos).orElse(""));
            }
            if (this.areaBField != null) {
                this.areaBField.m_94144_(this.draft.pointB.map(MiningArea::formatPos).orElse(""));
            }
        } else if (this.mode == MiningMode.AUTONOMOUS) {
            refresh();
        }
    }

    private void fillPosWithPlayer(boolean forA) {
        // Uses the maid's position when available, otherwise the player's; a null result leaves
        // both fields untouched.
        BlockPos pos = currentTargetPos();
        if (pos == null) {
            return;
        }
        String text = MiningArea.formatPos(pos);
        if (forA && this.areaAField != null) {
            // Only the field text changes; the draft is updated later when back() parses it.
            this.areaAField.m_94144_(text);
        } else if (!forA && this.areaBField != null) {
            this.areaBField.m_94144_(text);
        }
    }

    /** The block below the living maid, otherwise the block below the player. */
    @Nullable
    private BlockPos currentTargetPos() {
        // A missing or no-longer-alive maid falls back to the player.
        EntityMaid maid = this.parent.getMaid();
        if (maid != null && maid.m_6084_()) {
            return maid.m_20183_().m_7495_();
        }
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            return this.f_96541_.f_91074_.m_20183_().m_7495_();
        }
        return null;
    }

    @Override
    public void m_86600_() {
        // The decrement-and-test runs only while the count is positive, so the pending tier resets
        // exactly once when the 60-tick window runs out.
        super.m_86600_();
        if (hintTicks > 0) {
            hintTicks--;
        }
        if (pendingDeleteTicks > 0 && --pendingDeleteTicks == 0) {
            pendingDeleteTier = -1;
        }
    }

    // --- Rendering ----------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order: panel, title, mode body, widgets, then hint and overlays last so nothing
        // covers them.
        MiningUi.panel(graphics, this.left, this.top, PANEL_WIDTH, panelHeight());
        MiningUi.title(graphics, this.f_96547_, this.f_96539_.getString(), this.left, PANEL_WIDTH);

        switch (this.mode) {
            case AUTONOMOUS -> renderAutonomous(graphics, mouseX, mouseY);
            case PASSIVE -> renderPassive(graphics);
            case PLANNED -> renderPlanned(graphics);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint is centred at HINT_Y, below the id row.
        if (hintTicks > 0 && !hint.isEmpty()) {
            graphics.m_280137_(this.f_96547_, hint, this.left + PANEL_WIDTH / 2, this.top + HINT_Y, 0xFF9A9A9A);
        }

        // Drag ghost + tooltips render on top of the widgets.
        if (dragIndex >= 0) {
            // The index is checked against the tier's current size; when it is out of range, no
            // ghost or tooltip is drawn.
            OreRule rule = dragIndex < this.draft.tiers.get(dragTier).size()
                    ? this.draft.tiers.get(dragTier).get(dragIndex) : null;
            if (rule != null) {
                Block block = BuiltInRegistries.f_256975_.m_7745_(rule.block());
                // Draws an icon only when the lookup didn't give Blocks.f_50016_, the same value
                // blockName replaces with the raw id.
                if (block != Blocks.f_50016_) {
                    // Offset by 8 so the 16-pixel icon is centred on the pointer.
                    graphics.m_280480_(new ItemStack(block.m_5456_()), mouseX - 8, mouseY - 8);
                }
                graphics.m_280666_(this.f_96547_, List.of(
                        Component.m_237113_(blockName(rule)),
                        Component.m_237115_("gui.maid_mining_mastery.ore.drag_hint")), mouseX, mouseY);
            }
        } else if (this.mode == MiningMode.AUTONOMOUS) {
            // Without a drag, hovering a chip shows its name and a hint that depends on its
            // enabled state.
            ChipRef chip = chipAt(mouseX, mouseY);
            if (chip != null) {
                OreRule rule = this.draft.tiers.get(chip.tier()).get(chip.index());
                graphics.m_280666_(this.f_96547_, List.of(
                        Component.m_237113_(blockName(rule)),
                        chipHint(rule)), mouseX, mouseY);
            }
        }

        if (this.mode == MiningMode.AUTONOMOUS && this.digThroughButton != null
                && this.digThroughButton.m_5953_(mouseX, mouseY)) {
            Component tip = Component.m_237115_("gui.maid_mining_mastery.dig_through.tip");
            // The tooltip text is wrapped to 180 pixels.
            graphics.m_280245_(this.f_96547_, this.f_96547_.m_92923_(tip, 180), mouseX, mouseY);
        }
    }

    private void renderAutonomous(GuiGraphics graphics, int mouseX, int mouseY) {
        // The description is wrapped to the panel width minus 12-pixel margins on both sides.
        int contentWidth = PANEL_WIDTH - 24;
        MiningUi.section(graphics, this.f_96547_,
                this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.mode.desc.autonomous").getString(), contentWidth),
                this.left + 12, this.top + 34);

        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.radius"),
                this.left + 12, this.top + 54, 0xFFE6E6E6);
        // The value is centred at left + 208, between the minus button at 164 and the plus button
        // at 234.
        graphics.m_280137_(this.f_96547_, String.valueOf(this.draft.radius), this.left + 208, this.top + 54, 0xFF6FBF5B);

        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.rules"),
                this.left + 12, this.top + RULES_HEADER_Y, 0xFFE6E6E6);
        String hintText = this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.rules.hint").getString(), 208);
        // The hint is trimmed to 208 pixels and right-aligned to the panel's right margin on the
        // rules header line.
        graphics.m_280488_(this.f_96547_, hintText,
                this.left + PANEL_WIDTH - 12 - this.f_96547_.m_92895_(hintText), this.top + RULES_HEADER_Y,
                0xFF9A9A9A);

        renderRows(graphics, mouseX, mouseY);

        // With no rules in any tier, a message is centred over the middle of the row area.
        if (this.draft.totalRules() == 0) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.ore.empty"),
                    this.left + PANEL_WIDTH / 2, areaTop() + ORE_AREA_HEIGHT / 2 - 4, 0xFF9A9A9A);
        }
    }

    private void renderRows(GuiGraphics graphics, int mouseX, int mouseY) {
        // The clip spans from one pixel left of the rows to past the scrollbar column.
        int clipTop = areaTop();
        int clipBottom = areaTop() + ORE_AREA_HEIGHT;
        // Clip rows to the scrollable area.
        graphics.m_280588_(rowLeft() - 1, clipTop, rowLeft() + rowWidth() + SCROLLBAR_WIDTH + 2, clipBottom);

        for (RowLayout row : rows) {
            int ry = clipTop + row.y() - scrollOffset;
            // A partly visible row is still drawn and the clip trims it; only rows fully outside
            // are skipped.
            if (ry + row.height() < clipTop || ry > clipBottom) {
                continue; // fully outside the clip window
            }
            renderRow(graphics, row, ry, mouseX, mouseY);
        }
        graphics.m_280618_();
        // Drawn after clipping ends, along the same vertical band.
        renderScrollbar(graphics, clipTop);
    }

    private void renderRow(GuiGraphics graphics, RowLayout row, int ry, int mouseX, int mouseY) {
        // The visible height excludes the trailing gap, matching the hit-test bands.
        int height = row.height() - ROW_GAP;
        boolean active = this.draft.activeTier == row.tier();

        graphics.m_280509_(rowLeft(), ry, rowLeft() + rowWidth(), ry + height, active ? ROW_BG_ACTIVE : ROW_BG);
        MiningUi.outline(graphics, rowLeft(), ry, rowWidth(), height, active ? 0xFF6FBF5B : ROW_BORDER);
        // Priority badge reads as a rank column of its own.
        String badge = "P" + (row.tier() + 1);
        // The badge is centred in its 24-pixel column, 7 pixels down the first line.
        graphics.m_280137_(this.f_96547_, badge, rowLeft() + 2 + BADGE_WIDTH / 2, ry + 7,
                active ? 0xFF6FBF5B : 0xFF9A9A9A);

        List<OreRule> list = this.draft.tiers.get(row.tier());
        int perLine = chipsPerLine();
        for (int i = 0; i < list.size(); i++) {
            // Uses the same placement formula as chipAt, so drawn chips and clickable chips line
            // up.
            int cx = chipStartX() + (i % perLine) * (CHIP_SIZE + CHIP_GAP);
            int cy = ry + 3 + (i / perLine) * ROW_HEIGHT;
            renderChip(graphics, list.get(i), cx, cy, mouseX, mouseY);
        }
        if (list.isEmpty()) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.maid_mining_mastery.ore.row_empty"),
                    chipStartX() + 2, ry + 7, 0xFF9A9A9A);
        }

        // Row controls: move up, move down, add held block, delete row.
        boolean confirmingDelete = pendingDeleteTier == row.tier() && pendingDeleteTicks > 0;
        for (int i = 0; i < CTRL_COUNT; i++) {
            int cx = ctrlX(i);
            int cy = ry + 3;
            boolean hovered = mouseX >= cx && mouseX < cx + CTRL && mouseY >= cy && mouseY < cy + CTRL;
            String glyph = switch (i) {
                case 0 -> "↑";
                case 1 -> "↓";
                case 2 -> "+";
                default -> "✕";
            };
            // Only the ✕ button turns red, and only for the tier awaiting its second click.
            boolean danger = i == CTRL_COUNT - 1 && confirmingDelete;
            int border = danger ? 0xFFD96C6C : (hovered ? 0xFF6FBF5B : ROW_BORDER);
            graphics.m_280509_(cx, cy, cx + CTRL, cy + CTRL,
                    danger ? 0x66D96C6C : (hovered ? 0x55FFFFFF : 0x33000000));
            MiningUi.outline(graphics, cx, cy, CTRL, CTRL, border);
            graphics.m_280137_(this.f_96547_, glyph, cx + CTRL / 2, cy + 4,
                    danger ? 0xFFD96C6C : (hovered ? 0xFF6FBF5B : 0xFFE6E6E6));
        }
    }

    private void renderChip(GuiGraphics graphics, OreRule rule, int x, int y, int mouseX, int mouseY) {
        // The dragged rule is found by identity after bounds checks, so its chip stays outlined in
        // its own row during the drag.
        boolean dragging = dragIndex >= 0 && dragTier >= 0
                && dragTier < this.draft.tiers.size() && dragIndex < this.draft.tiers.get(dragTier).size()
                && this.draft.tiers.get(dragTier).get(dragIndex) == rule;
        boolean hovered = mouseX >= x && mouseX < x + CHIP_SIZE && mouseY >= y && mouseY < y + CHIP_SIZE;

        graphics.m_280509_(x, y, x + CHIP_SIZE, y + CHIP_SIZE, CHIP_BG);
        Block block = BuiltInRegistries.f_256975_.m_7745_(rule.block());
        if (block != Blocks.f_50016_) {
            graphics.m_280480_(new ItemStack(block.m_5456_()), x, y);
        }
        if (!rule.enabled()) {
            // Disabled rules keep their icon but get a dark overlay.
            graphics.m_280509_(x, y, x + CHIP_SIZE, y + CHIP_SIZE, CHIP_OFF_MASK);
        }
        if (hovered || dragging) {
            MiningUi.outline(graphics, x - 1, y - 1, CHIP_SIZE + 2, CHIP_SIZE + 2, 0xFF6FBF5B);
        }
    }

    private void renderScrollbar(GuiGraphics graphics, int clipTop) {
        // No bar is drawn when the content fits.
        if (maxScroll() <= 0) {
            return;
        }
        int x = rowLeft() + rowWidth() + 2;
        int trackHeight = ORE_AREA_HEIGHT;
        graphics.m_280509_(x, clipTop, x + SCROLLBAR_WIDTH - 2, clipTop + trackHeight, 0x40000000);
        // Thumb height scales with the visible fraction, minimum 12; with 144 content pixels it is
        // 122*122/144 = 103.
        int thumbHeight = Math.max(12, trackHeight * ORE_AREA_HEIGHT / Math.max(1, contentHeight));
        // The thumb travels the remaining track in proportion to the offset: at offset 22 of a
        // 22-pixel maximum, thumbY = clipTop + 19.
        int thumbY = clipTop + (trackHeight - thumbHeight) * scrollOffset / Math.max(1, maxScroll());
        graphics.m_280509_(x, thumbY, x + SCROLLBAR_WIDTH - 2, thumbY + thumbHeight, 0xFF6FBF5B);
    }

    private String blockName(OreRule rule) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(rule.block());
        // Lookups that give Blocks.f_50016_ show the rule's raw id instead of a translated name.
        return block == Blocks.f_50016_ ? rule.block().toString() : block.m_49954_().getString();
    }

    private Component chipHint(OreRule rule) {
        return Component.m_237115_(rule.enabled()
                ? "gui.maid_mining_mastery.ore.tip_on" : "gui.maid_mining_mastery.ore.tip_off");
    }

    private void renderPassive(GuiGraphics graphics) {
        int contentWidth = PANEL_WIDTH - 24;
        MiningUi.section(graphics, this.f_96547_,
                this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.mode.desc.passive").getString(), contentWidth),
                this.left + 12, this.top + 34);
        graphics.m_280488_(this.f_96547_,
                this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.passive.note").getString(), contentWidth),
                this.left + 12, this.top + 50, 0xFF9A9A9A);
    }

    private void renderPlanned(GuiGraphics graphics) {
        int contentWidth = PANEL_WIDTH - 24;
        MiningUi.section(graphics, this.f_96547_,
                this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.mode.desc.planned").getString(), contentWidth),
                this.left + 12, this.top + 34);
        graphics.m_280488_(this.f_96547_, "A", this.left + 20, this.top + 57, 0xFF9A9A9A);
        graphics.m_280488_(this.f_96547_, "B", this.left + 20, this.top + 83, 0xFF9A9A9A);

        // The summary is recomputed each frame from the live field text, not from the draft.
        String a = this.areaAField == null ? "" : this.areaAField.m_94155_().trim();
        String b = this.areaBField == null ? "" : this.areaBField.m_94155_().trim();
        String summaryText;
        int summaryColor = 0xFF9A9A9A;

        // Both blank means no area. Non-blank text that parsePos rejects is shown in red as a
        // format error. A single parsed point asks for the other. Two points form an area, shown
        // in red with its limits when isValid fails, otherwise as its side lengths and volume.
        if (a.isEmpty() && b.isEmpty()) {
            summaryText = Component.m_237115_("gui.maid_mining_mastery.area.none").getString();
        } else {
            Optional<BlockPos> posA = MiningArea.parsePos(a);
            Optional<BlockPos> posB = MiningArea.parsePos(b);
            boolean badA = !a.isEmpty() && posA.isEmpty();
            boolean badB = !b.isEmpty() && posB.isEmpty();

            if (badA || badB) {
                summaryText = Component.m_237115_("gui.maid_mining_mastery.error.format").getString();
                summaryColor = 0xFFD96C6C;
            } else if (posA.isEmpty() || posB.isEmpty()) {
                summaryText = Component.m_237115_("gui.maid_mining_mastery.area.one_point").getString();
            } else {
                MiningArea area = MiningArea.of(posA.get(), posB.get());
                if (!area.isValid()) {
                    summaryText = Component.m_237110_("gui.maid_mining_mastery.error.too_large",
                            MiningArea.MAX_SIDE, MiningArea.MAX_VOLUME).getString();
                    summaryColor = 0xFFD96C6C;
                } else {
                    summaryText = Component.m_237110_("gui.maid_mining_mastery.area.size",
                            area.sizeX() + "×" + area.sizeY() + "×" + area.sizeZ() + " = " + area.volume()).getString();
                }
            }
        }

        graphics.m_280488_(this.f_96547_, summaryText, this.left + 34, this.top + 106, summaryColor);
        graphics.m_280488_(this.f_96547_,
                this.f_96547_.m_92834_(Component.m_237115_("gui.maid_mining_mastery.planned.note").getString(), contentWidth),
                this.left + 12, this.top + 150, 0xFF9A9A9A);
    }

    @Override
    public void m_7379_() {
        // Closing by this route also goes through back(), returning to the parent screen and
        // saving planned text.
        back();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
