/*
 * Beep command built from two ESC 0x08 pairs, with the count capped at 10 and the interval at 20
 * units of 50 ms.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * 兼容实达蜂鸣器
 */
public class SNBCEscInstructionSet extends CommonEscInstrutionSet {

    /**
     * 次数 1-10，时间 1-20
     */
    public static final int MAX_BEEP_COUNT = 10;
    public static final int MAX_BEEP_TIME = 20;


    @Override
    public byte[] printBeep(int beepCount, int beepInterval) {
        if (beepInterval < 0) {
            beepInterval = 0;
        }

        if (beepCount < 0) {
            beepCount = 0;
        }

        beepCount = Math.min(MAX_BEEP_COUNT, beepCount);

        //实达蜂鸣器时间 1-20
        beepInterval = Math.round((float) beepInterval / BEEP_TIME_CONVERT_TO_INSTRUCTION);
        beepInterval = Math.min(beepInterval, MAX_BEEP_TIME);

        byte[] beepByte;
        // A single beep sends the interval in the first pair and 0 in the second; an interval that
        // rounds to 0 is sent as 0, with no default.
        if (1 == beepCount) {
            beepByte = new byte[6];
            beepByte[0] = ESC;
            beepByte[1] = 0x08;
            beepByte[2] = (byte) beepInterval;
            beepByte[3] = ESC;
            beepByte[4] = 0x08;
            beepByte[5] = 0x00;
        } else {
            // Any other count, including 0, sends count times 2 followed by 0x20, and the interval
            // is not sent. For example, 3 beeps give ESC 08 06 ESC 08 20.
            beepByte = new byte[]{ESC, 0x08, (byte) (beepCount * 2), ESC, 0x08, 0x20};
        }
        return beepByte;
    }
}
