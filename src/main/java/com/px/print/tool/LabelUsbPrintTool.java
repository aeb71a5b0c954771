/*
 * Prints label tasks on a USB label printer by turning each task into one byte stream and handing
 * it to RawUsbPrint. getLabelPrintData renders the task with DrivePrint and rotates condiment
 * labels with tran90. It then calls getPrintData, which writes label-size and printer settings.
 * printImage appends a BITMAP command with the 1-bit image rows, and getPrintData closes the
 * stream with PRINT. The connection hooks do nothing, because each task is sent as one complete
 * buffer.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;

public class LabelUsbPrintTool extends BasePrintTool {
    public LabelUsbPrintTool(PrintThread printThread) {
        this.printThread = printThread;
    }

    private final PrintThread printThread;
    private static final String TAG = "LabelUsbPrintTool";
    private String printName;

    /**
     * printName is fixed on the first call, so later changes to the IP are ignored; "lusb:LP1"
     * becomes "LP1", and an address without the prefix is used as is.
     */
    private void initName(Print print) {
        String ip = print.getIp();
        if (printName == null) {
            if (ip.startsWith("lusb:")) {
                printName = ip.substring(5);
            } else {
                printName = ip;
            }
        }
    }

    @Override
    public String getPrintType() {
        return "USB标签打印";
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        initName(print);
        // A nonzero result is passed to updateState as the printer state, and the method waits 5 s
        // after a failure or 1.2 s after a success before returning.
        int err = RawUsbPrint.printData(printName, getLabelPrintData(task));
        if (err != 0) {
            printThread.updateState(err);
            Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
            IOTool.safeSleep(5000L);
        } else {
            printThread.updateState(0);
            IOTool.safeSleep(1200L);// 等待打印
        }
        return err == 0;
    }

    @Override
    public void closeConn() {
    }

    @Override
    public void onTaskEmpty(Print print) {
    }

    @Override
    public boolean openBox(Print print) {
        return true;
    }

    /**
     * Writes the whole cmd buffer, including any settings appended earlier, then the raw row
     * bytes. Only the first maxHeight rows of the image are used; a failure is logged and may
     * leave a partial bitmap in out.
     */
    public static void printImage(StringBuilder cmd, AccessOut out, BufferedImage image, int maxHeight) {
        try {
            int w = image.getWidth();
            int hh = Math.min(image.getHeight(), maxHeight);
            Log.d(TAG, "w=%d imgHeight=%d maxHeight=%d", w, image.getHeight(), maxHeight);
            int[] rgb = new int[w * hh];
            image.getRGB(0, 0, w, hh, rgb, 0, w);

            // bytes per row, 8 pixels per byte
            int ww = (w - 1) / 8 + 1;
            Log.d(TAG, "ww=%d hh=%d", ww, hh);
            // The header gives the position 0,0, the width in bytes and the height in rows, and
            // the binary data follows it directly.
            cmd.append("BITMAP ").append(0).append(",").append(0).append(",").append(ww).
                    append(",").append(hh).append(",0,");
            Log.d(TAG, "cmd=\n%s", cmd);
            out.write(cmd.toString().getBytes());

            int p = 0;
            for (int y = 0; y < hh; y++) {
                // p0 walks the current row and p marks the start of the next one, so a byte never
                // mixes pixels from two rows.
                int p0 = p;
                p += w;
                for (int x = 0; x < ww; x++) {
                    int bit = 0;
                    for (int i = 0; i < 8; i++) {
                        // A pixel is dark when alpha exceeds 128 and R+G+B is below 360. Dark
                        // pixels encode as 0 and light ones as 1, so opaque 0xFF808080 (sum 384)
                        // counts as light.
                        boolean dark = ((rgb[p0] >> 24) & 0xFF) > 128
                                && (rgb[p0] & 0xFF) + ((rgb[p0] >> 8) & 0xFF) + ((rgb[p0] >> 16) & 0xFF) < 360;
                        bit = (bit << 1) | (dark ? 0 : 1);
                        if (++p0 >= p) {
                            // A row that ends mid-byte has its remaining low bits filled with 1.
                            // With w=10, the second byte holds two pixels, is shifted left 6 and
                            // OR-ed with 0x3F.
                            bit = (bit << (7 - i)) | ((1 << (7 - i)) - 1);
                            break;
                        }
                    }
                    out.write(bit);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }


    /**
     * is58 selects a 40x30 mm label with at most 238 bitmap rows; otherwise the label is 50x40 mm
     * with 318 rows. The stream holds the settings, any BEEP lines, the bitmap and a final PRINT
     * 1,1.
     */
    public static byte[] getPrintData(BufferedImage img, boolean is58, int beepTime, int beepInterval) {
        int labelWidth = is58 ? 40 : 50;
        int labelHeight = is58 ? 30 : 40;

        StringBuilder cmd = new StringBuilder(128);

        cmd.append("SIZE ").append(labelWidth).append(" mm, ").append(labelHeight)
                .append(" mm\n").append("GAP 2 mm, 0 mm\n").append("DIRECTION 1\n")
                .append("SHIFT 0\n").append("SET PEEL OFF\n");

        cmd.append("SPEED 5.0\n");
        cmd.append("REFERENCE 0,0\n");
        cmd.append("SET CUTTER OFF\n");
        cmd.append("SET PARTIAL_CUTTER OFF\n");
        cmd.append("SET TEAR ON\n");
        cmd.append("OFFSET 0 mm\n");
        cmd.append("DENSITY 12\n");
        cmd.append("CLS\n");

        // beepInterval only gates the beeps; beepTime BEEP lines are written, and the interval
        // itself is not sent.
        if (beepTime > 0 && beepInterval > 0) {
            for (int i = 0; i < beepTime; i++) {
                cmd.append("BEEP\n");
            }
        }
        AccessOut paoOut = new AccessOut(1024);

        printImage(cmd, paoOut, img, is58 ? 238 : 318);

        String end = "\nPRINT 1,1\n";
        paoOut.write(end.getBytes());

        return paoOut.toByteArray();
    }

    /**
     * Type 53 (condiment) is kept and rendered at a fixed height. Every other type is replaced by
     * 31 before the image size and border are looked up.
     */
    public static byte[] getLabelPrintData(PrintTask task) {
        int option = task.getPd().getOption();
        int type = task.getPd().getType();
        boolean isCondiment = type == 53;
        if (!isCondiment) type = 31;
        int w = DrivePrint.getImageWidth(option, type);
        int pd = DrivePrint.getImageBorder(option, type);
        PageView pageView = new PageView(0, pd, w - pd * 2);
        pageView.setScale(2);

        BufferedImage img;
        if (isCondiment) {
            img = toImage(new DrivePrint(true).printConstHeightData(task.getData(), pageView, DrivePrint.getImageHeight(option, type)));
        } else {
            img = toImage(new DrivePrint(true).printData(task.getData(), pageView, 0));
        }
        if (isCondiment) img = tran90(img);
        // Bit 4 of option selects the 58 format, and bits 16-23 hold the beep count (high nibble)
        // and interval (low nibble). For example, 0x00320010 gives is58 true, 3 beeps and an
        // interval of 2.
        boolean is58 = (option & 0x10) > 0;
        int args = (option >> 16) & 0xFF;
        int beepTime = (args >> 4) & 0xF;
        int beepInterval = args & 0xF;
        return getPrintData(img, is58, beepTime, beepInterval);
    }

    /**
     * Rotates 90 degrees counterclockwise into an image h wide and w tall. Output row x is source
     * column w-1-x read top to bottom, so the rightmost source column becomes the top row.
     */
    public static BufferedImage tran90(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] src = new int[w * h];
        int[] dest = new int[w * h];
        BufferedImage ret = new BufferedImage(h, w, 1);
        img.getRGB(0, 0, w, h, src, 0, w);
        int yy = w - 1;
        for (int x = 0, p = 0; x < w; x++, yy--) {
            for (int y = 0, p2 = yy; y < h; y++, p++, p2 += w) {
                dest[p] = src[p2];
            }
        }

        ret.setRGB(0, 0, h, w, dest, 0, h);
        return ret;
    }
}
