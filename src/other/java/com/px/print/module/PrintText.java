/*
 * Represents one run of text for print rendering: it keeps a string, position, point size, color
 * and option bits, and paints itself onto a graphics surface scaled by an integer factor. Fonts
 * are derived from one shared base font chosen by setPrintFont and cached per size in separate
 * plain and bold arrays, which are emptied whenever the base font changes. Measuring and splitting
 * use one static offscreen graphics context, locked while it is in use. The static antialias and
 * android flags act on every instance.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.FontName;
import com.chen.swing.JLabel;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.print.element.PaintElement;

import java.util.Arrays;

public class PrintText implements PaintElement {
    private static final String TAG = "PrintText";
    private static Font font;
    private static String fontName;
    /**
     * Slots are indexed by the truncated point size, so size times scale must stay below 100; size
     * 26 at scale 4 would need slot 104.
     */
    private static final Font[] FONTS = new Font[100];
    private static final Font[] BOLD_FONTS = new Font[100];

    private static boolean fontAntialias = false;
    public static boolean android = false;
    static Graphics cg;

    protected String str;
    protected int x;
    protected final float size;
    protected final Color color;
    protected int y;
    protected final boolean bold;
    private final int option;


    static {
        // Runs at class load, so a base font exists before the first getFont call; the 1x1 image
        // exists only to supply a measuring context.
        PrintText.setPrintFont(FontName.SONG);
        BufferedImage bi = new BufferedImage(1, 1, 2);
        cg = bi.getGraphics();
    }

    public PrintText(String str, int x, int y, float size, Color color, int fontOption) {
        this.str = str;
        this.x = x;
        this.size = size;
        this.color = color;
        this.y = y;
        // The 0x08 option bit marks bold, so 0x09 is bold and 0x01 is not; the full option is kept
        // so that split copies inherit it.
        this.bold = (fontOption & 8) > 0;
        this.option = fontOption;

    }


    public static void setPrintFont(String fontName) {
        if (!StringTool.equals(fontName, PrintText.fontName)) {
            Log.d(TAG, "set PrintFont %s", fontName);
            PrintText.fontName = fontName;
            if (StringTool.equals(fontName, "Java")) {
                font = new JLabel().getFont().deriveFont(12f);
            } else {
                font = new Font(fontName, 0, 12);
            }
            // Without this, sizes derived from the previous base font would keep being returned.
            Arrays.fill(FONTS, null);
            Arrays.fill(BOLD_FONTS, null);
        }
    }

    public static String getFontName() {
        return fontName;
    }


    protected static Font getFont(boolean bold, float size) {
        final int p = (int) size;
        Font[] mfonts;
        if (bold) {
            mfonts = BOLD_FONTS;
        } else {
            mfonts = FONTS;
        }
        // Sizes that truncate to the same integer share a slot, so 12.7 and 12.0 both get
        // whichever font was derived first.
        if (mfonts[p] == null) {
            mfonts[p] = font.deriveFont(bold ? 1 : 0, size);
        }
        return mfonts[p];
    }

    @Override
    public void paint(Graphics g, int pw, int scale) {
        Font f = getFont(bold, size * scale);
        g.setColor(color);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics(f);
        if (PrintText.fontAntialias) {
            g.setAntiAlias(true);
        }
        // y is the top of the text, so the baseline sits one ascent lower: y 10, scale 2 and
        // ascent 20 draw the string at 40.
        g.drawString(str, x * scale, y * scale + fm.getAscent());
    }

    @Override
    public int getWidth() {
        return getWidth(1);
    }

    public int checkSize(float fsize) {
        if (size != fsize) {
            float diff = fsize - size;
            // y moves by the size gap, so a size of 20 checked against 24 moves down by 4; the
            // result is size plus a fifth, which is 24 for size 20.
            y = (int) (y + diff);
        }
        return (int) (size + (size / 5f));
    }

    public int getWidth(int scale) {
        synchronized (cg) {
            Font font = getFont(bold, size * scale);
            FontMetrics fm = cg.getFontMetrics(font);
            int gw;
            if (PrintText.android) {
                gw = (int) fm.getStringBounds(str, null).getWidth();
            } else {
                cg.setFont(font);
                gw = (int) fm.getStringBounds(str, cg).getWidth();
            }
            return gw;
        }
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

    public float getSize() {
        return size;
    }

    public void addX(int i) {
        this.x += i;
    }


    public PrintText split(int width, int scale) {
        FontMetrics fm;
        synchronized (cg) {
            fm = cg.getFontMetrics(PrintText.getFont(bold, size * scale));
        }
        String mstr = this.str;
        int len = mstr.length();
        int w = 0;
        // Widths add up from index 1. When the total first exceeds width at index i, this text
        // keeps the characters before i-1, and the copy takes the rest at x 0 with the same y,
        // size, color and option. With 10-wide glyphs, width 25 and ABCDE, i is 3 at a total of
        // 30, so AB stays and CDE moves.
        for (int i = 1; i < len; i++) {
            w += fm.charWidth(mstr.charAt(i));
            if (w > width) {
                this.str = mstr.substring(0, i - 1);
                var text = new PrintText(mstr.substring(i - 1), 0, this.y, this.size, this.color, this.option);
                return text;
            }
        }
        // If nothing overflows, this text is left untouched and an empty zero-size copy is
        // returned.
        return new PrintText("", 0, 0, 0, this.color, 0);
    }

    @Override
    public String toString() {
        return "CText{" + "str=" + str + ", x=" + x + ", y=" + y + ", bold=" + this.bold + ", size=" + size + ", color=" + color + ", option=" + option + '}';
    }

    public static void setFontAntialias(boolean fontAntialias) {
        PrintText.fontAntialias = fontAntialias;
    }

    public static void setAndroid(boolean android) {
        PrintText.android = android;
    }
}
