package com.sankuai.erp.core.parser.instruction;

/**
 * Label commands in the common implementation are mostly GBK text lines ended by a line feed.
 */
public interface TsplInstructionSet extends InstructionSet {

    /**
     * In the common implementation, empty content yields an empty array.
     */
    byte[] printText(String content, int posX, int posY, int xMultiplication, int yMultiplication);

    byte[] printBarcode(String code, int height, int epcWidth, int wideWidth, int posX, int posY);

    /**
     * Produces only the command header; the bitmap data follows separately.
     */
    byte[] printBitmap(int width, int height, int posX, int posY);

    /**
     * A single beep with no count or interval given.
     */
    byte[] printBeep();

    /**
     * 发蜂鸣指令
     *
     * @param beepCount    打印蜂鸣的次数
     * @param beepInterval 蜂鸣的间隔 毫秒单位
     * @return 返回蜂鸣指令
     */
    byte[] printBeep(int beepCount, int beepInterval);

    /**
     * 增加纸张的大小
     *
     * @param width  纸张的宽度
     * @param height 纸张的高度
     * @return 大小指令
     */
    byte[] addSize(int width, int height);

    /**
     * 参考点定位
     *
     * @param x 坐标 x
     * @param y 坐标 y
     * @return 参考点指令
     */
    byte[] addReference(int x, int y);

    /**
     * 设置纸张间隙
     *
     * @param gap 距离
     * @return 间隙指令
     */
    byte[] addGap(int gap);

    /**
     * 增加黑标纸张
     *
     * @param gap 距离
     * @return 黑标指令
     */
    byte[] addBLine(int gap);

    /**
     * 增加纸张偏移量
     *
     * @param offset 偏移量
     * @return 偏移量
     */
    byte[] addOffset(int offset);

    /**
     * 设置速度
     *
     * @param speed 速度
     * @return 速度指令
     */
    byte[] addSpeed(int speed);

    /**
     * 设置密度
     *
     * @param density 密度
     * @return 密度指令
     */
    byte[] addDensity(int density);

    /**
     * 设置方向
     *
     * @param direction 方向
     * @return 方向指定
     */
    byte[] addDirection(int direction);


    /**
     * 打印输出
     *
     * @return 打印输出指令
     */
    byte[] addExe();

    /**
     * 清空缓存
     *
     * @return 清空缓存
     */
    byte[] eraseCache();
}
