/*
 * Holds the preview state of a print template: the receipt size string, the template info with its
 * option list, and an option bitmask kept in a PrintModelBuildOption. It also carries the edit
 * data list and a few indices. Blank size, option and fonts are delegated to the build option
 * instead of being kept as fields. Three update methods move selection between the option list and
 * the bitmask. updateOption(long) pushes a mask into each option's selected flag, and
 * updateOption() rebuilds the mask from the flags. updataSpecialOption merges the flags into the
 * existing mask.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.model.impl.PrintModelBuildOption;

import java.util.ArrayList;
import java.util.List;

public class PrintModelPreViewInfo {

    private static final String TAG = "PrintModelPreViewInfo";

    private String size = "";//小票的规格
    private PrintModelInfo printModelInfo;//打印模板的信息
    /**
     * Final and created once, so every setter here and every caller of getPrintModelBuildOption
     * work on the same instance.
     */
    private final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
    /**
     * Only stored and returned here; nothing in this class derives it.
     */
    private long changedOptionValue = 0;//发生改变的Option

    private ArrayList<ModelEditData> datas;
    private int modelIndex = 0;
    private boolean marModel;
    private int curOption;

    public int getBlankSize() {
        return printModelBuildOption.getBlankSize();
    }

    public void setBlankSize(int blankSize) {
        this.printModelBuildOption.setBlankSize(blankSize);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public PrintModelInfo getPrintModelInfo() {
        return printModelInfo;
    }

    public void setPrintModelInfo(PrintModelInfo printModelInfo) {
        this.printModelInfo = printModelInfo;
    }

    public long getOption() {
        return printModelBuildOption.getOption();
    }

    public void setOption(long option) {
        this.printModelBuildOption.setOption(option);
    }

    public PrintModelBuildOption getPrintModelBuildOption() {
        return printModelBuildOption;
    }

    /**
     * An option counts as selected when it shares any bit with the mask. E.g. value 0b0110 against
     * mask 0b0100 gives 4 > 0, so it is selected. With no template info or no option list, nothing
     * changes.
     */
    public void updateOption(long option) {
        if (printModelInfo != null) {
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    PrintModelOption printOption = options.get(i);
                    printOption.setSelected((printOption.getOptionValue() & option) > 0);
                }
            }
        }
    }

    /**
     * Starts from 0, so bits of unselected options and bits not owned by any listed option are
     * dropped. With no info or list, the mask becomes 0. E.g. selected values 1 and 4 give a mask
     * of 5.
     */
    public void updateOption() {
        long option = 0;
        if (printModelInfo != null) {
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    PrintModelOption printOption = options.get(i);
                    if (printOption.isSelected()) {
                        option |= printOption.getOptionValue();
                    }
                }
            }
        }
        this.printModelBuildOption.setOption(option);
    }

    /**
     * Unlike updateOption(), this starts from the current mask, so bits not owned by any listed
     * option are kept. A selected option has its bits ORed in if none of them are set yet. An
     * unselected option has its bits cleared by XOR with all ones, which acts as AND NOT. E.g.
     * mask 0b1011 with unselected 0b0010 becomes 0b1001; then selected 0b0100 gives 0b1101.
     */
    public void updataSpecialOption() {
        long option = printModelBuildOption.getOption();
        if (printModelInfo != null) {
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    PrintModelOption printOption = options.get(i);
                    long optionValue = printOption.getOptionValue();
                    if ((printOption.isSelected())) {
                        if ((option & optionValue) == 0) {
                            option |= optionValue;
                        }
                    } else {
                        if ((option & optionValue) > 0) {
                            option &= (0xffffffffffffffffL ^ optionValue);
                        }
                    }
                }
            }
        }
        this.printModelBuildOption.setOption(option);
    }

    /**
     * size defaults to an empty string, so all three checks are false until setSize is called; a
     * null size makes them throw NullPointerException.
     */
    public boolean is58() {
        return size.equals("58mm") || size.equals("40x30mm");
    }

    public boolean is76() {
        return size.equals("76mm");
    }

    public boolean is80() {
        return size.equals("80mm");
    }

    public void setFonts(long[] flags) {
        printModelBuildOption.setFonts(flags);
    }

    public long getChangedOptionValue() {
        return changedOptionValue;
    }

    public void setChangedOptionValue(long changedOptionValue) {
        this.changedOptionValue = changedOptionValue;
    }

    public ArrayList<ModelEditData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ModelEditData> datas) {
        this.datas = datas;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    public boolean isMarModel() {
        return marModel;
    }

    public void setMarModel(boolean marModel) {
        this.marModel = marModel;
    }

    public int getCurOption() {
        return curOption;
    }

    public void setCurOption(int curOption) {
        this.curOption = curOption;
    }
}
