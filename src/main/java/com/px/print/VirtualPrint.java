/*
 * Renders a stream of printer command bytes as a page image, so print data can be previewed rather
 * than sent to a device. printData resets part of the state, clears the PrintPageView, and then
 * calls readLine until the input is used up; it prints each returned line and returns
 * ppv.toImg(0). readLine gathers text bytes and acts on escape (0x1b) and 29-prefixed commands as
 * they arrive, flushing pending text straight to the view. Alignment, sizes, font option,
 * horizontal offset and the stored image live in instance fields, so they carry from one readLine
 * call to the next. The static print method hands the data to DrivePrint and uses none of this
 * state.
 */
package com.px.print;

import com.px.print.module.DrivePrint;
import com.px.print.module.PrintPageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.Color;
import unnamed.IoUtils;

public class VirtualPrint {

    public static final String TAG = "VirtualPrint";
    /**
     * Size step per width multiplier: the font size passed on is 12 + increasedWSize * FSIZE, so a
     * width factor of 1 gives 24.
     */
    public static final int FSIZE = 12;

    /**
     * Stateless shortcut that hands everything to DrivePrint with 0 and false; the parsing below
     * is not involved.
     */
    public static BitmapHolder print(byte[] data){
        return DrivePrint.print(data, 0, false);
    }

    //对齐方式：0左对齐，1居中对齐，2右对齐
    public int alignment = 0;

    /**
     * Set from the two nibbles of a 29 '!' command; only the width value goes into the font size
     * passed to the view.
     */
    public int increasedWSize = 0;
    public int increasedHSize = 0;
    /**
     * Raw byte from an ESC '!' command, passed with every print call; printData does not reset it,
     * so it carries over between calls on one instance.
     */
    public int fontOption = 0;

    /**
     * Image bytes from a 29 '*' command, kept across lines until the next such command and drawn
     * by 29 '/'.
     */
    public byte[] img;
    public int imgw;
    public int imgh;
    /**
     * Horizontal position from ESC '$'; it is halved when passed to the view and reset to 0 after
     * each flushed line.
     */
    public int off = 0;

