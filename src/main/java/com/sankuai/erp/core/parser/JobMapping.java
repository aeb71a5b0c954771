/*
 * Maps a printer paper width value to one of the shared Paper constants. A static block fills a
 * concurrent map from PaperWidth values to those constants, and getPaper looks a width up, falling
 * back to the 58 mm paper when no entry matches.
 */
package com.sankuai.erp.core.parser;

import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PaperWidth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 纸张宽度映射纸张
 */
public final class JobMapping {
    /**
     * Filled once by the static block below, but it is public and mutable, so entries added or
     * replaced later are seen by getPaper.
     */
    public static final Map<Integer, Paper> WIDTH_TO_PAPER_MAPPING = new ConcurrentHashMap<Integer, Paper>();
    public static final Paper ESC_58_PAPER = new Paper(58);
    public static final Paper ESC_80_PAPER = new Paper(80);
    public static final Paper TSPL_40_30_PAPER = new Paper(40, 30);
    public static final Paper TSPL_50_30_PAPER = new Paper(50, 30);
    public static final Paper TSPL_50_40_PAPER = new Paper(50, 40);
    public static final Paper TSPL_60_40_PAPER = new Paper(60, 40);
    public static final Paper TSPL_80_40_PAPER = new Paper(80, 40);

    static {
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.WIDTH_58MM.getValue(), ESC_58_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.WIDTH_80MM.getValue(), ESC_80_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.WIDTH_40MM.getValue(), TSPL_40_30_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.WIDTH_50MM.getValue(), TSPL_50_30_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.WIDTH_50_40MM.getValue(), TSPL_50_40_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.TSPL_WIDTH_60MM_40MM.getValue(), TSPL_60_40_PAPER);
        WIDTH_TO_PAPER_MAPPING.put(PaperWidth.TSPL_WIDTH_80MM.getValue(), TSPL_80_40_PAPER);
    }

    public static Paper getPaper(int width) {
        //如果没有映射到任何值，则默认为58mm
        Paper paper = WIDTH_TO_PAPER_MAPPING.get(width);
        // A width with no entry, e.g. 0, yields ESC_58_PAPER, so this never returns null.
        return paper == null ? ESC_58_PAPER : paper;
    }
}
