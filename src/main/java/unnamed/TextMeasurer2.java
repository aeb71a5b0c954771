/*
 * Measures text with an Android Paint and derives line metrics from a fixed FontMetricsInt.
 */
package unnamed;

import android.graphics.Paint;

public class TextMeasurer2 {

	public final Paint paint;
	public final Paint.FontMetricsInt fontMetrics;

	public TextMeasurer2(Paint paint, Paint.FontMetricsInt fontMetrics) {
		this.fontMetrics = fontMetrics;
		this.paint = paint;
	}

	public int getAscentOffset() {
		// Gap from the font's top to its ascent, for example top -12 and ascent -10 give 2.
		return fontMetrics.ascent - fontMetrics.top;
	}

	public int getLineHeight() {
		return fontMetrics.bottom - fontMetrics.top;
	}
	
	public int measureChar(char c) {
		// The cast truncates a fractional width.
		return (int)paint.measureText(String.valueOf(c));
	}

	public Dimension measureText2(String text, CanvasPainter painter) {
		Paint p;
		// Uses the painter's Paint when one is given, else the stored one; only the width is
		// measured and the height is always 0.
		if (painter == null) {
			p = paint;
		} else {
			p = painter.getPaint();
		}
		float width = p.measureText(text);
		return new Dimension((int)width, 0);
	}

}
