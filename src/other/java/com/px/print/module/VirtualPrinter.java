/*
 * Builds ESC/POS-style command bytes for a receipt printer and writes them straight to the given
 * OutputStream. The setters for alignment, print mode and character size remember the last value
 * and send a command only when it changes, and that remembered mode and size also feed the width
 * estimate in printConst. printConst wraps text into a column by writing the first line at once
 * and queuing later lines, which print then emits after the next newline it writes. Images become
 * 1-bit data through an alpha and brightness test and are sent as downloaded bitmaps, in chunks
 * for tall images. Every method that writes catches and logs any Throwable.
 */
package com.px.print.module;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.px.print.element.SplitLineElement;

import java.io.OutputStream;
import java.util.ArrayList;

public class VirtualPrinter {
    private static final String TAG = "VirtualPrinter";
    private static final byte[] openBoxData = new byte[]{'\33', 'p', '\0', (byte) 50, (byte) 50};
    /**
     * These start values differ from what the constructor sends, so its setGravity(48) and
     * setMode(0) calls always emit their commands.
     */
    private int gravity = 0;
    private int mode = 0x01;
    /**
     * These hold the current width and height multipliers, 0 to 7, as last sent by setFontSize.
     */
    protected int increasedWSize = 0;
    protected int increasedHSize = 0;
    protected final OutputStream out;
    /**
     * Holds lines queued by printConst; it is created lazily and drained by print.
     */
    private ArrayList<CmdConstString> constStrings;


    public VirtualPrinter(OutputStream out) {
        this.out = out;
        this.constStrings = null;
        // resetPrint runs before the alignment and mode commands, so a subclass reset cannot undo
        // them. Because it is called during construction, overrides must not rely on the
        // subclass's own instance fields, which are still unset.
        this.resetPrint(out);
        this.setGravity(48);
        this.setMode(0);
    }

    protected void resetPrint(OutputStream out) {
    }

