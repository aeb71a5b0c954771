/*
 * Keeps one static ImageTool, set through init, and forwards both image-loading calls to it. init
 * must run first, or each load throws IllegalStateException.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.IBitmap;

public class ImageUtils {

    /**
     * This is public, static and unsynchronized, so a later init replaces the tool for every
     * caller.
     */
    public static ImageTool mTool;

    public static void init(ImageTool tool) {
        mTool = tool;
    }

    /**
     * 通过已初始化的ImageTool按固定宽度加载图片
     *
     * @param path     图片路径
     * @param maxWidth 宽度
     * @return
     */
    public static IBitmap loadImageWithFixedWidth(String path, int maxWidth) {
        if (mTool == null) {
            throw new IllegalStateException("No ImageTool ！ You must onInit an ImageTools");
        }
        return mTool.loadImageWithFixedWidth(path, maxWidth);
    }

    /**
     * 通过已初始化的ImageTool按最大宽度加载图片
     *
     * @param path       图片路径
     * @param printWidth 最大宽度
     * @return
     */
    public static IBitmap loadImageWithMaxWidth(String path, int printWidth) {
        if (mTool == null) {
            throw new IllegalStateException("No ImageTool ！ You must onInit an ImageTools");
        }
        return mTool.loadImageWithMaxWidth(path, printWidth);
    }
    /**
     * 打印图片相关工具
     */
    public interface ImageTool {
        String TAG = "ImageTool";

        /**
         * Implementations decide how each width is applied; this class only checks that a tool is
         * present and passes the arguments through.
         */
        IBitmap loadImageWithFixedWidth(String path, int maxWidth);

        IBitmap loadImageWithMaxWidth(String path, int printWidth);
    }
}
