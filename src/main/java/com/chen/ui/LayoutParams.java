package com.chen.ui;

import com.chen.iui.UiBuilder;

/**
 * Size, margins, weight and gravity of one child in a layout of the com.chen toolkit, read by the
 * layouts of com.chen.ui.impl.android. A size of -1 fills the parent and -2 wraps the content;
 * gravity takes android.view.Gravity values and a weight of -1 means none. The setters return this
 * for chaining. The "scale" forms take sizes of the 1024x768 design and scale them with
 * UiBuilder.scaleFont. It is the older form of unnamed.LayoutParams.
 */
public class LayoutParams {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    public int width = WRAP_CONTENT;
    public int height = WRAP_CONTENT;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public int startMargin;
    public int endMargin;
    public int weight = -1;
    /** Extra size a wrap-content child of a line layout gets beyond its measured size. */
    public int weightAdd;
    public int gravity = 51;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;

    public LayoutParams() {
    }

    /** A single int is a gravity; the size stays wrap-content. */
    public LayoutParams(int gravity) {
        this.gravity = gravity;
    }

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public LayoutParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    /** Positive sizes are design sizes and get scaled; -1, -2 and 0 stay as they are. */
    public LayoutParams(UiBuilder ui, int width, int height) {
        setScaleSize(ui, width, height);
    }

    /** Fills the parent both ways. */
    public static LayoutParams newFullLayoutParams() {
        return new LayoutParams(MATCH_PARENT, MATCH_PARENT);
    }

    public LayoutParams setMargins(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
        return this;
    }

    /** The margins as design sizes, each scaled. */
    public LayoutParams setScaleMargins(UiBuilder ui, int left, int top, int right, int bottom) {
        return setMargins(ui.scaleFont(left), ui.scaleFont(top), ui.scaleFont(right), ui.scaleFont(bottom));
    }

    public LayoutParams setScaleSize(UiBuilder ui, int width, int height) {
        this.width = width > 0 ? ui.scaleFont(width) : width;
        this.height = height > 0 ? ui.scaleFont(height) : height;
        return this;
    }

    public LayoutParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public LayoutParams setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public LayoutParams setWeightAdd(int weightAdd) {
        this.weightAdd = weightAdd;
        return this;
    }

    public LayoutParams setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public LayoutParams setStartMargin(int startMargin) {
        this.startMargin = startMargin;
        return this;
    }

    public LayoutParams setEndMargin(int endMargin) {
        this.endMargin = endMargin;
        return this;
    }

    public LayoutParams setMinSize(int width, int height) {
        this.minWidth = width;
        this.minHeight = height;
        return this;
    }

    public LayoutParams setMaxSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    @Override
    public String toString() {
        return "LayoutParams{width=" + width + ", height=" + height + ", leftMargin=" + leftMargin
                + ", topMargin=" + topMargin + ", rightMargin=" + rightMargin + ", bottomMargin=" + bottomMargin
                + ", startMargin=" + startMargin + ", endMargin=" + endMargin + ", weight=" + weight
                + ", weightAdd=" + weightAdd
                + ", gravity=" + gravity + ", minWidth=" + minWidth + ", minHeight=" + minHeight
                + ", maxWidth=" + maxWidth + ", maxHeight=" + maxHeight + '}';
    }
}
