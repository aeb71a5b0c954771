/*
 * Draws a preview of a pen pattern. It paints a solid fill when the gap width is below 1;
 * otherwise it paints the background color with vertical stripes of pen width separated by gaps of
 * blank width. A null color falls back to black for the pen and white for the background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 画笔模板视图，
 */
public class PenPatternView extends View {
	public final Paint paint;
	public int penWidth;
	public unnamed.Color penColor, bkColor;
	public int blankWidth;

	public PenPatternView(Context context, int penWidth, int blankWidth, unnamed.Color penColor, unnamed.Color bkColor) {
		super(context);
		this.penWidth = penWidth;
		this.blankWidth = blankWidth;
		this.penColor = penColor;
		this.bkColor = bkColor;

		//填充画笔
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

	}

	public unnamed.Color getBkColor() {
		return bkColor;
	}

	public int getBlankWidth() {
		return blankWidth;
	}

	public unnamed.Color getPenColor() {
		return penColor;
	}

	public int getPenWidth() {
		return penWidth;
	}

	@Override
	public void onDraw(Canvas g) {
		//在傍测量之后，其宽度和高度已经确定
		int width = getWidth(), height = getHeight();
		if (blankWidth < 1) {
			//纯前景色绘制（实心，空隙为0）
			paint.setColor(penColor != null ? penColor.getArgb() : Color.BLACK);
			g.drawRect(0, 0, width, height, paint);
		} else {
			//根据背景色，一边渲染背景，一边渲染前景
			paint.setColor(bkColor == null ? Color.WHITE : bkColor.getColorValue());
			g.drawRect(0, 0, width, height, paint);

			paint.setColor(penColor != null ? penColor.getColorValue() : Color.BLACK);
			//画笔宽度至少为1
			if (penWidth < 1) penWidth = 1;
			// Stripes start every penWidth + blankWidth pixels, and the clamp above also writes 1
			// back into the field. With width 10, pen 2 and blank 3, stripes cover x 0 to 2 and 5
			// to 7; Math.min trims the last stripe at the right edge.
			for (int x = 0; x < width; x += penWidth + blankWidth) {
				g.drawRect(x, 0, x + Math.min(penWidth, width - x), height, paint);
			}
		}

	}

	/**
	 * Reports 1 by 1 whatever sizes it is offered.
	 */
	@Override
	public void onMeasure(int actualW, int actualH) {
		setMeasuredDimension(1, 1);
	}

	public void setBkColor(unnamed.Color bkColor) {
		this.bkColor = bkColor;
	}

	public void setBlankWidth(int blankWidth) {
		this.blankWidth = blankWidth;
	}

	public void setPenColor(unnamed.Color penColor) {
		this.penColor = penColor;
	}

	public void setPenWidth(int penWidth) {
		this.penWidth = penWidth;
	}
}
