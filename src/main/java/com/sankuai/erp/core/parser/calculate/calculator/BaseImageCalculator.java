/*
 * Lays out one image element. It first builds a bitmap, through a fixed-width path when a positive
 * custom width fits the container or a max-width path otherwise. It then aligns the bitmap
 * horizontally unless the layout is absolute. Results are written back into the element's own
 * ReceiptLayout and ReceiptImage, which are returned wrapped as the single element. Subclasses
 * only supply the two bitmap factories, and a null bitmap yields empty data.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * image 测量解释
 *
 */
public abstract class BaseImageCalculator extends AbstractCalculator<CalculateElement, PrintElement> {
    /**
     * Static field with the same name as AbstractCalculator.LOGGER, so code in this class logs
     * under "ImageCalculator".
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("ImageCalculator");

    /**
     * Example: imageWidth 300 in a container of 200 gives 200; a container width of 0 gives 0,
     * which sends getBitmap down the max-width path.
     */
    private int getUserCustomValidImageWidth(PrintElement printElement,int maxWidth) {
        // 用户自定义的图片宽度
        int userCustomImageWidth = printElement.receiptImage.imageWidth;
        // 设置的特殊宽度
        return Math.min(userCustomImageWidth, maxWidth);
    }

    private boolean isUserCustom(int userCustomImageWidth) {
        // Zero or negative widths are not custom.
        return userCustomImageWidth > 0;
    }


    /**
     * 计算打印图片的起点位置
     *
     * @param parentWidth 父容器宽度
     * @param bitmapWidth 子节点的宽度
     * @param receiptImage 样式的对齐信息
     */
    private int xWithAlign(int parentWidth, int bitmapWidth, ReceiptImage receiptImage) {
        int x = 0;
        Align align = receiptImage.align;
        if (align == Align.LEFT) {
            x = 0;
        } else if (align == Align.RIGHT) {
            // When the bitmap is wider than the parent, this x is negative; nothing here clamps
            // it.
            x = parentWidth - bitmapWidth;
        } else {
            // Any align other than LEFT or RIGHT, including null, centers: parent 384 and bitmap
            // 200 give x = 92.
            x = (parentWidth - bitmapWidth) / 2;
        }
        return x;
    }

    /**
     * 计算bitmap
     *
     * @param userCustomImageWidth 自定义图片宽度
     * @param receiptImage        receiptImage
     * @param printReceiptConfig 打印参数
     * @return Bitmap
     */
    private IBitmap getBitmap(int userCustomImageWidth, ReceiptImage receiptImage, PrintReceiptConfig printReceiptConfig) {
        IBitmap bitmap;
        if (isUserCustom(userCustomImageWidth)) {
            // Margin is half the unused receipt width, capped by the image's margin: receipt 384,
            // width 200 gives 92, and an image margin of 40 makes it 40.
            int margin = (printReceiptConfig.getReceiptWidth() - userCustomImageWidth) / 2;
            margin = Math.min(margin, receiptImage.margin);
            bitmap = createBitmapWithFixedWidth(receiptImage, userCustomImageWidth);
            bitmap = BitmapFactory.addBitmapMargin(bitmap, margin);
        } else {
            // The max-width path uses the config's image width, not the container width.
            bitmap = createBitmapWithMaxWidth(receiptImage, printReceiptConfig.getImageWidth());
        }
        return bitmap;
    }


    @Override
    public CalculateReceiptData<CalculateElement> calculateElement(PrintElement printElement, PrintReceiptParams printReceiptParams) {

        PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();

        ReceiptLayout receiptLayout = printElement.receiptLayout;
        // width = 容器宽度.
        int width = receiptLayout.userCustomWidth;
        // Unlike text, a userCustomWidth of 0 is not replaced by the receipt width here, except
        // to align the image.
        int userCustomValidWidth = getUserCustomValidImageWidth(printElement,width);
        IBitmap bitmap;
        int x = 0;
        int y;
        // The bitmap is built before positioning because alignment and height depend on its real
        // size.
        bitmap = getBitmap(userCustomValidWidth, printElement.receiptImage, printReceiptConfig);
        // 如果bitmap 生成失败，return 一个空的 Data。
        if (bitmap == null) {
            LOGGER.error("calculateElement() -> createBitmapWithMaxWidth failure ");
            return new CalculateReceiptData<>();
        }
        int height = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // A container width of 0 aligns against the full receipt width instead.
        x = xWithAlign(width > 0 ? width : printReceiptConfig.getReceiptWidth(), bitmapWidth, printElement.receiptImage);

        // Absolute layouts discard the aligned x and keep their preset x and y; relative ones
        // start at y 0.
        if (receiptLayout.layoutType == LayoutType.ABSOLUTE) {
            x = receiptLayout.x;
            y = receiptLayout.y;
        } else {
            y = 0;
        }
        ReceiptImage receiptImage = printElement.receiptImage;

        receiptLayout.y = y;
        receiptLayout.x = x;
        // Writes the container width back as read, without applying the receipt-width default used
        // for alignment.
        receiptLayout.userCustomWidth = width;
        receiptLayout.measureWidth = bitmap.getWidth();
        receiptLayout.height = height;

        receiptImage.bitmap = bitmap;

        // 记录生成后的宽度 高度
        receiptImage.imageWidth = bitmapWidth;
        receiptImage.imageHeight = height;

        CalculateElement calculateElement = new CalculateElement();
        // elementId comes from the concrete subclass's calculateId.
        calculateElement.elementId = calculateId();
        calculateElement.receiptImage = receiptImage;
        calculateElement.receiptLayout = receiptLayout;
        List<CalculateElement> list = new ArrayList<>();
        list.add(calculateElement);
        CalculateReceiptData<CalculateElement> data = new CalculateReceiptData<>();
        data.setElements(list);
        return data;
    }

    /**
     * 需要提供一个初始的宽度
     *
     * @return Bitmap
     */
    public abstract IBitmap createBitmapWithFixedWidth(ReceiptImage receiptImage, int width);

    /**
     * 需要提供一个 MaxWidth
     *
     * @return Bitmap
     */
    public abstract IBitmap createBitmapWithMaxWidth(ReceiptImage receiptImage, int maxWidth);
}
