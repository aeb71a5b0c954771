/*
 * Holds a font family, style bits, an integer size and an Android Typeface. The constructor always
 * builds a sans-serif Typeface from the style and ignores family. The with methods make new styles
 * but copy this instance's typeface over the one built for them.
 */
package unnamed;

import android.graphics.Typeface;

public class TextStyle {
    public final String family;
    public final int style;
    public final int size;
    public Typeface typeface;

    public TextStyle(String family, int style, int size) {
        this.family = family;
        this.style = style;
        this.size = size;
        this.typeface = Typeface.create(Typeface.SANS_SERIF, style);
    }

    public TextStyle withStyleAndSize(int style, float size) {
        // The float size is truncated, so 12.7 becomes 12.
        TextStyle newStyle = new TextStyle(family, style, (int)size);
        newStyle.setTypeface(this.typeface);
        return newStyle;
    }

    public int getStyle() {
        return this.style;
    }

    public TextStyle withSize(float size) {
        TextStyle newStyle = new TextStyle(family, style, (int)size);
        newStyle.setTypeface(this.typeface);
        return newStyle;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Tests bit 0, the bit that Typeface.BOLD sets.
     */
    public boolean isBold() {
        return (this.style & 1) > 0;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public TextStyle setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }
}
