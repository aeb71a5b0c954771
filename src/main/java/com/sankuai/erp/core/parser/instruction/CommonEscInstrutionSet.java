/*
 * Builds ESC/POS byte commands for receipt printers: init, alignment, cash drawer, cutting, line
 * feed, line spacing, beeps and font scaling. Fixed commands return the same static array object
 * on every call. Parameterized commands build a new array after clamping their inputs into the
 * range of the single parameter byte. Capability flags and bitmap limits come from
 * CommonInstructionSet. Subclasses replace single commands such as feedLine, font, printBeep or
 * paperStart for other printer models.
 */
package com.sankuai.erp.core.parser.instruction;

/**
 * Esc 指令集合抽象实现
 */

public class CommonEscInstrutionSet extends CommonInstructionSet implements EscInstructionSet {

    /**
     * 代表换行符
     */
    public static final byte[] FEED_LINE = new byte[]{0x0A};

    /**
     * 默认的蜂鸣器的时长从 0-9 50ms-450ms
     */
    public static final int BEEP_TIME_CONVERT_TO_INSTRUCTION = 50;

    public static final byte ESC = (byte) 0x1B;
    public static final byte FS = 0x1C;
    public static final byte GS = (byte) 0x1D;
    public static final byte[] LEFT = new byte[]{ESC, 0x61, 0x00};
    public static final byte[] CENTER = new byte[]{ESC, 0x61, 0x01};
    public static final byte[] RIGHT = new byte[]{ESC, 0x61, 0x02};
    public static final byte[] PAPER_START = new byte[]{ESC, 0x4c};
    public static final byte[] PAPER_END = new byte[]{(byte) 0xff};
    public static final byte[] FEED_CUT_PAPER = new byte[]{GS, 0x56, 0x01};
    public static final byte[] OPEN_BOX = new byte[]{ESC, 0x70, 0x00, 0x10, 0x10};
    public static final byte[] INIT = new byte[]{ESC, 0x40};
    /**
     * These are the caps printBeep uses here. Subclasses declare caps with the same names, which
     * hide these only inside their own code.
     */
    public static final int MAX_BEEP_COUNT = 9;
    public static final int MAX_BEEP_TIME = 9;

    /**
     * 默认蜂鸣声的次数 1 次
     */
    public static final byte DEFAULT_BEEP_COUNT = 1;
    /**
     * 默认蜂鸣声的时长 3 * 50ms
     */
    public static final byte DEFAULT_BEEP_TIME = 3;

    @Override
    public byte[] initPrinter() {
        return INIT;
    }

    @Override
    public byte[] openBox() {
        return OPEN_BOX;
    }

    @Override
    public byte[] center() {
        return CENTER;
    }

    @Override
    public byte[] left() {
        return LEFT;
    }

    @Override
    public byte[] feedCutPaper() {
        return FEED_CUT_PAPER;
    }

    /**
     * 使用大部分厂商
     *
     * @return 走纸类型
     */
    @Override
    public byte[] feedLine() {
        return FEED_LINE;
    }

    @Override
    public byte[] defaultLineSpace() {
        // 返回默认行间距
        return new byte[]{ESC, 0x32};
    }

    @Override
    public byte[] lineSpace(int lineSpace) {
        // The spacing is cast to one byte, so only its low 8 bits are sent; for example, 300 is
        // sent as 44.
        return new byte[]{ESC, 0x33, (byte) (lineSpace)};
    }

    @Override
    public byte[] bitmapAndFeedLine() {
        return new byte[]{ESC, 0x4A, 0x00};
    }

    /**
     * 开票历史记录
     * 新版指令集
     * 普通票据
     * 缺省类型
     * 开箱，通知，开始打印
     *
     * @return 一些指令
     */
    @Override
    public byte[] paperStart() {
        return PAPER_START;
    }

    /**
     * 开票历史记录
     * 新版指令集
     * 普通票据
     * 缺省类型
     * 开箱，通知，开始打印
     * 结束打印
     *
     * @return 一些指令
     */
    @Override
    public byte[] paperEnd() {
        return PAPER_END;
    }

    @Override
    public byte[] right() {
        return RIGHT;
    }

    @Override
    public byte[] queryPrinterInfo() {
        // There is no query command in the common set; SNBCNsdEscInstructionSet returns one.
        throw new UnsupportedOperationException("can not query info");
    }

    @Override
    public byte[] printBeep(int beepCount, int beepInterval) {
        // Negative inputs are first raised to 0, so the zero checks further down turn them into
        // the defaults.
        if (beepInterval < 0) {
            beepInterval = 0;
        }

        if (beepCount < 0) {
            beepCount = 0;
        }

        //蜂鸣器的次数不超过9次
        beepCount = Math.min(beepCount, MAX_BEEP_COUNT);

        //这里如果是频率太大了，需要及时的进行纠正
        beepInterval = Math.round((float) beepInterval / BEEP_TIME_CONVERT_TO_INSTRUCTION);
        // Clamping happens after the milliseconds are divided into 50 ms units; for example, 1000
        // ms gives 20 units, which is cut to 9.
        beepInterval = Math.min(beepInterval, MAX_BEEP_TIME);

        // Example: count 0 and 200 ms give count 1 and interval 200/50 = 4, which is sent as ESC B
        // 1 4. An interval of 20 ms rounds to 0 and falls back to 3.
        if (beepCount == 0) {
            beepCount = DEFAULT_BEEP_COUNT;
        }
        if (beepInterval == 0) {
            beepInterval = DEFAULT_BEEP_TIME;
        }

        return new byte[]{ESC, 0x42, (byte) beepCount, (byte) beepInterval};
    }

    @Override
    public byte[] setFontSize(int fontSize) {
        // fontSize is copied into both nibbles of the GS ! byte, so 1 gives 0x11. Zero or negative
        // leaves the byte at 0.
        byte fontDef = 0;
        if (fontSize > 0) {
            fontDef = (byte) (fontSize | fontSize << 4);
        }
        return new byte[]{GS, 0x21, fontDef};
    }

    @Override
    public byte[] font(int widthTimes, int heightTimes, boolean doubleHighLight) {
        if (widthTimes <= 0) {
            widthTimes = 0x01;
        }
        if (heightTimes <= 0) {
            heightTimes = 0x01;
        }
        // Each multiplier is stored minus one, as width times 16 plus height: width 2 and height 3
        // give 0x12. Values below 1 become 1. The trailing ESC E byte is 1 or 0 from
        // doubleHighLight.
        return new byte[]{GS, 0x21, (byte) ((widthTimes - 1) * 16 + (heightTimes - 1)), ESC, 0x45, (byte) (doubleHighLight ? 1 : 0)};
    }

    @Override
    public byte[] font(boolean wide, boolean longHeight, boolean doubleHighLight) {
        // This is the boolean form of the same GS ! byte: wide adds 0x10 and longHeight adds 0x01,
        // so both together give 0x11.
        return new byte[]{GS, 0x21, (byte) ((longHeight ? 0x01 : 0x00) + (wide ? 0x10 : 0x00)), ESC, 0x45, (byte) (doubleHighLight ? 1 : 0)};
    }
}
