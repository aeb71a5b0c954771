package com.sankuai.erp.core.parser.instruction;

/**
 * Esc/POS 指令集定义
 */
public interface EscInstructionSet extends InstructionSet {

    /**
     * 用于 ggc f系列
     * 设置字体 Times wide LongHeight doubleHighLight
     */
    byte[] font(int widthTimes, int heightTimes, boolean doubleHighLight);

    /**
     * font
     *
     * @param wide            是否加宽
     * @param longHeight      是否加长
     * @param doubleHighLight 是否加粗
     * @return
     */
    byte[] font(boolean wide, boolean longHeight, boolean doubleHighLight);

    /**
     * 初始化打印机指令
     *
     * @return
     */
    byte[] initPrinter();

    /**
     * 设置居中 for esc pos
     *
     * @return
     */
    byte[] center();

    /**
     * 设置居左
     *
     * @return
     */
    byte[] left();

    /**
     * 打印走纸
     *
     * @return
     */
    byte[] feedLine();

    /**
     * reset 默认行间距
     *
     * @return 返回当前的行间距指令
     */
    byte[] defaultLineSpace();

    /**
     * 查询打印机配置信息
     *
     * @return
     */
    byte[] queryPrinterInfo();

    /**
     * 设置居右
     *
     * @return
     */
    byte[] right();

    /**
     * 发蜂鸣指令
     *
     * @param beepCount    打印蜂鸣的次数
     * @param beepInterval 蜂鸣的间隔 毫秒单位
     * @return beep指令
     */
    byte[] printBeep(int beepCount, int beepInterval);


    /**
     * 设置行间距
     *
     * @param gap 单位 mm
     * @return 行间距指令
     */
    byte[] lineSpace(int gap);


    /**
     * 设置字号
     *
     * @param fontSize 字号
     * @return 走纸指令
     */
    byte[] setFontSize(int fontSize);

    /**
     * 设置打印位图
     *
     * @return 位图指令
     */
    byte[] bitmapAndFeedLine();
}
