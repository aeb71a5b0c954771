package com.chen.ui.impl.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.chen.iui.ISplitLine;
import com.chen.iui.UiBuilder;

import unnamed.Color;

/**
 * A separating line: solid in the pen color, or, with a blank width, pen and blank stripes over
 * the background color. It asks for no size; its LayoutParams give it one.
 */
public class AndroidSplitLine extends ViewWrap implements ISplitLine {
    private final LineView line;

    public AndroidSplitLine(UiBuilder uiBuilder, Context context, int penWidth, int blankWidth, Color penColor, Color bkColor) {
        super(uiBuilder);
        line = new LineView(context, penWidth, blankWidth, penColor, bkColor);
    }

    @Override
    public View getContainerView() {
        return line;
    }

    @Override
    public void setBackGround(Color color) {
        line.bkColor = color;
        line.invalidate();
    }

    @Override
    public String toString() {
        return "AndroidSplitLine{" + line.penColor + '}';
    }

    private static final class LineView extends View {
        private final Paint paint = new Paint();
        private final int penWidth;
        private final int blankWidth;
        private final Color penColor;
        private Color bkColor;

        LineView(Context context, int penWidth, int blankWidth, Color penColor, Color bkColor) {
            super(context);
            this.penWidth = Math.max(1, penWidth);
            this.blankWidth = blankWidth;
            this.penColor = penColor;
            this.bkColor = bkColor;
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas g) {
            int width = getWidth();
            int height = getHeight();
            int pen = penColor != null ? penColor.getColorValue() : 0xff000000;
            if (blankWidth < 1) {
                paint.setColor(pen);
                g.drawRect(0, 0, width, height, paint);
            } else {
                paint.setColor(bkColor == null ? 0xffffffff : bkColor.getColorValue());
                g.drawRect(0, 0, width, height, paint);
                paint.setColor(pen);
                for (int x = 0; x < width; x += penWidth + blankWidth) {
                    g.drawRect(x, 0, x + Math.min(penWidth, width - x), height, paint);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(1, 1);
        }
    }
}
