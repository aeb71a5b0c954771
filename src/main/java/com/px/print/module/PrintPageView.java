/*
 * Declares operations for drawing text, images, split lines and paper moves onto a page view, and
 * for exporting the result as a bitmap either at a given width or at a fixed height.
 */
package com.px.print.module;

import unnamed.BitmapHolder;
import unnamed.Color;

public interface PrintPageView {

    void clear();

    void movePage(int height);

    void print(String text, float wh, int option, Color color, int gravity);

    void print(String text, float wh, Color color, int gravity);

    void printConst(String text, float wh, int option, Color color, int gravity, int endGapOff);

    void printDrvImg(int option, int gravity, byte[] img);

    void printImg(byte[] img, int option, int mode, int height, int gravity, int type);

    void printMessage(String text, float wh, Color color);

    void printSplitLine(SplitLine item);
    
    void println(String text, float wh, int option, int gravity, Color color, int x);

    void setY(int y);

    BitmapHolder toConstHeightImg(int constHeight);

    BitmapHolder toImg(int width);
}
