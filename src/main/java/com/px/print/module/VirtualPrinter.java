/*
 * Turns print operations into command bytes written straight to an OutputStream: GBK text, mode,
 * font size, alignment, position, paper moves and cuts, a fixed openBox sequence and column-major
 * bitmaps. Mode, font size and gravity are cached in fields, so their setters write bytes only on
 * a change. printConst wraps text that overflows a column: it writes the first line at once and
 * queues later lines as CmdConstString entries. print emits those queued lines the next time it
 * writes a string containing a newline. Each method that writes to the stream catches Throwable
 * and logs it, so callers never see I/O failures.
 */
package com.px.print.module;

import com.px.print.element.SplitLineElement;

import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.ByteBuffer2;

/**
 * <p>说明：逻辑打印机.把一些打印指令打印到io
 */
public class VirtualPrinter {

    public static final String TAG = "VirtualPrinter";

    /**
     * Packs the image column by column, each byte holding 8 vertically adjacent pixels with the
     * top one in the high bit. Width and height are truncated to multiples of 8, so width 100
     * sends 12 bytes' worth, 96 columns. The end code is appended after the image.
     */
    public static void genBmp(ByteBuffer2 out, int[] pixels, int width, int height, int feed, int cutPaper) {
        int xLen = width / 8;
        int yLen = height / 8;
        out.write(0x1d);
        out.write(0x2a);
        out.write(xLen);
        out.write(yLen);
        int columns = xLen * 8;
        // The loop update resets index to the top pixel of the next column; inside a column, each
        // step adds width to move down one row.
        for (int i = 0, index = 0; i < columns; i++, index = i) {
            for (int j = 0; j < yLen; j++) {
                int outData = 0;
                for (int k = 0; k < 8; k++) {
                    int color = pixels[index];
                    int val = (color >> 24) & 0xff;
                    if (val > 128) {
                        val = (color & 0xff) + ((color >> 8) & 0xff) + ((color >> 16) & 0xff);
                        outData = outData << 1 | (val < 360 ? 1 : 0);
                    } else {
                        outData = outData << 1;
                    }
                    index += width;
                }
                out.write(outData);
            }
        }
        writeEndCode(out, feed, cutPaper);
    }

    /**
     * Uses the same header and column packing as genBmp, but into a new buffer and without an end
     * code, so the caller adds the trailing command.
     */
    public static ByteBuffer2 genBmpXinye(int[] pixels, int width, int height) {
        int xLen = width / 8;
        int yLen = height / 8;
        ByteBuffer2 out = new ByteBuffer2(xLen * yLen + 4 + 16);
        out.write(0x1d);
        out.write(0x2a);
        out.write(xLen);
        out.write(yLen);
        int columns = xLen * 8;
        for (int i = 0, index = 0; i < columns; i++, index = i) {
            for (int j = 0; j < yLen; j++) {
                int outData = 0;
                for (int k = 0; k < 8; k++) {
                    int color = pixels[index];
                    int val = (color >> 24) & 0xff;
                    if (val > 128) {
                        val = (color & 0xff) + ((color >> 8) & 0xff) + ((color >> 16) & 0xff);
                        outData = outData << 1 | (val < 360 ? 1 : 0);
                    } else {
                        outData = outData << 1;
                    }
                    index += width;
                }
                out.write(outData);
            }
        }
        return out;
    }

    public static void writeEndCode(ByteBuffer2 out, int feed, int cutPaper) {
        out.write(0x1d);
        out.write(0x2f);
        out.write(feed);
        // Only cutPaper 7 adds the extra two bytes; any other value writes just the feed command.
        if (cutPaper == 7) {
            out.write(0x1b);
            out.write(0x40);
        }
    }

    /**
     * Queue of wrapped continuation lines from printConst; it stays null until the first overflow
     * and is drained by print.
     */
    public ArrayList<CmdConstString> constStrings;
    public final OutputStream out;


    public VirtualPrinter(OutputStream out) {
        this.out = out;
        this.constStrings = null;
        this.resetPrint(out);
        // Field initialisers run before this body, so gravity 0 and mode 1 differ from 48 and 0,
        // and both setters always emit their commands at construction.
        setGravity(48);
        setMode(0);
    }

