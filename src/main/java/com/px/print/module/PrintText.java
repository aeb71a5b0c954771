/*
 * Holds one paintable run of text with a position, size, colour and option bits, plus global font
 * state that all instances share. Bold and plain TextStyle objects are derived from one base font
 * and cached per integer size. Setting a different print font empties both caches. Width is
 * measured on a shared 1x1 canvas under a lock. split cuts the text at a pixel width, keeping the
 * head here and returning the tail as a new element. Positions are stored unscaled and are
 * multiplied by multi when measuring or painting.
 */
package com.px.print.module;

import com.px.print.element.PaintElement;

import java.math.BigDecimal;
import java.util.Arrays;

import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.CanvasPainter;
import unnamed.Color;
import unnamed.FontConfig;
import unnamed.ProfileFactory;
import unnamed.TextMeasurer2;
import unnamed.TextStyle;
import unnamed.TextUtils2;

/**
 * <p>说明：打印文字
 * </p>
 */
public class PrintText implements PaintElement {
    public static final String TAG = "PrintText";
    public static boolean android;
    public static final TextStyle FONTS[] = new TextStyle[100];
    public static final TextStyle BOLD_FONTS[] = new TextStyle[100];
    public static String fontName;
    public static boolean fontAntialias;

    public static TextStyle getFont(boolean bold, float fontSize) {
        // The cache key is the truncated size, so 12.0 and 12.7 share slot 12 and get whichever
        // style was built first; sizes must truncate to 0..99 or the array index throws.
        int fontKey = (int) fontSize;
        if (bold) {
            if (BOLD_FONTS[fontKey] == null) {
                // Style flag 1 is used in the bold branch and 0 in the plain branch; both derive
                // from the shared base font, so font must already be set.
                BOLD_FONTS[fontKey] = font.withStyleAndSize(1, fontSize);
            }
            return BOLD_FONTS[fontKey];
        } else {
            if (FONTS[fontKey] == null) {

                FONTS[fontKey] = font.withStyleAndSize(0, fontSize);
            }
            return FONTS[fontKey];
        }
    }

    public static String getFontName() {
        return fontName;
    }

    public static void setAndroid(boolean android) {
        PrintText.android = android;
    }

    public static void setFontAntialias(boolean fontAntialias) {
        PrintText.fontAntialias = fontAntialias;
    }

    public static void setPrintFont(String fontName) {
        // Leaving an unchanged font alone keeps the cached styles valid and avoids rebuilding
        // them.
        if (TextUtils2.equalsNullSafe(fontName, PrintText.fontName)) {
            return;
        }
        AppLog.debugFormat(TAG, "set PrintFont %s", fontName);
        PrintText.fontName = fontName;
        // The name "Java" selects a profile-created font; any other name builds a TextStyle by
        // that name, both at base size 12.
        if (TextUtils2.equalsNullSafe(fontName, "Java")) {
            font = new ProfileFactory().create().withSize(12.0F);
        } else {
            font = new TextStyle(fontName, 0, 12);
        }
        // Cached styles were derived from the previous base font, so both caches must be emptied
        // for getFont to rebuild them from the new one.
        Arrays.fill(FONTS, null);
        Arrays.fill(BOLD_FONTS, null);
    }

    static {
        setPrintFont(FontConfig.fontName);
    }

    /**
     * Shared measuring canvas; getWidth sets its text style before measuring, which is why
     * measurements lock on it.
     */
    public static CanvasPainter cg = new BitmapHolder(1, 1, 2).getCanvas();//测量用

    public String str;
    public int x;
    public int y;
    public final boolean bold;
    public final float size;
    public final Color color;
    public final int option;

    public PrintText(String str, int x, int y, float size, Color color, int option) {
        this.str = str;
        this.x = x;
        this.size = size;
        this.color = color;
        this.y = y;
        // Bit 0x8 of option marks bold, so option 9 gives bold and option 7 does not.
        this.bold = (option & 0x8) > 0;
        this.option = option;
    }

    public void addX(int x) {
        this.x += x;
    }

    /**
     * When the provided size differs, y moves by the difference and the compound assignment
     * truncates it: y 10, size 20, provided 24.5 gives y 14. The result is the line height, size
     * plus one fifth: size 20 returns 24.
     */
    public int checkSize(float provideSize) {
        if (BigDecimal.valueOf(provideSize).compareTo(BigDecimal.valueOf(this.size)) != 0) {
            float delta = provideSize - size;
            y += delta;
        }
        return (int) (size + size / 5);
    }

    public float getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return getWidth(1);
    }

    public int getWidth(int multi) {
        synchronized (cg) {
            TextStyle f = getFont(bold, size * multi);
            TextMeasurer2 fm = cg.createTextMetrics(f);
            double d;
            // With android set, text is measured without a canvas; otherwise the shared canvas
            // gets the style first, all inside the lock.
            if (android) {
                d = fm.measureText2(str, null).getWidth();
            } else {
                cg.setTextStyle(f);
                d = fm.measureText2(str, cg).getWidth();
            }
            return (int) d;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public void paint(CanvasPainter g, int dpi, int multi) {
        TextStyle f = getFont(bold, size * multi);
        g.setColor(color);
        g.setTextStyle(f);
        TextMeasurer2 fm = g.createTextMetrics(f);
        if (fontAntialias) {
            g.setAntiAlias(true);
        }
        // The ascent offset is added so that y marks the top of the text rather than its baseline.
        g.drawText(str, x * multi, y * multi + fm.getAscentOffset());
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Widths are summed at the scaled font and compared with width in the same scaled units. With
     * width 30 and 12-pixel characters, the sum reaches 36 at index 2, so "ab" stays here and the
     * tail starts at index 2. A first character that is wider than width on its own is still kept,
     * so each split advances by at least one character.
     */
    public PrintText split(int width, int multi) {
        TextMeasurer2 fm;
        synchronized (cg) {
            // Only obtaining the metrics is locked; the per-character measuring below runs outside
            // the lock.
            fm = cg.createTextMetrics(getFont(bold, size * multi));
        }
        String ts = this.str;
        int w = 0;
        final int s = ts.length();
        for (int i = 0; i < s; i++) {
            w += fm.measureChar(ts.charAt(i));
            if (w > width) {
                if (i == 0) {
                    ++i;
                }
                this.str = ts.substring(0, i);
                // The tail restarts at x 0 on the same row, so callers set its final position.
                return new PrintText(ts.substring(i), 0, y, size, color, option);
            }
        }
        // When everything fits, the returned element is empty and has size 0, so its checkSize
        // line height is 0.
        return new PrintText("", 0, 0, 0, color, 0);
    }

    @Override
    public String toString() {
        return "CText{" +
                "str=" + str +
                ", x=" + x +
                ", y=" + y +
                ", bold=" + bold +
                ", size=" + size +
                ", color=" + color +
                ", option=" + option +
                '}';
    }

    /**
     * This field has no initialiser, so the value assigned earlier by the static block's
     * setPrintFont call is kept.
     */
    public static TextStyle font;
}
