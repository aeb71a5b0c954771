package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 纸张尺寸（毫米）；小票纸只有宽度，高度为 0
 */
@KeepThis
public class Paper {
    public int width;
    public int height;

    public Paper(int width) {
        this(width, 0);
    }

    public Paper(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Paper)) {
            return false;
        }
        Paper paper = (Paper) o;
        return width == paper.width && height == paper.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "Paper{width=" + width + ", height=" + height + '}';
    }
}