    public void resetPrint(OutputStream out) {

    }

    public void beep(int paper, int paperTime) {
        final int SOH = 1;
        try {
            byte[] buf = {
                    0x1b, 0x43, (byte) paper, (byte) paperTime, SOH
            };
            out.write(buf);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    /**
     * The cut argument is written as the final byte of the cut command.
     */
    public VirtualPrinter cutPaper(int cut) {
        try {
            out.write(0x1d);
            out.write(0x56);
            out.write(0x42);
            out.write(cut);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    public VirtualPrinter movePaper(int val) {
        try {
            out.write(0x1b);
            out.write(0x4a);
            out.write(val);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    /**
     * Public and mutable array; openBox writes its current contents as they are.
     */
    public static final byte[] openBoxData = {0x1b, 0x70, 0x00, 0x32, 0x32};

    public VirtualPrinter openBox() {
        try {
            this.out.write(openBoxData);

        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    public VirtualPrinter print(String str) {
        try {
            this.out.write(str.getBytes("GBK"));
            if (constStrings != null && constStrings.size() > 0 && str.contains("\n")) {
                CmdConstString next;
                for (int l = 2; constStrings.size() > 0; l++) {
                    boolean have = false;
                    for (int i = 0; i < constStrings.size(); i++) {
                        next = constStrings.get(i);
                        if (next.getLine() == l) {
                            // The post-decrement makes the loop recheck the element that shifted
                            // into the removed slot.
                            constStrings.remove(i--);
                            // Restores the mode, size and offset saved when the line was queued;
                            // this also changes the cached mode and size for any text printed
                            // afterwards.
                            setModeAndFont(next.getMode(), next.getIncreasedWSize(), next.getIncreasedHSize());
                            setPosition(next.getOff());
                            out.write(next.getStr().getBytes("GBK"));
                            have = true;
                        }
                    }
                    if (have) {
                        this.out.write('\n');
                    }
                }
            }
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    public void printBmp(int feedPaperCutter) {
        try {
            out.write(new byte[]{0x1d, 0x2f, (byte) feedPaperCutter});
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    public void printConst(int x, int width, String str) {

        try {
            final int defaultWidth = 12;
            int pw = defaultWidth + (increasedWSize * defaultWidth);
            if ((this.mode & 0x20) > 0) {
                pw *= 2;
            }
            String buf;
            int dw = (width - x) / 2;
            int line = 0, start = 0;
            int wd = 0;
            float cw;
            for (int i = 0; i < str.length(); i++) {
                cw = wd + ((str.charAt(i) < 255) ? pw / 2 : pw);
                // The wd > 0 test keeps at least one character per line, even when that character
                // alone exceeds the limit.
                if (cw > dw && wd > 0) {
                    line++;
                    buf = str.substring(start, i);
                    if (line == 1) {
                        out.write(buf.getBytes("GBK"));
                    } else {
                        // Later lines keep the current size, mode and x, so print can restore them
                        // when it writes the queued line.
                        addConstString(new CmdConstString(this.increasedWSize, this.increasedHSize, this.mode, x, buf, line));
                    }
                    start = i;
                    wd = (str.charAt(i) < 255) ? pw / 2 : pw;
                } else {
                    wd = (int) cw;
                }
            }
            // start 0 means nothing overflowed, so the whole string is written directly; otherwise
            // the remainder is queued as the last line.
            if (start == 0) {
                this.out.write(str.getBytes("GBK"));
            } else if (start < str.length()) {
                addConstString(new CmdConstString(this.increasedWSize, this.increasedHSize, this.mode, x, str.substring(start), ++line));
            }

        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    public void printDrvImage(int w, int h, byte[] rgb) {
    }

    /**
     * type is written as the trailing byte of printBmp, after the packed image.
     */
    public void printImage(int[] rgb, int width, int height, int type) {
        try {
            ByteBuffer2 out = genBmpXinye(rgb, width, height);
            this.out.write(out.getBytes(), 0, out.getLength());
            printBmp(type);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    public void printImageLarge(int[] rgb, int width, int height, int paper, int cutPaper) {
        try {
            // Band height is capped by a 24 KB pixel budget and by 384 rows: width 384 gives 64
            // rows per band.
            final int MAX_SIZE = 24 * 1024;
            final int line = Math.min(384, MAX_SIZE / width);
            int[] buf = new int[width * line];
            ByteBuffer2 bg = new ByteBuffer2(1024);
            for (int y = 0, rl, s, e; height > 7; y += rl, height -= rl) {
                // Bands are rounded down to whole 8-row groups, and the loop stops when fewer than
                // 8 rows remain: height 150 with 64-row bands sends 64, 64 and 16 rows, and the
                // last 6 rows are not sent.
                rl = Math.min(height, line) / 8 * 8;
                s = y * width;
                e = s + width * rl;
                System.arraycopy(rgb, s, buf, 0, e - s);
                // genBmp appends an end code after every band, and all bands collect in bg and are
                // written to the stream in one call.
                genBmp(bg, buf, width, rl, paper, cutPaper);
            }
            out.write(bg.getBytes(), 0, bg.getLength());
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }

    public VirtualPrinter printN() {
        try {
            this.out.write('\n');
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    public VirtualPrinter setFontSize(int sizeMulti) {
        return setFontSize(sizeMulti, sizeMulti);
    }

    public void setY(int y) {
    }

    public int gravity = 0;

    public VirtualPrinter setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            try {
                out.write(27);// /x1B
                out.write(97);
                out.write(gravity);
            } catch (Throwable ex) {
                AppLog.error(TAG, ex);
            }
        }
        return this;
    }

    public int mode = 1;

    /**
     * After writing mode itself, the method maps its bits onto a second command byte: 0x10 gives
     * 8, 0x20 gives 4 and 0x80 gives 0x80, so mode 0x30 sends 12.
     */
    public VirtualPrinter setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            try {
                out.write(27);// /x1B
                out.write(33);// /x21
                out.write(mode);
                int n = 0;
                if ((mode & 0x10) > 0) {
                    n = 8;
                }
                if ((mode & 0x20) > 0) {
                    n |= 4;
                }
                if ((mode & 0x80) > 0) {
                    n |= 0x80;
                }
                out.write(28);// /x1C
                out.write(33);// /x21
                out.write(n);
            } catch (Throwable ex) {
                AppLog.error(TAG, ex);
            }
        }
        return this;
    }

    public final void setModeAndFont(int mode, int w, int h) {
        setMode(mode);
        setFontSize(w, h);
    }

    public int increasedWSize = 0;
    public int increasedHSize = 0;

    public VirtualPrinter setFontSize(int w, int h) {
        // Values outside 0..7 fall back to 0 rather than to the nearest bound, so 9 becomes 0.
        if (w < 0 || w > 7) {
            w = 0;
        }
        if (h < 0 || h > 7) {
            h = 0;
        }
        // isSPRT forces the command to be re-sent even when the cached sizes match.
        if (increasedWSize != w || increasedHSize != h || isSPRT) {
            this.increasedWSize = w;
            this.increasedHSize = h;
            try {
                out.write(29);// /x1D
                out.write(33);// /x21
                // Width goes in the high nibble and height in the low nibble: w 1, h 1 sends 0x11.
                out.write(increasedWSize << 4 | increasedHSize);
            } catch (Throwable ex) {
                AppLog.error(TAG, ex);
            }
        }
        return this;
    }

    public VirtualPrinter setPosition(int position) {
        try {
            out.write(0x1B);
            out.write(0x24);   // 设置水平方向打印绝对位置
            // The position is sent low byte first: 300 sends 0x2C then 0x01.
            out.write(position);
            out.write(position >> 8);

        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        return this;
    }

    public boolean isSPRT = false;//is SPRT printer


    public void setSPRT(boolean isSPRT) {
        this.isSPRT = isSPRT;
    }


    /**
     * Creates the queue on the first wrapped line, which lets print treat a null queue as empty.
     */
    private void addConstString(CmdConstString str) {

        if (constStrings == null) {
            constStrings = new ArrayList<CmdConstString>();
        }
        constStrings.add(str);
    }

    public void addSplitLine(SplitLineElement splitLine) {
    }

    public void write(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
    }
}
