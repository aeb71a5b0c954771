/*
 * Lays out a text string inside a fixed column from its x position to EndX, wrapping it into rows.
 * Each character is assumed to be half the font size wide if its code is below 255, and full size
 * wide otherwise. checkSize and paint use the same breaking rule, so the height that checkSize
 * reports matches the rows that paint draws.
 */
package com.px.print.module;

import java.math.BigDecimal;

import unnamed.CanvasPainter;
import unnamed.Color;
import unnamed.TextMeasurer2;
import unnamed.TextStyle;

public class ConstPrintText extends PrintText{
	public final int EndX;

	@Override
	public int checkSize(float newSize) {
		// An exact decimal comparison of the two sizes. When they differ, y moves by the
		// difference, so going from 12 to 16 moves y down by 4.
		if(BigDecimal.valueOf(newSize).compareTo(BigDecimal.valueOf(size)) != 0){
			y += newSize - size;
		}
		int height = 1;
		int lineWidth = 0;
		int w =  EndX - getX();
		// Row pitch is the size plus one fifth, truncated. For size 12 that is (int)14.4 = 14.
		final int rowHeight = (int)(size + size / 5.0f);
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
			float twidth = (c < 255 ? (size / 2.0f) : size);
			// A row breaks only when it already holds something. A single character wider than the
			// column still gets its own row rather than an empty one.
			if((lineWidth + twidth) > w && lineWidth > 0){
				lineWidth = (int) twidth;
				height ++;
			}else{
				lineWidth += twidth;
			}
		}
		
		return height * rowHeight;
	}

	
	@Override
	public int getWidth() {
		getX();
		return EndX - getX();
	}

	@Override
	public void paint(CanvasPainter g, int fx, int fy) {
		TextStyle f = PrintText.getFont(bold, size * fy);
		g.setColor(color);
		g.setTextStyle(f);
		TextMeasurer2 fm = g.createTextMetrics(f);
		
		int lineWidth = 0;
		int startPos = 0;
		int rows = 0;
		int w =  EndX - getX();
		final int rowHeight = (int)(size + size / 5.0f);
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
			float twidth = (c < 255 ? (size / 2.0f) : size);
			if((lineWidth + twidth) > w && lineWidth > 0){
				// Coordinates are scaled by fy, and the ascent offset turns the row's top edge
				// into a text baseline.
				g.drawText(str.substring(startPos, i), x * fy, (y + rows * rowHeight) * fy + fm.getAscentOffset());
				rows++;
				startPos = i;
				lineWidth = (int) twidth;
			}else{
				lineWidth += twidth;
			}
		}
		// Draws the last, unbroken row, which the loop never draws itself.
		if(startPos < str.length()){
			g.drawText(str.substring(startPos), x * fy, (y + rows * rowHeight) * fy + fm.getAscentOffset());
		}
	}

	@Override
	public String toString() {
		return "ConstPrintText{" +
				"EndX=" + EndX +
				"}" + super.toString();
	}

	@Override
	public int getWidth(int scale) {
		return (EndX - getX()) * scale;
	}

	public ConstPrintText(String text, int x, int y, float size, Color color, int bold, int endx) {
		super(text, x, y, size, color, bold);
		this.EndX = endx;
	}
}
