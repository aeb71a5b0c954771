package com.sankuai.erp.core.bean;

/**
 * 小票初始化参数：灰度算法与阈值；标签纸另有位置、间隙、速度、浓度、方向、尺寸与旋转
 */
public class ReceiptInitParameter {
    public GrayType grayType;
    public int threshold;
    public int x;
    public int y;
    public int direction;
    public int density;
    public int offset;
    public int speed;
    public int bline;
    public int gap;
    public int height;
    public int width;
    public float rotateDegrees;
    public String orientation;
    /**
     * 蜂鸣次数，取自任务
     */
    public int beepConut;

    public GrayType getGrayType() {
        return grayType;
    }

    public void setGrayType(GrayType grayType) {
        this.grayType = grayType;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBline() {
        return bline;
    }

    public void setBline(int bline) {
        this.bline = bline;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getRotateDegrees() {
        return rotateDegrees;
    }

    public void setRotateDegrees(float rotateDegrees) {
        this.rotateDegrees = rotateDegrees;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ReceiptInitParameter{" +
                "grayType=" + grayType +
                ", threshold=" + threshold +
                ", x=" + x +
                ", y=" + y +
                ", direction=" + direction +
                ", density=" + density +
                ", offset=" + offset +
                ", speed=" + speed +
                ", bline=" + bline +
                ", gap=" + gap +
                ", height=" + height +
                ", width=" + width +
                ", rotateDegrees=" + rotateDegrees +
                ", orientation=" + orientation +
                '}';
    }
}
