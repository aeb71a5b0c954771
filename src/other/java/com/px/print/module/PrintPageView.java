/*
 * Contract for a page drawing surface: text calls take a font size, colour and alignment or
 * offsets, images arrive as byte arrays, and toImg or toConstHeightImg turn the drawn page into a
 * BufferedImage.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;

public interface PrintPageView {
    void clear();

    void print(String text, float fontSize, Color color, int align);

    void print(String text, float fontSize, int style, Color color, int align);

    void printConst(String text, float fontSize, int style, Color color, int startOffset, int endOffset);

    void printSplitLine(SplitLine splitLine);

    void println(String text, float fontSize, int style, int fontStyle, Color color, int align);

    void printMessage(String message, float fontSize, Color color);

    void printDrvImg(int x, int y, byte[] data);

    void printImg(byte[] data, int option, int maxWidth, int maxHeight, int gravity,int condition);

    void movePage(int start);

    void setY(int y);

    BufferedImage toImg(int width);

    BufferedImage toConstHeightImg(int constHeight);

}
