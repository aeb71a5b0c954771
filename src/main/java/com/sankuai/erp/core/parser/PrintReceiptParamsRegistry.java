/*
 * Derives the pixel-level print settings for a receipt from a Paper and a render type. loadConfig
 * turns the paper width in millimetres into a printable width through the valid-width table and
 * scales width and height by 8 pixels per millimetre. It picks the maximum image width from the
 * bitmap or instruction table, then packs these with the fixed font size and character width into
 * a PrintReceiptConfig. registerValidWidth changes the first table for later loadConfig calls.
 */
package com.sankuai.erp.core.parser;

import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.ReceiptRenderType;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 打印小票参数加载器，根据纸张类型，打印小票的类型配置小票打印相关参数
 */
public class PrintReceiptParamsRegistry {

    /**
     * 字符宽度
     */
    public static final int PX_TO_CHAR_WIDTH = 12;

    /**
     * 毫米到二进制（像素）倍率
     */
    public static final int MM_TO_PX = 8;//8 个像素

    /**
     * 小票指令字体大小
     */
    public static final int FONT_SIZE = 24;

    /**
     * 打印纸宽度对应的有效打印宽度
     */
    public static final Map<Integer, Integer> ESC_RECEIPT_VALID_WIDTH_MAPPING = new HashMap<>();

    /**
     * 小票宽度对应的位图图片最大宽度
     */
    public static final Map<Integer, Integer> RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH = new HashMap<>();

    /**
     * 小票宽度对应的指令图片最大宽度
     */
    public static final Map<Integer, Integer> RECEIPT_WIDTH_TO_INSTRUCTION_IMAGE_WIDTH = new HashMap<>();

    static {
        // 58mm 打印纸对应有效打印宽度
        ESC_RECEIPT_VALID_WIDTH_MAPPING.put(58, 48);
        // 76mm 打印纸对应有效打印宽度
        ESC_RECEIPT_VALID_WIDTH_MAPPING.put(76, 63);
        // 80mm 打印纸对应有效打印宽度
        ESC_RECEIPT_VALID_WIDTH_MAPPING.put(80, 72);

        // Keys are paper widths in mm and values are image widths in pixels; a width missing here,
        // such as 60 or 76, falls back to the size derived in loadConfig.
        RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH.put(58, 300);
        RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH.put(80, 400);
        RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH.put(50, 100);
        RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH.put(40, 100);

        RECEIPT_WIDTH_TO_INSTRUCTION_IMAGE_WIDTH.put(58, 350);
        RECEIPT_WIDTH_TO_INSTRUCTION_IMAGE_WIDTH.put(80, 500);
    }

    /**
     * 根据给定的纸张、打印类型加载对应的小票打印参数
     *
     * @param paper     {@link Paper}
     * @param printType {@link ReceiptRenderType}
     * @return 加载的小票打印参数
     */
    public static PrintReceiptConfig loadConfig(Paper paper, ReceiptRenderType printType) {
        if (paper == null) {
            throw new IllegalArgumentException("paper is null");
        }
        if (printType == null) {
            // A null type is treated as INSTRUCTION, so the instruction image table is used.
            printType = ReceiptRenderType.INSTRUCTION;
        }

        // A registered printable width is used when present, e.g. 58 becomes 48 mm; a missing or
        // zero entry falls back to the full paper width, such as 40.
        Integer physicsWidth = ESC_RECEIPT_VALID_WIDTH_MAPPING.get(paper.getWidth());
        if (physicsWidth == null || physicsWidth == 0) {
            physicsWidth = paper.getWidth();
        }

        // Physics width should be Positive number.
        if (physicsWidth <= 0) {
            throw new IllegalArgumentException("width is invalid");
        }

        // physics width ，以像素为单位
        int physicsWidthInPixel = MM_TO_PX * physicsWidth;

        // physics height ，以像素为单位
        int physicsHeightInPixel = MM_TO_PX * paper.getHeight();

        // 图片最大宽度
        Integer configuredWidth;
        if (printType.isBitmap()) {
            configuredWidth = RECEIPT_WIDTH_TO_BITMAP_IMAGE_WIDTH.get(paper.getWidth());
        } else {
            configuredWidth = RECEIPT_WIDTH_TO_INSTRUCTION_IMAGE_WIDTH.get(paper.getWidth());
        }

        int width;
        if (configuredWidth == null || configuredWidth == 0) {
            // With no configured width, the image width is capped by the page. For a paper of
            // width 40 and height 30 in instruction mode, the page is 320 px wide and 240 px high,
            // so the width is 240. A zero or negative height leaves the full width.
            width = isPositiveNumber(physicsHeightInPixel) ? Math.min(physicsHeightInPixel, physicsWidthInPixel) : physicsWidthInPixel;
        } else {
            width = configuredWidth;
        }

        // 字符长度
        int maxCharacterLength = (int) (1d * physicsWidthInPixel / PX_TO_CHAR_WIDTH);

        // Characters per line are the pixel width divided by 12 and truncated: 58 mm paper gives
        // 384 px and 32 characters, 80 mm gives 576 px and 48.
        return new PrintReceiptConfig(
                physicsWidthInPixel,
                physicsHeightInPixel,
                maxCharacterLength,
                FONT_SIZE,
                width,
                PX_TO_CHAR_WIDTH);
    }

    /**
     * 登记一个有效宽度 range
     *
     * @param width      尺寸
     * @param validWidth 可用的宽度
     */
    public static void registerValidWidth(int width, int validWidth) {
        // Adds or replaces the entry for this paper width; an entry of 0 is ignored by loadConfig,
        // which then uses the paper width itself.
        ESC_RECEIPT_VALID_WIDTH_MAPPING.put(width, validWidth);
    }

    /**
     * 是否是正数
     *
     * @param value 待检查的值
     * @return 是否是正数
     */
    public static boolean isPositiveNumber(int value) {
        return value > 0;
    }
}
