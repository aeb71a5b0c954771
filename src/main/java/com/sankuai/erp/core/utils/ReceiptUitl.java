/*
 * Helpers for building receipt content: scaling sizes by a font factor, classifying element tags,
 * and creating default left-aligned text elements in relative layout with a 24-size font chosen by
 * getFont.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.FontDeformation;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;

public class ReceiptUitl {

    public static float scaleAndRound(final float num, final float fontScale) {
        // A zero scale is treated as no scaling and returns the value unchanged. The float version
        // returns the plain product without rounding.
        if (fontScale == 0f) {
            return num;
        }
        return num * fontScale;
    }

    public static int scaleAndRound(final int num, final float fontScale) {
        if (fontScale == 0f) {
            return num;
        }
        // The int cast truncates toward zero, so 25 at scale 1.5 gives 37.
        return (int) (num * fontScale);
    }

    public static boolean isImage(String type) {
        return StringUtil.safeEquals(type, "img") || StringUtil.safeEquals(type, "")
                || StringUtil.safeEquals(type, "barcode") || StringUtil.safeEquals(type, "logo");
    }

    /**
     * Only the div, text and span tags count as line text.
     */
    public static boolean isLineTextElement(String tagName) {
        return StringUtil.safeEquals(tagName, "div") || StringUtil.safeEquals(tagName, "text")
                || StringUtil.safeEquals(tagName, "span");
    }

    public static PrintElement buildPrintElement(String strData) {
        return buildPrintElement(strData, false, false);
    }

    /**
     * Every call builds new text, layout and element objects, so callers can change the result
     * without affecting other elements.
     */
    public static PrintElement buildPrintElement(String strData, boolean doubleWidth, boolean doubleHeight) {
        PrintElement printElement = new PrintElement();
        ReceiptText receiptText = new ReceiptText();
        receiptText.content = strData;
        receiptText.align = Align.LEFT;
        receiptText.printFont = getFont(doubleWidth, doubleHeight);
        ReceiptLayout receiptLayout = new ReceiptLayout();
        receiptLayout.layoutType = LayoutType.RELATIVE;
        printElement.receiptText = receiptText;
        printElement.receiptLayout = receiptLayout;
        printElement.elementId = "text";
        return printElement;
    }

    /**
     * The 24-pixel height matches the default font size of 24 set in getFont. feedLine marks the
     * element as ending its line.
     */
    public static CalculateElement buildCalculateElement() {
        CalculateElement calculateElement = new CalculateElement();
        ReceiptText receiptText = new ReceiptText();
        receiptText.content = "";
        receiptText.align = Align.LEFT;
        receiptText.printFont = getFont(false, false);
        ReceiptLayout receiptLayout = new ReceiptLayout();
        receiptLayout.layoutType = LayoutType.RELATIVE;
        receiptLayout.feedLine = true;
        receiptLayout.height = 24;
        calculateElement.receiptText = receiptText;
        calculateElement.receiptLayout = receiptLayout;
        calculateElement.elementId = ("text");
        return calculateElement;
    }

    public static PrintFont getDefaultFont() {
        return getFont(false, false);
    }

    /**
     * Each flag doubles its own axis. Double width alone gives x scale 2.0, y scale 1.0 and DW,
     * and both flags together give DWDH.
     */
    public static PrintFont getFont(boolean doubleWidth, boolean doubleHeight) {
        PrintFont printFont = new PrintFont();
        printFont.fontSize = 24;
        printFont.yFontScale = doubleHeight ? 2.0F : 1.0F;
        printFont.xFontScale = doubleWidth ? 2.0F : 1.0F;
        printFont.doubleHeight = doubleHeight;
        printFont.doubleWidth = doubleWidth;
        if (doubleHeight && doubleWidth) {
            printFont.fontDeformation = FontDeformation.DWDH;
        } else if (doubleHeight) {
            printFont.fontDeformation = FontDeformation.DH;
        } else if (doubleWidth) {
            printFont.fontDeformation = FontDeformation.DW;
        } else {
            printFont.fontDeformation = FontDeformation.DEFAULT;
        }
        return printFont;
    }


}
