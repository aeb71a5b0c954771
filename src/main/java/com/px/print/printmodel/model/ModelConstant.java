/*
 * Holds integer flags naming what triggered a model update, and integer codes for each font size
 * with and without bold.
 */
package com.px.print.printmodel.model;

/**
 * @Description: 变量标识
 */
public class ModelConstant {

    // 保存数据的标识
    public static final int FROM_SAVE_FLAG = 1;

    // 改变宽度的标识
    public static final int FROM_CHANGE_WIDTH_FLAG = 2;

    // 改变模板的标识
    public static final int FROM_CHANGE_MODEL_FLAG = 3;


    // 字体的类型(字体大小 + 字体加粗)
    public static final int SMALL_FONT = 3598;
    /**
     * Each bold code is its plain code plus 134217728.
     */
    public static final int SMALL_BOLD_FONT = 134221326;
    public static final int MID_FONT = 1053202;
    public static final int MID_BOLD_FONT = 135270930;
    public static final int BIG_FONT = 1120280;
    public static final int BIG_BOLD_FONT = 135338008;
}
