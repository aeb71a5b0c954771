/*
 * Writes TSPL label commands into one in-memory stream. init writes the label setup and clears the
 * printer's image buffer: size, optional gap and black line, beep, speed, density, direction,
 * offset and reference point. Each appended image or text adds one positioned command. toData
 * appends the execute command and returns all bytes, and destroy empties the stream for reuse.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.utils.BitmapUtil;
import com.sankuai.erp.core.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: tspl编码转换器
 */
public class TsplDataConverter implements DataConverter<byte[]> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("TsplDataConverter");

    /**
     * 最终输出
     */
    public ByteArrayOutputStream out;


    public final TsplInstructionSet mTsplInstructionSet;

    public TsplDataConverter(TsplInstructionSet tsplInstructionSet) {
        out = new ByteArrayOutputStream();
        mTsplInstructionSet = tsplInstructionSet;
    }


    @Override
    public void init(ReceiptInitParameter parameter, int totalHeight, int pixel) {
        //设置打印纸大小信息
        write(mTsplInstructionSet.addSize(parameter.getWidth(), parameter.getHeight()));

        //设置间距
        if (parameter.getGap() != 0) {
            write(mTsplInstructionSet.addGap(parameter.getGap()));
        }
        //设置黑线
        if (parameter.getBline() != 0) {
            write(mTsplInstructionSet.addBLine(parameter.getBline()));
        }

        //打印蜂鸣
        write(mTsplInstructionSet.printBeep(parameter.beepConut, 0));

        //打印速度
        write(mTsplInstructionSet.addSpeed(parameter.getSpeed()));

        //打印浓度
        write(mTsplInstructionSet.addDensity(parameter.getDensity()));

        //打印方向（镜像）.
        write(mTsplInstructionSet.addDirection(parameter.getDirection()));

        //偏移量.
        write(mTsplInstructionSet.addOffset(parameter.getOffset()));

        //参考原点.
        write(mTsplInstructionSet.addReference(parameter.getX(), parameter.getY()));

        //清除图片缓存
        write(mTsplInstructionSet.eraseCache());

    }

    @Override
    public void appendBitmap(ReceiptImage image, ReceiptLayout layout) {
        IBitmap iBitmap = image.bitmap;
        // The image and its bitmap must be non-null.
        int width = iBitmap.getWidth();
        int height = iBitmap.getHeight();
        // Bytes per row, rounding a partial byte up: width 200 gives 25, while width 203 gives 25
        // + 1 = 26.
        final int widthByteSize = width / 8 + (width % 8 > 0 ? 1 : 0);

        //在x，y 坐标处打印图片
        write(mTsplInstructionSet.printBitmap(widthByteSize, height, layout.x, layout.y));

        //图片数据转换为灰色点阵图数据
        write(BitmapUtil.tsplGrayBitmap(iBitmap, height));

        //打印结束，换行
        write("\n".getBytes());

    }

    @Override
    public void appendText(ReceiptText receiptText, ReceiptLayout layout) {

        //获取当前字体信息
        PrintFont printFont = receiptText.printFont;

        String content = receiptText.content;

        // Font scales are truncated to int, so 1.9 becomes 1; unlike the ESC converter, no upper
        // clamp is applied.
        write(mTsplInstructionSet.printText(content, layout.x, layout.y,
                (int) printFont.xFontScale, (int) printFont.yFontScale));
    }

    @Override
    public byte[] toData() {
        // The stream is not cleared here, so each toData call appends another execute command and
        // returns everything written since the last reset.
        write(mTsplInstructionSet.addExe());
        return out.toByteArray();
    }

    @Override
    public void destroy() {
        // Resets instead of closing, so the same instance can write a new label after another
        // init.
        out.reset();
    }

    /**
     * 写入数据
     *
     * @param data 待写入数据
     */
    public void write(byte[] data) {
        if (ByteUtil.isEmpty(data)) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException ioException) {
            LOGGER.error("ByteArrayOutputStream write fault");
        }
    }
}
