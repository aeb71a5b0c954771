package com.sankuai.erp.core.bean;

/**
 * 小票绘制到位图时的横向、纵向缩放
 */
public class ReceiptTransform {
    public final float scaleX;
    public final float scaleY;

    public ReceiptTransform() {
        this(1f, 1f);
    }

    public ReceiptTransform(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return "ReceiptTransform{scaleX=" + scaleX + ", scaleY=" + scaleY + '}';
    }
}