    /**
     * Returns the text gathered since the last flush, decoded as GBK. Commands met in the middle
     * print the pending text themselves and set len back to 0. Cash drawer, cut and image commands
     * end the line early, so the caller may receive an empty string.
     */
    private String readLine(InputStream is, byte[] buf, PrintPageView ppv){

        int read = -1;
        int len = 0;
        int bufLen = buf.length;
        try {
            while ((read = is.read()) != -1) {
                if (read == '\n'){
                    break;
                }else if (read == '\r') {
                    // A '\n' right after '\r' is consumed too, so "\r\n" counts as one line end.
                    is.mark(1);
                    if (is.read() != '\n') {
                        is.reset();
                    }
                    break;
                }else if (read == 0x1b) {//处理控制符
                    read = is.read();
                    if (read == 'a') {//对齐方式  0左对齐，1居中对齐，2右对齐
                        read = is.read();
                        // Both the ASCII digit and the raw value are accepted: '1' (0x31) or 1
                        // centres the text, and any other byte leaves alignment unchanged.
                        if (read == '0' || read == 0) {
                            this.alignment = 0;
                        }else if (read == '1' || read == 1){
                            this.alignment = 1;
                        }else if (read == '2' || read == 2){
                            this.alignment = 2;
                        }
                    } else if (read == 'J') {//走纸
                        // The pending text is printed as a full line before the page moves n/8
                        // units; for example, n = 24 moves it 3.
                        read = is.read() & 0xff;
                        try {
                            ppv.println(new String(buf, 0, len, "GBK"), 12 + increasedWSize * FSIZE, this.off/2, this.alignment, Color.BLACK, fontOption);
                            this.off = 0;
                            ppv.movePage(read/8);
                        } catch (Exception e) {
                        }
                        len = 0;
                    }else if (read == 'p'){//开钱箱
                        // Three parameter bytes are consumed but not used; a red marker message is
                        // drawn in place of the drawer action.
                        is.read();
                        is.read();
                        is.read();
                        //打印开钱箱信息 ======开钱箱======
                        ppv.printMessage("======开钱箱======", 16, Color.RED);
                        break;
                    }else if (read == '!') {//字符样式
                        // Pending text is flushed first so it keeps the style it was written in.
                        if (len > 0) {
                            try {
                                ppv.print(new String(buf, 0, len, "GBK"), 12 + increasedWSize * FSIZE, this.off / 2, Color.BLACK, this.fontOption);
                            } catch (Exception e) {
                            }
                        }
                        len = 0;
                        read = is.read();
                        this.fontOption = read & 0xff;
                    } else if (read == '$') {//绝对定位
                        // Two bytes, low byte first: 0x40 0x01 gives 320, which is later passed to
                        // the view as 160.
                        read = is.read() & 0xff | (is.read() & 0xff) << 8;
                        try {
                            // The text before the command is printed at the old offset, and only
                            // then is the new offset stored.
                            ppv.print(new String(buf, 0, len, "GBK"), 12 + increasedWSize * FSIZE, this.off / 2, Color.BLACK, this.fontOption);
                            this.off = read;
                        } catch (Exception e) {
                        }
                        len = 0;
                    }
                }else if (read == 29){
                    read = is.read() ;
                    if (read == 'V'){ //切纸
                        // The two parameter bytes of the cut command are skipped.
                        is.read() ;
                        is.read() ;
                        //打印切纸信息 ======切纸======
                        ppv.printMessage("======切纸======", 16, Color.RED);
                        break;
                    }else if (read == '*'){ //底图命令
                        // Width and height are single bytes (0–255), and the buffer holds imgw *
                        // imgh * 8 bytes; 2 and 3 give 48 bytes, which readFully fills from the
                        // stream.
                        imgw = is.read();
                        imgh = is.read();
                        img = new byte[imgw * imgh * 8];
                        IoUtils.readFully(is, img);
                        break;
                    }else if(read == '!'){ //尺寸
                        if (len > 0) {
                            try {
                                String text = new String(buf, 0, len, "GBK");
                                // A positioned print is used only when an offset is pending, and
                                // that offset is then cleared.
                                if (this.off > 0) {
                                    ppv.print(text, 12 + increasedWSize * FSIZE, this.off / 2, Color.BLACK, this.fontOption);
                                    this.off = 0;
                                } else {
                                    ppv.print(text, 12 + increasedWSize * FSIZE, Color.BLACK, this.fontOption);
                                }
                                len = 0;
                            } catch (Exception e) {
                            }
                        }
                        /**
                         * 0 普通
                         * 0x01 0000 0001
                         * 0x10 0001 0000
                         * 0x11 0001 0001
                         * 前四位为设置的宽放大比例，后四位为高
                         */
                        read = is.read() ;
                        // The upper nibble is width and the lower is height: 0x11 gives 1 and 1,
                        // and 0x10 gives 1 and 0.
                        this.increasedWSize = (read & 0xFF) >> 4;
                        this.increasedHSize = read & 0x0F;
                        // Reading goes on within the same line, unlike the cut and image commands,
                        // which end it.
                        continue;
                    }else if(read == '/'){ //底图命令
                        // The byte read here is passed unchanged to printImg, together with the
                        // image stored by the last 29 '*' command.
                        int S = is.read();
                        ppv.printImg(img, imgw, imgh, S, alignment, this.off);
                        this.off = 0;
                        break;
                    }

                }else {
                    // Once buf is full (1024 bytes from printData), further bytes are dropped with
                    // an error logged, and parsing goes on.
                    if ((len < bufLen)) {
                        buf[len++] = (byte) read;
                    }else {
                        AppLog.error(TAG, "readLine buf size too small");

                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the read, but the text gathered so far is still returned below.
            AppLog.error(TAG, e);
        }
        // Null is returned only at end of stream with nothing pending; an empty line returns "" so
        // that it is still printed.
        if (read == -1 && len == 0) {
            return null;
        }

        try {
            return new String(buf, 0, len, "GBK");
        } catch (Exception e) {
            // The platform default charset is used if GBK decoding throws.
            return new String(buf, 0, len);
        }
    }

    /**
     * Alignment, size and position are reset and the page is cleared before parsing. Returns null
     * for empty data; when the stream ends after a command, the page rendered so far is returned.
     */
    public BitmapHolder printData(byte[] binaryData, PrintPageView ppv){
        try {
            alignment = 0;
            increasedWSize = 0;
            increasedHSize = 0;
            off = 0;
            ppv.clear();
            InputStream is = new ByteArrayInputStream(binaryData);
            String line;
            // One buffer is reused for every line, which caps each line at 1024 bytes.
            byte[] buf = new byte[1024];
            do {
                line = readLine(is, buf, ppv);
                if (line == null) {
                    // When the stream ends with no pending text, empty input gives null and any
                    // other input gives the page rendered so far.
                    return binaryData.length == 0 ? null : ppv.toImg(0);
                }
                // Each line uses the alignment and width in effect once readLine returns, so a
                // command inside a line affects the whole line.
                ppv.println(line, 12 + increasedWSize * FSIZE, this.off/2, alignment, Color.BLACK, fontOption);
                this.off = 0;
            }while(is.available() >= 1);
            return ppv.toImg(0);
        } catch (IOException e) {

        }
        return null;
    }
}
