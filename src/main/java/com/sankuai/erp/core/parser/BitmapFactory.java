package com.sankuai.erp.core.parser;

import com.sankuai.erp.core.bean.IBitmap;

/**
 * @Description: 图片处理工具类
 */
public class BitmapFactory {

    /**
     * Set through init. Every public method here reaches checkArgs before it uses this field, so
     * any call made before init throws IllegalStateException.
     */
    public static IFactory mFactory;

    /**
     * 增加Bitmap/Image 的左右padding
     *
     * @param image   原图片
     * @param padding 边距，小于等于0时直接返回原图片
     * @return Bitmap/Image
     */
    public static IBitmap addBitmapMargin(IBitmap image, int padding) {
        // This check comes before the padding test, so a call that would change nothing still
        // throws when no factory is set.
        checkArgs();
        if (padding <= 0) {
            return image;
        }
        return mFactory.addBitmapMargin(image, padding);
    }

    public static void checkArgs() {
        if (mFactory == null) {
            throw new IllegalStateException("No ImageTool ！ You must onInit an ImageTools");
        }
    }

    /**
     * 创建Image/Bitmap
     * @param image 底层图片
     * @return Bitmap/Image 对象
     */
    public static IBitmap createBitmap(IBitmap image) {
        checkArgs();
        return mFactory.createBitmap(image);
    }

    /**
     * 创建Image/Bitmap
     *
     * @param width  图像宽度
     * @param height 图像高度
     * @param source 每个像素值
     * @return Bitmap/Image
     */
    public static IBitmap createGrayBitmap(int width, int height, int[] source) {
        checkArgs();
        return mFactory.createGrayBitmap(width, height, source);
    }


    /**
     * 初始化ImageFactory
     *
     * @param factory 工厂
     */
    public static void init(IFactory factory) {
        // Null is accepted here, and every later call then fails in checkArgs.
        mFactory = factory;
    }

    /**
     * 旋转Bitmap
     *
     * @param bitmap  bitmap 旋转的对象
     * @param width   bitmap的宽度
     * @param height  bitmap的高度
     * @param degrees 旋转角度，仅支持90、180、270
     * @return 旋转后的位图，角度不支持时返回null
     */
    public static IBitmap rotateBitmap(int[] bitmap, int width, int height, float degrees) {
        checkArgs();
        if (bitmap == null) {
            return null;
        }
        IBitmap result;
        // The angle is compared exactly, so values such as 90.5 or -90 fall through and return
        // null.
        if (90.0f == degrees) {
            result = rotateBitmap90(bitmap, width, height);
        } else if (180.0f == degrees) {
            result = rotateBitmap180(bitmap, width, height);
        } else if (270.0f == degrees) {
            result = rotateBitmap270(bitmap, width, height);
        } else {
            return null;
        }
        return result;
    }

    /**
     * All three rotate helpers need bitmap to hold at least width * height pixels in row-major
     * order, or an index goes out of bounds. A 180 turn keeps the size: output (row, col) takes
     * source (height-1-row, width-1-col).
     */
    public static IBitmap rotateBitmap180(int[] bitmap, int width, int height) {
        int[] rotated = new int[width * height];
        int rowOffset;
        int colOffset;
        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                rowOffset = height - row - 1;
                colOffset = width - col - 1;
                rotated[row * width + col] = bitmap[rowOffset * width + colOffset];
            }
        }
        return createGrayBitmap(width, height, rotated);
    }

    /**
     * This turns the image counterclockwise, and the result is height wide and width tall. A 3x2
     * source with rows "abc" and "def" becomes rows "cf", "be" and "ad".
     */
    public static IBitmap rotateBitmap270(int[] bitmap, int width, int height) {
        int[] rotated = new int[width * height];
        int colOffset;
        for (int col = 0; col < width; ++col) {
            colOffset = width - col - 1;
            for (int row = 0; row < height; ++row) {
                rotated[col * height + row] = bitmap[row * width + colOffset];
            }
        }
        return createGrayBitmap(height, width, rotated);
    }

    /**
     * This turns the image clockwise, and the result is height wide and width tall. A 3x2 source
     * with rows "abc" and "def" becomes rows "da", "eb" and "fc".
     */
    public static IBitmap rotateBitmap90(int[] bitmap, int width, int height) {
        int[] rotated = new int[width * height];
        int rowOffset;
        for (int col = 0; col < width; ++col) {
            for (int row = 0; row < height; ++row) {
                rowOffset = height - row - 1;
                rotated[col * height + row] = bitmap[rowOffset * width + col];
            }
        }
        return createGrayBitmap(height, width, rotated);
    }

    /**
     * ImageFactory 接口，用于处理Image
     */
    public interface IFactory {
        /**
         * 创建Image/Bitmap
         * @param image 底层图片
         * @return Bitmap/Image
         */
        IBitmap createBitmap(IBitmap image);

        /**
         * 创建Image/Bitmap
         *
         * @param width  图像宽度
         * @param height 图像高度
         * @param source 每个像素值
         * @return Bitmap/Image
         */
        IBitmap createGrayBitmap(int width, int height, int[] source);

        /**
         * 增加Bitmap/Image 的左右padding
         *
         * @param image   原图片
         * @param padding 边距
         * @return Bitmap/Image
         */
        IBitmap addBitmapMargin(IBitmap image, int padding);
    }
}
