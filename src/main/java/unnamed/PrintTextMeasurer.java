/*
 * Measures text for print layout with an Android Paint that PaintCache picks by font size, x and y
 * scale and bold flag, storing metrics truncated to int.
 */
package unnamed;

import android.graphics.Paint;

import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;

public class PrintTextMeasurer implements TextMeasurer {
    @Override
    public PrintMeasurementData measureText(String text, PrintFont font) {
        PrintMeasurementData data = new PrintMeasurementData();
        // Null text or font returns the newly constructed data without setting any field.
        if (font != null && text != null) {
            Paint paint=PaintCache.getPaint(font.fontSize, font.xFontScale, font.yFontScale, font.bold);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            data.ascent = (int) fontMetrics.ascent;
            data.descent = (int) fontMetrics.descent;
            data.bottom = (int) fontMetrics.bottom;
            data.top = (int) fontMetrics.top;
            data.leading = (int) fontMetrics.leading;
            // Android's ascent is negative, hence abs; for example, ascent -20.6, leading 1.2 and
            // descent 5.4 give baseline 21 and height 27. Width measures the trimmed text.
            data.baseline = (int) (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.leading));
            data.width = (int) paint.measureText(text.trim());
            data.height = (int) (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.leading) + Math.abs(fontMetrics.descent));
        }
        return data;
    }
}
