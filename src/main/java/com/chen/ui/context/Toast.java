/*
 * Holds the settings for one toast message: text, optional image, text color and font, toast and
 * image sizes, display time, an optional custom layout, an end callback and a hand-close flag. The
 * constructors each fill a different subset of these fields and leave the rest at their defaults.
 * Every setter except setHandClose returns this, so settings can be chained after construction.
 * The class only stores values; showing, timing and closing the toast are left to whatever code
 * reads these getters.
 */
package com.chen.ui.context;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILayout;

public class Toast {
    private static final String TAG = "Toast";

    private TextStyle msgFont;
    private String img;
    private String msg;
    private Color msgColor;
    private Runnable endCallBack;
    private int width = 0;
    private int height = 0;
    /**
     * Defaults to 1500 and is stored without checks, so zero or negative values pass through
     * setShowTime unchanged.
     */
    private long showTime = 1500;
    private ILayout view;
    private int imgWidth = 0;
    private int imgHeight = 0;
    /**
     * Stays false unless the five-argument constructor or setHandClose sets it.
     */
    private boolean handClose = false;

    public Toast(String msg) {
        this.msg = msg;
    }

    public Toast(String msg, Color msgColor) {
        this.msg = msg;
        this.msgColor = msgColor;
    }



    /**
     * Supplies a custom layout together with the message; image, color and callback stay null.
     */
    public Toast(String msg, ILayout view) {
        this.msg = msg;
        this.view = view;
    }

    public Toast(String msg, Runnable toastEndCallBack) {
        this.msg = msg;
        this.endCallBack = toastEndCallBack;
    }

    public Toast(String img, String msg, Color msgColor) {
        this.img = img;
        this.msg = msg;
        this.msgColor = msgColor;
    }

    public Toast(String img, String msg, Color msgColor, Runnable toastEndCallBack) {
        this.img = img;
        this.msg = msg;
        this.msgColor = msgColor;
        this.endCallBack = toastEndCallBack;
    }

    /**
     * This is the only constructor that sets handClose; every other one leaves it false.
     */
    public Toast(String img, String msg, Color msgColor, Runnable toastEndCallBack, boolean handClose) {
        this.img = img;
        this.msg = msg;
        this.msgColor = msgColor;
        this.endCallBack = toastEndCallBack;
        this.handClose = handClose;
    }

    public String getImg() {
        return img;
    }

    public Toast setImg(String img) {
        this.img = img;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Toast setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Color getMsgColor() {
        return msgColor;
    }

    public Toast setMsgColor(Color msgColor) {
        this.msgColor = msgColor;
        return this;
    }

    public Runnable getEndCallBack() {
        return endCallBack;
    }

    public Toast setToastEndCallBack(Runnable toastEndCallBack) {
        this.endCallBack = toastEndCallBack;
        return this;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets the toast's own size, which is separate from the image size that setImageSize writes.
     */
    public Toast setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Writes imgWidth and imgHeight only; width and height from setSize are left alone.
     */
    public Toast setImageSize(int width, int height) {
        this.imgWidth = width;
        this.imgHeight = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public TextStyle getMsgFont() {
        return msgFont;
    }

    public Toast setMsgFont(TextStyle msgFont) {
        this.msgFont = msgFont;
        return this;
    }

    public long getShowTime() {
        return showTime;
    }

    public Toast setShowTime(long showTime) {
        this.showTime = showTime;
        return this;
    }

    public ILayout getView() {
        return view;
    }

    public Toast setView(ILayout view) {
        this.view = view;
        return this;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public boolean isHandClose() {
        return handClose;
    }

    /**
     * Returns void instead of this, so it cannot be used in a setter chain.
     */
    public void setHandClose(boolean handClose) {
        this.handClose = handClose;
    }

    @Override
    public String toString() {
        // Includes only img, msg and endCallBack; color, sizes, view and timing are left out.
        return "Toast{" +
                "img=" + img +
                ", msg=" + msg +
                ", endCallBack=" + endCallBack +
                '}';
    }
}
