/*
 * ESC/POS set that raises the beep caps to 20, sends a different beep command, and sets the font
 * through ESC, FS and GS together. printBeep here reads this class's MAX_BEEP constants, which
 * hide the parent's.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * 指令集合的内容实现
 */
public class ProfessionInstructionSet extends CommonEscInstrutionSet {

    /**
     * 德生蜂鸣器，次数 1-20， 时长 1-20
     */
    public static final int MAX_BEEP_COUNT = 20;

    public static final int MAX_BEEP_TIME = 20;

    @Override
    public byte[] printBeep(int beepCount, int beepInterval) {

        if (beepInterval < 0) {
            beepInterval = 0;
        }

        if (beepCount < 0) {
            beepCount = 0;
        }

        // Example: 300 ms gives 6 units. 2000 ms gives 40, which is cut to 20. Anything under 25
        // ms rounds to 0 and becomes the default 3.
        beepInterval = Math.round((float) beepInterval / BEEP_TIME_CONVERT_TO_INSTRUCTION);
        //不能超过20
        beepInterval = Math.min(beepInterval, MAX_BEEP_TIME);
        //默认时长
        beepInterval = beepInterval == 0 ? 3 : beepInterval;

        //不能超过20
        beepCount = Math.min(beepCount, MAX_BEEP_COUNT);
        //最少一声
        beepCount = beepCount == 0 ? 1 : beepCount;

        // ESC C is followed by the count, the interval units and a fixed final 1.
        return new byte[]{ESC, 0x43, (byte) beepCount, (byte) beepInterval, 0x01};
    }

    /**
     * 同时使用 ESC、FS、GS 三组指令设置字体
     *
     * @param wide            是否加宽
     * @param longHeight      是否加长
     * @param doubleHighLight 是否加粗
     * @return 字体设置指令
     */
    @Override
    public byte[] font(boolean wide, boolean longHeight, boolean doubleHighLight) {
        // Each of the three groups packs the same flags into its own bit positions, so one call
        // covers printers that read any of them.
        return new byte[]{
                ESC, 0x21, (byte) ((longHeight ? 0x10 : 0x00) + (wide ? 0x20 : 0x00) + (doubleHighLight ? 0x08 : 0x00)),
                FS, 0x21, (byte) ((longHeight ? 0x08 : 0x00) + (wide ? 0x04 : 0x00)),
                GS, 0x21, (byte) ((longHeight ? 0x01 : 0x00) + (wide ? 0x10 : 0x00))};
    }
}
