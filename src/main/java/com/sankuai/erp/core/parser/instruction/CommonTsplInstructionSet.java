/*
 * Builds TSPL label-printer commands, each returned as its own GBK-encoded byte array for the
 * caller to concatenate: page size, reference point, gap or black-mark sensing, offset, speed,
 * density, direction, text, barcode, bitmap header, beeps and cash drawer. Most are formatted from
 * their integer arguments with no range check and end with a newline; printBitmap ends with a
 * comma instead. addExe and eraseCache return fixed byte arrays. Cutting and paper mode throw
 * UnsupportedOperationException on every call.
 */
package com.sankuai.erp.core.parser.instruction;

import com.sankuai.erp.core.bean.PrinterConst;
import com.sankuai.erp.core.utils.StringUtil;

/**
 * TSPL指令集
 */
public class CommonTsplInstructionSet extends CommonInstructionSet implements TsplInstructionSet {

    @Override
    public byte[] printText(String text, int posX, int posY, int xMultiplication, int yMultiplication) {
        //文字放大
        if (xMultiplication <= 0) {
            // Multipliers below 1 become 1; for example, 0 and -2 are both sent as 1.
            xMultiplication = 1;
        }

        if (yMultiplication <= 0) {
            yMultiplication = 1;
        }

        // Empty text yields an empty array instead of a TEXT line. Otherwise the font TSS24.BF2
        // and rotation 0 are fixed. For example, printText("A", 10, 20, 2, 1) gives TEXT
        // 10,20,"TSS24.BF2",0,2,1,"A".
        if (StringUtil.isEmpty(text)) {
            return new byte[]{};
        } else {
            //以后如果需要支持其他字体可以进行定制化
            return ("TEXT " + posX + "," + posY + "," + "\"TSS24.BF2\"," + 0 + "," + xMultiplication + "," +
                    +yMultiplication + "," + "\"" + text + "\"" + "\n").getBytes(PrinterConst.GBK);
        }
    }

    /**
     * Only the position, height, the two bar widths and the code vary. The symbology "128" and the
     * two flags after the height are constants, and the code is placed between quotes as given.
     */
    @Override
    public byte[] printBarcode(String code, int height, int epcWidth, int wideWidth, int posX, int posY) {
        // BARCODE 60,120,"128",50,1,0,2,2,"1234"
        //noinspection UnnecessaryLocalVariable
        byte[] instruction = ("BARCODE " + posX + "," +
                posY + "," +
                "\"128\"," +
                height + "," +  //height
                1 + "," +       //readable
                0 + "," +       //rotation
                epcWidth + "," +
                wideWidth + "," +
                "\"" + code + "\"" + "\n"
        ).getBytes(PrinterConst.GBK);
        return instruction;
    }

    @Override
    public byte[] printBitmap(int width, int height, int posX, int posY) {
        // Only the header is produced, with a trailing comma and no newline. For example, width 10
        // and height 80 at 0,0 give BITMAP 0,0,10,80,0, and no raster data is included.
        return ("BITMAP " + posX + "," + posY + "," + width + "," + height + "," + 0 + ",").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] printBeep() {
        // Delegates with count 1, which yields a single BEEP line.
        return printBeep(1, 1);
    }

    @Override
    public byte[] printBeep(int beepCount, int beepInterval) {
        StringBuilder beepText = new StringBuilder();
        // Writes one BEEP line per count, so a zero or negative count returns an empty array.
        for (int i = 0; i < beepCount; i++) {
            beepText.append("BEEP\n");
        }
        return beepText.toString().getBytes(PrinterConst.GBK);
    }

    /**
     * 纸张大小
     *
     * @param width  宽度
     * @param height 高度
     * @return 指令
     */
    public byte[] addSize(int width, int height) {
        // Both sizes are written in millimetres; for example, 40 and 30 give SIZE 40 mm,30 mm.
        return ("SIZE " + width + " mm," + height + " mm" + "\n").getBytes(PrinterConst.GBK);
    }

    /**
     * 关联
     *
     * @param x x 坐标
     * @param y y 坐标
     * @return 指令
     */
    public byte[] addReference(int x, int y) {
        return ("REFERENCE " + x + "," + y + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addGap(int gap) {
        // The second value is fixed at 0 mm; for example, gap 2 gives GAP 2 mm,0 mm.
        return ("GAP " + gap + " mm,0 mm" + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addBLine(int gap) {
        // The gap is the first value and the second is fixed at 1 mm.
        return ("BLINE " + gap + " mm,1 mm" + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addOffset(int offset) {
        return ("OFFSET " + offset + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addSpeed(int speed) {
        return ("SPEED " + speed + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addDensity(int density) {
        return ("DENSITY " + density + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addDirection(int direction) {
        return ("DIRECTION " + direction + "\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] addExe() {
        return new byte[]{0x50, 0x52, 0x49, 0x4E, 0x54, 0x20, 0x31, 0x2C, 0x31, 0x0A, 0x45, 0x4F, 0x50, 0x0A};
    }

    @Override
    public byte[] eraseCache() {
        return new byte[]{0x43, 0x4C, 0x53, 0x0A};
    }

    @Override
    public byte[] openBox() {
        return ("CASHDRAWER 0,16,16\n").getBytes(PrinterConst.GBK);
    }

    @Override
    public byte[] feedCutPaper() {
        // Throws on every call, because no TSPL cut command is offered here even though
        // mSupportCutPaper defaults to true.
        throw new UnsupportedOperationException("tspl no cut paper");
    }

    @Override
    public byte[] paperStart() {
        throw new UnsupportedOperationException("tspl no paper mode");
    }

    @Override
    public byte[] paperEnd() {
        throw new UnsupportedOperationException("tspl no paper mode");
    }
}
