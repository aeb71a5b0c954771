package com.sankuai.erp.core.parser.instruction;

/**
 * 指令集合定义
 */

public interface InstructionSet extends Cloneable {

    /**
     * 获取当前的最大的图片高度
     *
     * @return 图片高度
     */
    int getMaxBitmapHeight();

    /**
     * 设置打印图片的最大的高度
     *
     * @param maxBitmapHeight 图片高度
     * @return 图片高度
     */
    InstructionSet setMaxHeightForBitmap(int maxBitmapHeight);

    /**
     * 获取前后空行的长度 单位 行
     *
     * @return 空行
     */
    int getEndLine();

    /**
     * 设置结尾空行数量，因为不同厂商默认安装路径差异
     *
     * @param endLine 空行
     * @return 当前指令接口
     */
    InstructionSet setEndLine(int endLine);

    /**
     * 是否支持开始开票 结束开票的标识
     *
     * @return true 支持 false 不支持
     */
    boolean isSupportPaperMode();

    /**
     * 设置是否支持开始开票结束开票的标识
     *
     * @param supportPaperMode 是否支持开始开票结束开票标识
     * @return 当前指令接口
     */
    InstructionSet supportPaperMode(boolean supportPaperMode);


    /**
     * 图片是否可以切分的最大高度 一定是 8 的倍数
     *
     * @return 可以切分的最大高度
     */
    int getGratingSplitHeight();

    /**
     * 设置图片可以切分的最大的高度
     *
     * @param splitHeight
     */
    InstructionSet setGratingSplitHeight(int splitHeight);

    /**
     * 终端是否支持走纸切割的标志
     *
     * @return true 支持\n false 不支持
     */
    boolean isSupportCutPaper();

    /**
     * 设置是否支持走纸切割
     *
     * @param supportCutPaper 是否支持走纸切割
     * @return 当前指令接口
     */
    InstructionSet supportCutPaper(boolean supportCutPaper);

    /**
     * 终端是否支持蜂鸣器
     *
     * @return true 支持\n false 不支持
     */
    boolean isSupportBeep();

    /**
     * 设置厂商是否支持蜂鸣器
     *
     * @param supportBeep 是否支持蜂鸣器
     * @return 当前指令接口
     */
    InstructionSet supportBeep(boolean supportBeep);

    /**
     * 是否支持钱箱
     *
     * @return true 支持\n false 不支持
     */
    boolean isSupportCashBox();

    /**
     * 设置是否支持钱箱
     *
     * @param supportCashBox 是否支持钱箱
     * @return 当前指令接口
     */
    InstructionSet supportCashBox(boolean supportCashBox);

    /**
     * 开启图片模式
     *
     * @return 模式标识
     */
    int getImageMode();

    /**
     * 设置图片模式
     *
     * @param imageMode 图片模式
     */
    InstructionSet setImageMode(int imageMode);

    /**
     * 走纸并且切割 TODO 应该也是由具体的情况来定吧
     *
     * @return 走纸指令
     */
    byte[] feedCutPaper();

    /**
     * 开钱箱指令
     *
     * @return 开钱箱箱指令
     */
    byte[] openBox();

    /**
     * 开票历史指令
     *
     * @return 开票历史标识指令
     */
    byte[] paperStart();

    /**
     * 结束历史指令
     *
     * @return 结束历史标识指令
     */
    byte[] paperEnd();

    /**
     * 返回当前的实例的对象
     *
     * @return 克隆后的对象返回
     * @throws CloneNotSupportedException
     */
    InstructionSet clone() throws CloneNotSupportedException;
}