    /**
     * 设置对齐方式
     *
     * @param gravity 对齐方式
     * @return this
     */
    public VirtualPrinter setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            try {
                out.write(0x1b);
                out.write('a');
                out.write(gravity);
            } catch (Throwable td) {
                Log.e(TAG, td);
            }
        }
        return this;
    }

    /**
     * 设置模式
     *
     * @param mode 模式
     * @return this
     */
    public VirtualPrinter setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            try {
                out.write(0x1B);
                out.write('!');
                out.write(mode);

                // Mirrors the double-height, double-width and underline bits into FS ! for
                // double-byte characters; for example, mode 0x30 gives 0x0C.
                int chineseMode = 0;
                //倍高
                if ((mode & 0x10) > 0) {
                    chineseMode |= 0x08;
                }
                //倍宽
                if ((mode & 0x20) > 0) {
                    chineseMode |= 0x04;
                }
                //下划线
                if ((mode & 0x80) > 0) {
                    chineseMode |= 0x80;
                }

                out.write(0x1C);
                out.write('!');
                out.write(chineseMode);
            } catch (Throwable td) {
                Log.e(TAG, td);
            }
        }
        return this;
    }

    /**
     * 设置当前的打印位置，以字节为单位的绝对位置
     *
     * @param position 打印的绝对位置，字节
     * @return this
     */
    public VirtualPrinter setPosition(int position) {
        try {
            out.write(0x1B);
            out.write('$');
            // out.write keeps only the low 8 bits, so the position goes out low byte first: 300
            // becomes 44 and then 1.
            out.write(position);
            out.write(position >> 8);
        } catch (Throwable td) {
            Log.e(TAG, td);
        }
        return this;
    }

    /**
     * 打印文本,\n开始是常量打印
     *
     * @param str 打印的文本,\n开始是常量打印
     * @return this
     */
    public VirtualPrinter print(String str) {
        try {
            out.write(str.getBytes("GBK"));
            if (this.constStrings != null && this.constStrings.size() > 0 && str.contains("\n")) {
                int line = 2;
                while (this.constStrings.size() > 0) {
                    boolean haveLine = false;
                    for (int i = 0; i < this.constStrings.size(); i++) {
                        var cs = this.constStrings.get(i);
                        if (cs.getLine() == line) {
                            this.constStrings.remove(i);
                            // Steps back so that the element shifted into slot i is not skipped.
                            i--;
                            //查询到下一行
                            haveLine = true;
                            setModeAndFont(cs.getMode(), cs.getIncreasedWSize(), cs.getIncreasedHSize());
                            setPosition(cs.getOff());
                            out.write(cs.getStr().getBytes("GBK"));
                        }
                    }
                    if (haveLine) {
                        out.write('\n');
                    }
                    line++;
                }
            }
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
        return this;
    }

    public VirtualPrinter printN() {
        try {
            out.write('\n');
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
        return this;
    }

    /**
     * 走纸
     *
     * @param line 走纸的距离
     * @return this
     */
    public VirtualPrinter movePaper(int line) {
        try {
            out.write(0x1B);
            out.write('J');
            out.write(line);

        } catch (Throwable td) {
            Log.e(TAG, td);
        }
        return this;
    }

    /**
     * 切纸
     *
     * @param line 切纸前的走纸距离
     * @return this
     */
    public VirtualPrinter cutPaper(int line) {
        try {
            out.write(0x1D);
            out.write('V');
            out.write((byte) 0x42);
            out.write(line);

        } catch (Throwable td) {
            Log.e(TAG, td);
        }
        return this;
    }

    /**
     * 打开钱箱
     *
     * @return this
     */
    public VirtualPrinter openBox() {
        try {
            out.write(VirtualPrinter.openBoxData);
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
        return this;
    }

    /**
     * @param size 设置字体的宽度，和高度（倍数），0-1,1-2,2-3,3-4...
     * @return this
     */
    public VirtualPrinter setFontSize(int size) {
        return this.setFontSize(size, size);
    }

    /**
     * @param wSize 设置字体的宽度（倍数），0-1,1-2,2-3,3-4...
     * @param hSize 设置字体的高度（倍数），0-1,1-2,2-3,3-4...
     */
    public VirtualPrinter setFontSize(int wSize, int hSize) {
        // Out-of-range multipliers fall back to 0 rather than being clamped, so 9 means normal
        // size.
        if (wSize < 0 || wSize > 7) {
            wSize = 0;
        }
        if (hSize < 0 || hSize > 7) {
            hSize = 0;
        }
        if (this.increasedWSize != wSize || this.increasedHSize != hSize) {
            this.increasedWSize = wSize;
            this.increasedHSize = hSize;
            try {
                out.write(0x1D);
                out.write('!');
                // Width goes in the high nibble and height in the low nibble: 1 and 2 give 0x12.
                out.write((wSize << 4) | hSize);
            } catch (Throwable td) {
                Log.e(TAG, td);
            }
        }
        return this;
    }

    /**
     * 鸣叫
     *
     * @param count 次数
     * @param time  每次的时间
     */
    public void beep(int count, int time) {
        try {
            // count and time are cast to byte, so only their low 8 bits are sent.
            byte[] beepOne = new byte[]{0x1B, 'C', (byte) count, (byte) time, 0x01};
            out.write(beepOne);
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * 打印位图
     *
     * @param mode 打印模式，倍宽倍高
     */
    public void printBmp(int mode) {
        try {
            out.write(new byte[]{0x1D, 0x2F, (byte) mode});
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * Emits GS * with x and y in units of 8 dots, then sends columns from the left, each as y
     * bytes of 8 vertical pixels with the top pixel in the high bit. Columns past x*8 and rows
     * past y*8 are dropped, so w 300 keeps 296 columns.
     */
    private static AccessOut genBmpXinye(int[] rgb, int w, int h) {
        int x = w / 8;
        int y = h / 8;
        var ao = new AccessOut(x * y + 4 + 16);
        ao.write(29);
        ao.write(42);
        ao.write(x);
        ao.write(y);
        int off = 0;
        int end = x * 8;
        for (int i = 0; i < end; i++) {
            int moff = off;
            for (int j = 0; j < y; j++) {
                int b = 0;
                for (int k = 0; k < 8; k++) {
                    int mrgb = rgb[moff];
                    // Black means alpha above 128 and R+G+B below 360; opaque (130,130,130) sums
                    // to 390 and stays white.
                    boolean black = ((mrgb >> 24) & 0xFF) > 128 && ((mrgb & 0xFF) + ((mrgb >> 8) & 0xFF) + ((mrgb >> 16) & 0xFF)) < 360;
                    b = (b << 1) | (black ? 1 : 0);
                    moff += w;
                }
                ao.write(b);
            }
            off += 1;
        }
        return ao;
    }

    /**
     * 打印图片
     *
     * @param rgb  图像的数字
     * @param w    宽度
     * @param h    高度
     * @param mode 打印模式，倍宽倍高
     */
    public void printImage(int[] rgb, int w, int h, int mode) {
        try {
            var ao = genBmpXinye(rgb, w, h);
            this.out.write(ao.getBuf(), 0, ao.size());
            // The bitmap must be defined before GS / prints it.
            this.printBmp(mode);
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * Uses the same encoding as genBmpXinye, but appends into the caller's buffer and follows the
     * data with writeEndCode, so one buffer can carry several define-and-print blocks.
     */
    static void genBmp(AccessOut ao, int[] rgb, int w, int h, int mode, int type) {
        int x = w / 8;
        int y = h / 8;
        ao.write(29);
        ao.write(42);
        ao.write(x);
        ao.write(y);
        int off = 0;
        int end = x * 8;
        for (int i = 0; i < end; i++) {
            int moff = off;
            for (int j = 0; j < y; j++) {
                int b = 0;
                for (int k = 0; k < 8; k++) {
                    int mrgb = rgb[moff];
                    boolean black = ((mrgb >> 24) & 0xFF) > 128 && ((mrgb & 0xFF) + ((mrgb >> 8) & 0xFF) + ((mrgb >> 16) & 0xFF)) < 360;
                    b = (b << 1) | (black ? 1 : 0);
                    moff += w;
                }
                ao.write(b);
            }
            off += 1;
        }
        VirtualPrinter.writeEndCode(ao, mode, type);
    }

    private static void writeEndCode(AccessOut ao, int mode, int type) {
        ao.write(29);
        ao.write(47);
        ao.write(mode);
        // Type 7 also appends ESC @, which reinitializes the printer after each block.
        if (type == 7) {//sunmi
            ao.write(27);
            ao.write(64);
        }
    }

    /**
     * 分块打印大的图片
     *
     * @param mrgb     图像的数字
     * @param w        宽度
     * @param imgHeight 高度
     * @param mode     打印模式，倍宽倍高
     */
    public void printImageLarge(int[] mrgb, int w, int imgHeight, int mode, int type) {
        try {
            // Rows per chunk are capped at 384, and at fewer for wide images so that w times rows
            // stays within 24576: w 384 gives 64 and w 576 gives 42.
            int maxHeight = Math.min(384, 24576 / w);
            int remain = imgHeight;
            int off = 0;
            int rgb[] = new int[w * maxHeight];
            int start;
            int mh;
            int h;
            var ao = new AccessOut(1024);
            // Each chunk is rounded down to a multiple of 8, and a remainder under 8 rows is never
            // sent. For w 384 and 100 rows, a 64-row chunk goes first, then 32, leaving 4 rows.
            while (remain > 7) {
                mh = Math.min(remain, maxHeight);
                h = mh / 8;
                h *= 8;//8的倍数
                start = off * w;
                // Only the first w*h entries of the reused chunk buffer are filled, and that is
                // all genBmp reads.
                System.arraycopy(mrgb, start, rgb, 0, w * h);
                VirtualPrinter.genBmp(ao, rgb, w, h, mode, type);
                remain -= h;
                off += h;
            }
            // All chunks are collected in one buffer and written with a single call, so nothing is
            // sent if w is 0 and the division throws.
            this.out.write(ao.getBuf(), 0, ao.size());
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * 写入数据
     *
     * @param data 数据
     */
    public void write(byte[] data) {
        try {
            out.write(data);
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * 驱动打印图像数据
     *
     * @param x   横坐标
     * @param y   纵坐标
     * @param img 数据
     */
    public void printDrvImage(int x, int y, byte[] img) {
    }

    public void setY(int y) {

    }

    /**
     * 添加常量字符串，会在\n字符前后打印出来
     *
     * @param constString CmdConstString
     */
    private void addConstString(CmdConstString constString) {
        if (this.constStrings == null) {
            this.constStrings = new ArrayList<>();
        }
        this.constStrings.add(constString);
    }

    /**
     * 添加常量打印字符串，如果有中文，回出现这行字符打印一行，中文另一行打印的情况
     *
     * @param startOff 打印的开始偏移量
     * @param endOff   打印的结束偏移量
     * @param str      字符串
     */
    public void printConst(int startOff, int endOff, String str) {
        try {
            // Estimates the dot width of a full-width character as 12 per multiplier step, doubled
            // when mode bit 0x20 is set; characters below 255 count half of it. The column budget
            // is half the offset span.
            int fontW = 12 + (increasedWSize * 12);
            if ((this.mode & 0x20) > 0) {
                fontW *= 2;
            }
            int w = (endOff - startOff) / 2;
            int cw = 0;
            float ww;
            int line = 0;
            int pre = 0;
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) < 255) {
                    ww = fontW / 2;
                } else {
                    ww = fontW;
                }
                if ((cw + ww) > w && cw > 0) {
                    // The overflowing character starts the next line, so its width opens the new
                    // count.
                    cw = (int) ww;
                    line++;
                    String subStr = str.substring(pre, i);
                    if (line == 1) {//第1行
                        this.out.write(subStr.getBytes("GBK"));
                    } else {
                        this.addConstString(new CmdConstString(this.increasedWSize, this.increasedHSize, this.mode, startOff, subStr, line));
                    }
                    pre = i;
                } else {
                    cw += ww;
                }
            }
            // pre stays 0 only when no wrap happened, and then the whole string is written at
            // once.
            if (pre == 0) {
                this.out.write(str.getBytes("GBK"));
            } else if (pre < str.length()) {
                this.addConstString(new CmdConstString(this.increasedWSize, this.increasedHSize, this.mode, startOff, str.substring(pre), line + 1));
            }
        } catch (Throwable th) {
            Log.e(TAG, th);
        }
    }

    /**
     * 设置打印模式，和字体大小
     *
     * @param mode       打印模式
     * @param fontWidth  字体宽度0-7
     * @param fontHeight 字体高度0-7
     */
    public final void setModeAndFont(int mode, int fontWidth, int fontHeight) {
        this.setMode(mode);
        this.setFontSize(fontWidth, fontHeight);
    }

    /**
     * 添加分割线
     *
     * @param ve SplitLine绘制
     */
    public void addSplitLine(SplitLineElement ve) {

    }
}
