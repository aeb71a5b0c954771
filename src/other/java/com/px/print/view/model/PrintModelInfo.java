/*
 * Describes one print model: a name, a numeric type, a list of options and an index. The
 * constructor sets the special flag once, by checking whether the type appears in a fixed list.
 * getRealType removes a 10000 offset from the type, and getPrintWidths chooses label sizes or
 * paper widths based on the type.
 */
package com.px.print.view.model;

import com.chen.util.ArrayTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印菜牌对象
 */
public class PrintModelInfo {

    public static final String LABEL_SMALL = "40x30mm";
    public static final String LABEL_BIG = "50x40mm";

    private static final String TAG = PrintModelInfo.class.getSimpleName();

    private final String name;
    private final int type;
    private boolean special;
    private final List<PrintModelOption> options;
    private int index = 0;
    /**
     * Types that mark a model as special; only the constructor reads them.
     */
    private int[] SPECICAL_MODEL_TYPES = {
            15, 17, 4
    };


    public PrintModelInfo(String name, int type, PrintModelOption... options) {
        this.name = name;
        this.type = type;
        // The flag is set when findInt returns an index, that is, when the type is in the list.
        special = ArrayTool.findInt(SPECICAL_MODEL_TYPES, type) > -1;
        this.options = new ArrayList<PrintModelOption>();
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // add skips null entries, so the list holds only real options.
                add(options[i]);
            }
        }
    }

    public PrintModelInfo(String name, int type) {
        // Passes a null array, so the model starts with no options.
        this(name, type, (PrintModelOption[]) null);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getRealType() {
        // Types of 10000 and above are shifted down, for example 10032 gives 32, while 32 stays
        // 32.
        return type < 10000 ? type : type - 10000;
    }

    public final void add(PrintModelOption option) {
        if (option != null) {
            options.add(option);
        }
    }

    public String[] getPrintWidths() {
        int[] smallWidthTypes = {
                32,
                52,
                53
        };
        // Types 32, 52 and 53 get the two label sizes; every other type gets the three paper
        // widths.
        int index = ArrayTool.findInt(smallWidthTypes, type);
        if (index >= 0) { // 标签
            return new String[]{LABEL_SMALL, LABEL_BIG};
        }
        return new String[]{"58mm", "80mm", "76mm"};
    }

    public List<PrintModelOption> getOptions() {
        return options;
    }

    public boolean isSpecial() {
        return special;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
