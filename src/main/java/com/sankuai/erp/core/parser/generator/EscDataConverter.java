/*
 * Builds ESC command bytes straight from text and images into one in-memory stream. The last
 * alignment, font deformation, scales and bold flag written are remembered, so appendText emits an
 * alignment or font command only when one of them changes. Images always emit their alignment.
 * toData returns everything written so far and empties the stream, while init clears only the
 * remembered alignment and deformation, keeping the last scale and bold values.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.FontDeformation;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.utils.BitmapUtil;
import com.sankuai.erp.core.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: esc编码转换器
 */
public class EscDataConverter implements DataConverter<byte[]> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("EscDataConverter");

    /**
     * 最终输出
     */
    public final ByteArrayOutputStream out;

    public final EscInstructionSet mInstructionSet;

    /**
     * 上一次字体
     */
    public FontDeformation lastFont = null;

    /**
     * 上次对齐方式
     */
    public Align lastAlign = null;

    /**
     * 上次字体缩放
     */
    public int lastFontX = 0;

    /**
     * 上次字体缩放
     */
    public int lastFontY = 0;

    /**
     * 上次是否加粗
     */
    private boolean lastBold = false;

    public EscDataConverter(EscInstructionSet instructionSet) {
        mInstructionSet = instructionSet;
        out = new ByteArrayOutputStream();
    }

    @Override
    public void init(ReceiptInitParameter receiptInitParameter, int totalHeight, int pixel) {
        //初始化当前对齐方式
        lastAlign = null;
        lastFont = null;
    }

    @Override
    public void appendBitmap(ReceiptImage image, ReceiptLayout layout) {
        Align align = image.align;
        IBitmap iBitmap = image.bitmap;
        // An image always writes its alignment and ends with a line feed, and lastAlign is
        // updated.
        write(fontAlign(align));
        lastAlign = align;
        // Encodes the image at its full width; both image and image.bitmap must be non-null, since
        // they are dereferenced here.
        write(BitmapUtil.imageToEscInstruction(iBitmap, mInstructionSet, iBitmap.getWidth()));
        feedLine();
    }

    @Override
    public void appendText(ReceiptText receiptText, ReceiptLayout layout) {
        //当前对齐方式
        Align align = receiptText.align;

        //获取当前字体信息
        PrintFont printFont = receiptText.printFont;

        //字体变形
        FontDeformation fontDeformation = printFont.fontDeformation;

        //是否加粗
        boolean pageBold = printFont.bold;

        //字体X缩放
        int pageFontX = getFontScale(printFont.xFontScale);

        //字体Y缩放
        int pageFontY = getFontScale(printFont.yFontScale);

        String content = receiptText.content;

        //当前对齐与上个不同则更新对齐指令
        if (lastAlign != align) {
            write(fontAlign(align));
            lastAlign = align;
        }

        //当前字体与上个不同则更新字体指令
        if (lastFont != fontDeformation || lastFontX != pageFontX || lastFontY != pageFontY
                || lastBold != pageBold) {
            // One command carries X scale, Y scale and bold together, so a change in any of the
            // four tracked values rewrites all three. The deformation is only compared, never
            // passed.
            write(mInstructionSet.font(pageFontX, pageFontY, pageBold));
            lastFont = fontDeformation;
            lastBold = pageBold;
            lastFontX = pageFontX;
            lastFontY = pageFontY;

        }

        //输出内容
        appendString(content);
        //布局要求换行时换行
        if (layout.feedLine) {
            feedLine();
        }
    }

    @Override
    public byte[] toData() {
        // Because the stream is reset after copying, a second toData with no new appends returns
        // an empty array.
        byte[] tmpByte = out.toByteArray();
        //重置缓冲区
        out.reset();
        return tmpByte;
    }

    @Override
    public void destroy() {
        try {
            // Closing a ByteArrayOutputStream has no effect, so the stream can still be written
            // after destroy.
            out.close();
        } catch (IOException e) {
            LOGGER.error("ByteArrayOutputStream close fault");
        }
    }

    /**
     * Clamps to at most 8 and truncates toward zero: 2.7 gives 2, 12 gives 8, and 0.5 gives 0.
     */
    private int getFontScale(float font) {
        if (font > 8) {
            return 8;
        }
        return (int) font;
    }

    private void appendString(String data) {
        try {
            // Text is encoded as GBK. If encoding fails, the error is logged and no bytes are
            // written for this text, while the caller's line feed still runs.
            write(data.getBytes("GBK"));
        } catch (Exception e) {
            LOGGER.error("failed to convertToData string to GBK byte, errorMsg", e);
        }
    }

    private void feedLine() {
        write(mInstructionSet.feedLine());
    }

    private byte[] fontAlign(Align align) {
        byte[] opt;
        // LEFT and any unlisted value both select left alignment; a null align throws, since
        // switching on a null enum does.
        switch (align) {
            case CENTER:
                opt = mInstructionSet.center();
                break;
            case RIGHT:
                opt = mInstructionSet.right();
                break;
            case LEFT:
            default:
                opt = mInstructionSet.left();
        }
        return opt;
    }

    /**
     * 当前输出流写入指令
     *
     * @param data 指令
     */
    public void write(byte[] data) {
        // Data that ByteUtil judges empty is skipped, so a command method that returns nothing
        // adds no bytes.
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
