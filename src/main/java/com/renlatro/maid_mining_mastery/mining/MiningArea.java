/*
 * Describes an axis-aligned box of block positions given by two corners. The compact constructor
 * normalizes them so min holds the lowest value on each axis and max the highest. Sizes are
 * inclusive, isValid caps side length and volume, and contains tests membership. blocks walks
 * every position from the top layer down in a snake order. The codec decodes through of, so stored
 * corners are normalized too, and parsePos and formatPos convert positions to and from "x y z"
 * text.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * 由两个角点确定的轴对齐挖矿区域（构造时整理为 min / max）。
 */
public record MiningArea(BlockPos min, BlockPos max) {

    /** 单根边最大块数。 */
    public static final int MAX_SIDE = 64;

    /** 体积上限。 */
    public static final int MAX_VOLUME = 32768;

    /**
     * Splits on any run of whitespace and/or commas, so "1, 2 ,3" yields the three parts 1, 2 and
     * 3.
     */
    private static final Pattern SEPARATOR = Pattern.compile("[\\s,]+");

    /**
     * Decoding builds the record through of, and so through the constructor, so corners stored in
     * either order come back as a proper min/max.
     */
    public static final Codec<MiningArea> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        BlockPos.f_121852_.fieldOf("min").forGetter(MiningArea::min),
        BlockPos.f_121852_.fieldOf("max").forGetter(MiningArea::max)
    ).apply(inst, MiningArea::of));

    /**
     * Each axis is sorted separately. For example, corners (5,10,0) and (1,2,8) become min (1,2,0)
     * and max (5,10,8).
     */
    public MiningArea {
        int minX = Math.min(min.m_123341_(), max.m_123341_());
        int minY = Math.min(min.m_123342_(), max.m_123342_());
        int minZ = Math.min(min.m_123343_(), max.m_123343_());
        int maxX = Math.max(min.m_123341_(), max.m_123341_());
        int maxY = Math.max(min.m_123342_(), max.m_123342_());
        int maxZ = Math.max(min.m_123343_(), max.m_123343_());
        min = new BlockPos(minX, minY, minZ);
        max = new BlockPos(maxX, maxY, maxZ);
    }

    public static MiningArea of(BlockPos a, BlockPos b) {
        return new MiningArea(a, b);
    }

    /**
     * Both ends count, so min x 1 and max x 5 give 5 blocks. A single-block area has size 1 on
     * every axis, so sizes are never below 1.
     */
    public int sizeX() {
        return max.m_123341_() - min.m_123341_() + 1;
    }

    public int sizeY() {
        return max.m_123342_() - min.m_123342_() + 1;
    }

    public int sizeZ() {
        return max.m_123343_() - min.m_123343_() + 1;
    }

    /**
     * The cast to long happens before multiplying, so the product cannot overflow int even for
     * very large boxes.
     */
    public long volume() {
        return (long) sizeX() * sizeY() * sizeZ();
    }

    /** 范围是否合法（边长 + 总体积）。点 A/B 未放等用 {@link MiningSettings#area()} 包一层。*/
    public boolean isValid() {
        // For example, 64×64×8 = 32768 passes, while 64×64×9 fails on volume even though every
        // side is within MAX_SIDE.
        return sizeX() <= MAX_SIDE && sizeY() <= MAX_SIDE && sizeZ() <= MAX_SIDE
            && volume() <= MAX_VOLUME;
    }

    /**
     * Both bounds are inclusive, so positions on the faces of the box count as inside.
     */
    public boolean contains(BlockPos pos) {
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
            && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
            && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    /**
     * 迭代区域内全部方块：**从上到下（Y 降序）**，每层内蛇形排序。
     */
    public Iterable<BlockPos> blocks() {
        // Each iterator() call returns a fresh iterator with its own layer, row and col, so the
        // Iterable can be looped more than once. Because every size is at least 1, the first next
        // always yields a position.
        return () -> new Iterator<>() {
            private int layer = max.m_123342_();   // 从最顶层开始
            private int row;
            private int col;
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public BlockPos next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                // Even rows run from min x upward and odd rows from max x downward, so consecutive
                // positions stay adjacent. With sizeX 3, row 0 gives min, min+1, min+2 and row 1
                // gives max, max-1, max-2.
                int bx = row % 2 == 0 ? min.m_123341_() + col : max.m_123341_() - col;
                BlockPos pos = new BlockPos(bx, layer, min.m_123343_() + row);
                advance();
                return pos;
            }

            private void advance() {
                // Steps through x first, then z rows, then drops one layer. col and row reset to
                // 0, so every layer restarts at min z on the left-to-right pass.
                if (++col < sizeX()) {
                    return;
                }
                col = 0;
                if (++row < sizeZ()) {
                    return;
                }
                row = 0;
                // done is only set after the last block of the bottom layer has been handed out,
                // so hasNext turns false exactly then.
                if (--layer < min.m_123342_()) {
                    done = true;
                }
            }
        };
    }

    // ── 坐标文本 ──

    /** 解析 {@code "x y z"} 或 {@code "x,y,z"}；格式不对返回空。 */
    public static Optional<BlockPos> parsePos(@Nullable String text) {
        // Null, empty and whitespace-only input all give an empty result.
        if (text == null || text.isBlank()) {
            return Optional.empty();
        }
        // Trimming first keeps leading or trailing whitespace from producing an extra empty part.
        // A leading comma still does, and that input then fails the three-part check.
        String[] parts = SEPARATOR.split(text.trim());
        if (parts.length != 3) {
            return Optional.empty();
        }
        try {
            return Optional.of(new BlockPos(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2])
            ));
        } catch (NumberFormatException e) {
            // Reached for non-numeric parts and for numbers outside the int range.
            return Optional.empty();
        }
    }

    public static String formatPos(BlockPos pos) {
        // Space-separated output, which parsePos reads back into the same position.
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }
}
