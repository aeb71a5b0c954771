/*
 * Holds the size, margins, gravity, weight and min/max bounds of one print element and turns them
 * into a LayoutParams, where width, height and the four margins pass through the print set's
 * scaleFont while weight, gravity and the bounds are copied unscaled. The same twelve ints are
 * saved either as a binary stream, in a fixed order that read must mirror, or as a JSON object
 * with one key per field. The chaining setters return the same instance; the plain setters return
 * nothing.
 */
package com.px.print.view.model.impl;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.LayoutParams;
import unnamed.Saveable2;

public class PrintLayoutParams extends Saveable2<PrintLayoutParams> {
    /**
     * Gravity for the view associated with these LayoutParams.
     */
    public int gravity = 51;
    /**
     * Extra space on the left edge, scaled by scaleFont in toLayoutParams like the other three
     * margins.
     */
    public int leftMargin = 0;
    /**
     * Specifies extra pixels to be added to the top edge of this view when
     * layout()d or having its margins resolved.
     */
    public int topMargin = 0;
    public int rightMargin = 0;
    /**
     * Specifies the extra pixels to be added to the bottom edge of this view
     * when layout()d or having its margins resolved.
     */
    public int bottomMargin = 0;
    /**
     * Specifies the maximum height for this view.
     */
    public int maxHeight = 0;
    /**
     * The minimum height of the view, or 0 if none has been set.
     */
    public int minHeight = 0;
    /**
     * The maximum width of the view.
     */
    public int maxWidth = 0;
    /**
     * Both default to -2 and go through scaleFont in toLayoutParams whatever their value, -2
     * included.
     */
    public int width = -2;
    public int height = -2;
    /**
     * Defaults to -1 and, unlike the sizes, is copied to LayoutParams unscaled.
     */
    public int weight = -1;
    public int minWidth = 0;
    /**
     * Keeps every field default: gravity 51, width and height -2, weight -1 and 0 for the rest.
     */
    public PrintLayoutParams() {
    }

    public PrintLayoutParams(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Sets only the size; gravity stays at its default of 51.
     */
    public PrintLayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PrintLayoutParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }
    /**
     * Assigns the margins in left, top, right, bottom order and returns this for chaining, e.g.
     * new PrintLayoutParams(-2, -2).setMargins(4, 0, 4, 0).
     */
    public PrintLayoutParams setMargins(int left, int top, int right, int bottom){
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
        return this;
    }

    public int getWeight() {
        return weight;
    }

    public PrintLayoutParams setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getGravity() {
        return gravity;
    }

    public PrintLayoutParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Takes width before height, the same argument order as setMaxSize; returns this.
     */
    public PrintLayoutParams setMinSize(int minWidth, int minHeight){
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        return this;
    }
    public PrintLayoutParams setMaxSize(int maxWidth, int maxHeight){
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        return this;
    }
    /**
     * Only width, height and margins are scaled with set.scaleFont; weight, gravity and the min
     * and max bounds go across as stored.
     */
    public LayoutParams toLayoutParams(ViewPrintSet set){
        LayoutParams lp = new LayoutParams(set.scaleFont(width), set.scaleFont(height));
        lp.setWeight(weight);
        lp.setGravity(gravity);
        lp.setMaxSize(maxWidth, maxHeight);
        lp.setMinSize(minWidth, minHeight);
        lp.setMargins(set.scaleFont(leftMargin), set.scaleFont(topMargin), set.scaleFont(rightMargin), set.scaleFont(bottomMargin));
        return lp;
    }

    /**
     * A shared instance holding default values; its fields are public, so anything written into it
     * is seen by every user of READER.
     */
    public static final PrintLayoutParams READER = new PrintLayoutParams();
    /**
     * Writes width, height, the four margins, weight, gravity, min size and max size as twelve
     * ints, an order that differs from the field declarations and is the format read expects. Any
     * exception yields false, possibly after some ints were already written.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(leftMargin);
            out.writeInt(topMargin);
            out.writeInt(rightMargin);
            out.writeInt(bottomMargin);
            out.writeInt(weight);
            out.writeInt(gravity);
            out.writeInt(minWidth);
            out.writeInt(minHeight);
            out.writeInt(maxWidth);
            out.writeInt(maxHeight);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reads the twelve ints in the order write uses; on an exception it returns false, and fields
     * read before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            width = in.readInt();
            height = in.readInt();
            leftMargin = in.readInt();
            topMargin = in.readInt();
            rightMargin = in.readInt();
            bottomMargin = in.readInt();
            weight = in.readInt();
            gravity = in.readInt();
            minWidth = in.readInt();
            minHeight = in.readInt();
            maxWidth = in.readInt();
            maxHeight = in.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public PrintLayoutParams[] newArray(int length) {
        return new PrintLayoutParams[length];
    }

    @Override
    public PrintLayoutParams newObject() {
        return new PrintLayoutParams();
    }

    /**
     * Returns out filled with one int per field, or null if any putInt throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putInt("width", width);
            out.putInt("height", height);
            out.putInt("leftMargin", leftMargin);
            out.putInt("topMargin", topMargin);
            out.putInt("rightMargin", rightMargin);
            out.putInt("bottomMargin", bottomMargin);
            out.putInt("weight", weight);
            out.putInt("gravity", gravity);
            out.putInt("minWidth", minWidth);
            out.putInt("minHeight", minHeight);
            out.putInt("maxWidth", maxWidth);
            out.putInt("maxHeight", maxHeight);
            return out;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns in on success; on any exception it returns null, with fields read before the failure
     * already overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            width = in.getInt("width");
            height = in.getInt("height");
            leftMargin = in.getInt("leftMargin");
            topMargin = in.getInt("topMargin");
            rightMargin = in.getInt("rightMargin");
            bottomMargin = in.getInt("bottomMargin");
            weight = in.getInt("weight");
            gravity = in.getInt("gravity");
            minWidth = in.getInt("minWidth");
            minHeight = in.getInt("minHeight");
            maxWidth = in.getInt("maxWidth");
            maxHeight = in.getInt("maxHeight");
            return in;
        } catch (Throwable e) {
        }
        return null;
    }
}
