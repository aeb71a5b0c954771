/*
 * Holds the editing state of one print template preview: the paper size, the template's option
 * list, and a build-option object that carries the option bit mask, blank size and fonts. Three
 * methods keep the mask and the per-option selected flags in step. updateOption(long, boolean)
 * copies a mask onto the options, updateOption() rebuilds the mask from the selected options only,
 * and updataSpecialOption() applies the selections onto the existing mask while keeping bits that
 * no option covers. The blank size, fonts and option accessors all forward to that one
 * build-option instance.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.model.impl.PrintModelBuildOption;

import java.util.ArrayList;
import java.util.List;

public class PrintModelPreViewInfo {

    public static final String TAG = PrintModelPreViewInfo.class.getSimpleName();
    public static final int DUTY_LOCAL_DETAIL         = 0x00000001;       // 本地明细
    public static final int DUTY_VIP_DETAIL           = 0x00000002;       // VIP明细
    public boolean marModel;
    public String size                  = "";
    public PrintModelInfo printModelInfo  ;
    /**
     * Created once and never replaced, so every forwarding setter writes into the same object that
     * getPrintModelBuildOption returns.
     */
    public final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
    /**
     * Only stored and returned; nothing in this class derives it from the mask.
     */
    public long changedOptionValue= 0;
    /**
     * 选中的选项
     */
    public int curOption;
    public ArrayList<ModelEditData> datas;
    /**
     * 当前编辑的模板在列表中的位置
     */
    public int modelIndex = 0;

    public int getBlankSize() {
        return printModelBuildOption.getBlankSize();
    }

    public long getChangedOptionValue() {
        return changedOptionValue;
    }



    public int getCurOption() {
        return curOption;
    }

    public ArrayList<ModelEditData> getDatas() {
        return datas;
    }

    public int getModelIndex() {
        return modelIndex;
    }
    public long getOption() {
        return printModelBuildOption.getOption();
    }

    public PrintModelBuildOption getPrintModelBuildOption() {
        return printModelBuildOption;
    }

    public PrintModelInfo getPrintModelInfo() {
        return printModelInfo;
    }

    public String getSize() {
        return size;
    }
    /**
     * size must not be null, because equals is called on it. It starts empty, so all three size
     * tests are false until setSize is called; the 40x30mm size counts as 58.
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

    public boolean isMarModel() {
        return marModel;
    }
    public void setBlankSize(int blankSize) {
        printModelBuildOption.setBlankSize(blankSize);
    }

    public void setChangedOptionValue (long changedOptionValue){
        this.changedOptionValue = changedOptionValue;
    }

    public void setCurOption(int curOption) {
        this.curOption = curOption;
    }

    public void setDatas(ArrayList<ModelEditData> datas) {
        this.datas = datas;
    }

    public void setFonts(long[] fonts) {
        printModelBuildOption.setFonts(fonts);
    }
    public void setMarModel(boolean marModel) {
        this.marModel = marModel;
    }
    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }
    public void setOption(long option) {
        printModelBuildOption.setOption(option);
    }
    public void setPrintModelInfo(PrintModelInfo printModelInfo) {
        this.printModelInfo = printModelInfo;
    }
    public void setSize(String size) {
        this.size = size;
    }
    /**
     * Starts from the current mask rather than from zero, so bits not covered by any listed option
     * survive. Example: mask 0x1060 with option 0x20 selected and option 0x40 unselected gives
     * 0x1020. Options are applied in list order, so when two options share a bit, the later one
     * decides it.
     */
    public void updataSpecialOption (){
        long tmp = printModelBuildOption.getOption();
        if (printModelInfo!=null){
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options!=null){
                int size = options.size();
                for(int index = 0; index < size; index ++){
                    PrintModelOption option = options.get(index);
                    long curOptionVal = option.getOptionValue();
                    if(option.isSelected()) {
                        if((tmp & curOptionVal) == 0) {
                            tmp |= curOptionVal;
                        }
                    }else {
                        // Clears every bit of the option's value, even when only some of them were
                        // set.
                        if((tmp & curOptionVal) > 0) {
                            tmp &= ~curOptionVal;
                        }
                    }
                }
            }
        }
        // Also runs when the template or its list is null, which leaves the mask unchanged.
        printModelBuildOption.setOption(tmp);
    }

    /**
     * 点击列表（复选框），更新选项，需要更新到 printModelInfo
     * @param option
     */
    public void updateOption(long option, boolean cover) {
        // An option becomes selected when any of its bits is in the given mask. Example: with mask
        // 0x420, options 0x20 and 0x400 become selected and option 0x40 unselected. A missing
        // template or list changes nothing.
        if (printModelInfo!=null){
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options!=null){
                int size = options.size();
                for(int i=0; i<size; i++){
                    // With cover set, the options at positions 1 and 2 keep their current selected
                    // state.
                    if(cover && (i==1||i==2)){  // 此处不需要更新选项
                    }else{
                        PrintModelOption o = options.get(i);
                        o.setSelected((o.getOptionValue() & option) > 0);
                    }
                }
            }
        }
    }

    /**
     * 搜索整个options,当存在选中项时,将其值存下来
     */
    public void updateOption() {
        // Starts from zero, so bits that belong to no selected option are dropped, and a missing
        // template or list resets the mask to 0. Example: selected options 0x20 and 0x400 give
        // 0x420.
        long tmp = 0;
        if(printModelInfo!=null) {
            List<PrintModelOption> options = printModelInfo.getOptions();
            if(options!=null) {
                for(int i=0; i<options.size(); i++){
                    PrintModelOption o = options.get(i);
                    if(o.isSelected()) {
                        tmp |= o.getOptionValue();
                    }
                }
            }
        }
        printModelBuildOption.setOption(tmp);
    }


}
