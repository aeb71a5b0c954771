package com.sankuai.erp.core.bean;

/**
 * 平台无关的位图（Android Bitmap / Java Image 的封装）
 */
public interface IBitmap {

    /**
     * 由图片数据解码，返回解码后的位图
     */
    IBitmap decodeByteArray(byte[] data, int offset, int length);

    void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height);

    int getWidth();

    int getHeight();

    int getPixel(int x, int y);

    /**
     * 像素数据
     */
    byte[] toBytes();

    void recycle();
}
