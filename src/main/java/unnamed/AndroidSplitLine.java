/*
 * Wraps a PenPatternView, built from a pen width, style and two colors, and hands it out as the
 * root view of a separator line. Background and pen color changes go straight to that view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class AndroidSplitLine extends ViewWrap implements Separator {
    public final PenPatternView splitLine;

    public AndroidSplitLine(ViewFactory factory, Context context, int penWidth, int penStyle, Color bkColor, Color penColor) {
        super(factory);
        this.splitLine = new PenPatternView(context, penWidth, penStyle, bkColor, penColor);
    }

    @Override
    public View getRootView() {
        return splitLine;
    }

    @Override
    public void applyBackgroundColor(Color color) {
        splitLine.setBkColor(color);
    }

    @Override
    public String toString() {
        // Shows the pen color as the unsigned hex of its ARGB int, with no leading zeros.
        return "AndroidSplitLine{" +
                Integer.toHexString(splitLine.getPenColor().getArgb()) +
                '}';
    }

    @Override
    public void setPenColor(Color color) {
        splitLine.setPenColor(color);
    }
}
