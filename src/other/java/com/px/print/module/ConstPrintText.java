/*
 * Draws a text string that wraps inside a fixed right edge, EndX, and reports the height that
 * wrapping takes. Line breaks come from an estimated width per character, not from measured glyph
 * widths: a character with a code below 255 counts as half the font size, and any other character
 * counts as the full size. paint and checkSize use the same wrapping rule, so the height from
 * checkSize matches the number of lines paint draws.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.FontMetrics;
import com.chen.awt.Graphics;

public class ConstPrintText extends PrintText {

	/**
	 * Right edge in unscaled units; the wrap width is EndX minus getX().
	 */
	private final int EndX;

	public ConstPrintText(String str, int x, int y, float size, Color color,
			int fontOption, int EndX) {
		super(str, x, y, size, color, fontOption);
		this.EndX = EndX;
	}

	@Override
	public void paint(Graphics g, int pw, int scale) {
		Font f = getFont(bold, size * scale);
		g.setColor(color);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics(f);
		float ww;
		// The wrap width and the estimated widths are both unscaled (they use size, not size *
		// scale), so the same breaks happen at every scale.
		int w = EndX - getX();
		float cw = 0;
		int lineHeight = (int) (size + size / 5f);
		int ly = y;
		int pre = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < 255) {
				// 半字符
				ww = size / 2f;
			} else {
				ww = size;
			}
			// The cw > 0 test keeps at least one character on each line. Example with size 12 and
			// w 30: five ASCII characters take 6 each for 30, so the sixth (36 > 30) starts a new
			// line.
			if (cw + ww > w && cw > 0) {
				// Character i opens the next line, so its width starts the new count.
				cw = ww;
				g.drawString(str.substring(pre, i), x * scale, ly * scale + fm.getAscent());
				// This moves a local copy of the y field, by size * 1.2 truncated (14 for size 12).
				// The value is not multiplied by scale here.
				ly += lineHeight;
				pre = i;
			} else {
				cw += ww;
			}
		}
		// Draws the tail left after the last break; an empty string draws nothing.
		if (pre < str.length()) {
			g.drawString(str.substring(pre), x * scale, ly * scale + fm.getAscent());
		}
	}

	@Override
	public int getWidth() {
		int x = getX();
		// Only this overload maps an x of -1 to 0.
		if (x == -1) {
			x = 0;
		}
		int w = EndX - x;
		return w;
	}

	@Override
	public int getWidth(int scale) {
		int w = EndX - getX();
		return w * scale;
	}

	@Override
	public String toString() {
		return "ConstPrintText{" +
	             "EndX=" + EndX +
	             "}" + super.toString();
	}

	@Override
	public int checkSize(float fsize) {
		if (size != fsize) {
			float diff = fsize - size;
			// y moves by the size change, truncated; going from 12 to 16 moves it down 4. The
			// wrapping below still uses the current size.
			y = (int) (y + diff);
		}
		int line = 1;
		float ww;
		int w = EndX - getX();
		float cw = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < 255) {
				// 半字符
				ww = size / 2f;
			} else {
				ww = size;
			}
			if (cw + ww > w && cw > 0) {
				cw = ww;
				line++;
			} else {
				cw += ww;
			}
		}
		// Line height is truncated before it is multiplied: size 12 gives 14 per line, so 3 lines
		// give 42.
		return (int) (size + size / 5f) * line;
	}
}
