/*
 * Adapts an Android Paint and its integer font metrics to an AWT-style metrics object for text
 * layout. Heights are measured from the metrics' top line, and widths come from measureText
 * truncated to int.
 */
package com.chen.awt;

import android.graphics.Paint;

import unnamed.Dimension;

public class FontMetrics {
    private final Paint paint;
    private final Paint.FontMetricsInt fontMetricsInt;

    public FontMetrics(Paint paint, Paint.FontMetricsInt fontMetricsInt) {
        this.fontMetricsInt = fontMetricsInt;
        this.paint = paint;
    }

    public int getAscent() {
        // Both values are negative offsets above the baseline, so ascent -28 and top -32 give 4.
        return fontMetricsInt.ascent - fontMetricsInt.top;
    }

    public int getHeight() {
        return fontMetricsInt.bottom - fontMetricsInt.top;
    }

    public int charWidth(char ch) {
        return (int) paint.measureText(String.valueOf(ch));
    }

    public Dimension getStringBounds(String s, Graphics g) {
        // The given Graphics' live paint wins over the stored one, and height is always 0.
        return new Dimension((int) ((g == null ? paint : g.getPaint()).measureText(s)), 0);
    }
}
