/*
 * Holds per-printer settings shared by the ESC/POS and TSPL command sets. These are the maximum
 * bitmap height, the raster split height, the trailing blank lines, the image mode, and whether
 * paper mode, cutting, beeping and a cash drawer are supported. Setters return this so calls can
 * be chained. clone gives a configured copy that can be adjusted without touching the original.
 * Subclasses supply the actual command bytes.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * ESC/POS 命令集抽象
 */
public abstract class CommonInstructionSet implements InstructionSet {

    /**
     * 默认支持的图片最大高度 2000
     */
    public int mMaxBitmapHeight = 2000;

    /**
     * 图片可以分割的最大的高度
     */
    public int mGratingSplitHeight = Integer.MAX_VALUE;

    /**
     * 终端打印的时候 默认前后空行数 默认打印空行为4条
     */
    public int mEndLine = 4;

    /**
     * 是否支持开票历史
     */
    public boolean mSupportPaperMode = false;

    /**
     * 厂商是否支持走纸切割
     */
    public boolean mSupportCutPaper = true;

    /**
     * 终端是否支持打印的时候 蜂鸣器
     */
    public boolean mSupportBeep = true;

    /**
     * 终端是否支持钱箱
     */
    public boolean mSupportCashBox = true;

    /**
     * 默认支持的图片类型为 图片光栅化
     */
    public int mImageMode = IMAGE_GRATING_MODE;

    @Override
    public int getMaxBitmapHeight() {
        return mMaxBitmapHeight;
    }

    @Override
    public InstructionSet setMaxHeightForBitmap(int maxBitmapHeight) {
        // The setters here store values without any range check, including zero or negative, and
        // return this.
        mMaxBitmapHeight = maxBitmapHeight;
        return this;
    }

    @Override
    public int getEndLine() {
        return mEndLine;
    }

    @Override
    public InstructionSet setEndLine(int endLine) {
        mEndLine = endLine;
        return this;
    }

    @Override
    public boolean isSupportPaperMode() {
        return mSupportPaperMode;
    }

    @Override
    public InstructionSet supportPaperMode(boolean supportPaperMode) {
        mSupportPaperMode = supportPaperMode;
        return this;
    }

    @Override
    public boolean isSupportCutPaper() {
        return mSupportCutPaper;
    }

    @Override
    public InstructionSet supportCutPaper(boolean supportCutPaper) {
        mSupportCutPaper = supportCutPaper;
        return this;
    }

    @Override
    public boolean isSupportBeep() {
        return mSupportBeep;
    }

    @Override
    public InstructionSet supportBeep(boolean supportBeep) {
        mSupportBeep = supportBeep;
        return this;
    }

    @Override
    public boolean isSupportCashBox() {
        return mSupportCashBox;
    }

    @Override
    public InstructionSet supportCashBox(boolean supportCashBox) {
        mSupportCashBox = supportCashBox;
        return this;
    }

    @Override
    public int getImageMode() {
        return mImageMode;
    }

    @Override
    public InstructionSet setImageMode(int imageMode) {
        mImageMode = imageMode;
        return this;
    }

    public InstructionSet setGratingSplitHeight(int gratingSplitHeight) {
        this.mGratingSplitHeight = gratingSplitHeight;
        return this;
    }

    public int getGratingSplitHeight() {
        return mGratingSplitHeight;
    }

    /**
     * Object.clone copies field by field. Every field declared here is a primitive, so changing
     * the copy's settings leaves the original unchanged.
     */
    @Override
    public CommonInstructionSet clone() throws CloneNotSupportedException {

        CommonInstructionSet instructionSet = (CommonInstructionSet) super.clone();
        return instructionSet;
    }

    /**
     * esc 指令集中 打印图片的倍数
     */
    public static final int ESC_GRATING_ONE_TIMES_CONVERT_HEIGHT = 32;

    /**
     * 如果支持多种标准打印 这里我们可以进行配置
     */
    public static final int IMAGE_GRATING_MODE = 1;
    /**
     * mImageMode starts as IMAGE_GRATING_MODE; setImageMode can store either of these other two
     * values.
     */
    public static final int IMAGE_SELECT_BITMAP_MODE = 2;
    public static final int IMAGE_DEFINE_BITMAP_MODE = 3;
}
