package com.chen.ui.impl.j2se;

import com.chen.iui.ISplitLine;

import java.awt.Graphics;

import javax.swing.JComponent;

import unnamed.Color;

/**
 * A separating line: solid in the pen color, or, with a blank width, pen and blank stripes over
 * the background color. It asks for no size; its LayoutParams give it one.
 */
public class SwingSplitLine extends SwingView implements ISplitLine {
    private final int penWidth;
    private final int blankWidth;
    private final Color penColor;
    private Color bkColor;
    private final JComponent line = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            int width = getWidth();
            int height = getHeight();
            int pen = penColor != null ? penColor.getColorValue() : 0xff000000;
            if (blankWidth < 1) {
                g.setColor(JavaUiBuilder.awtColor(pen));
                g.fillRect(0, 0, width, height);
            } else {
                g.setColor(JavaUiBuilder.awtColor(bkColor == null ? 0xffffffff : bkColor.getColorValue()));
                g.fillRect(0, 0, width, height);
                g.setColor(JavaUiBuilder.awtColor(pen));
                for (int x = 0; x < width; x += penWidth + blankWidth) {
                    g.fillRect(x, 0, Math.min(penWidth, width - x), height);
                }
            }
        }
    };

    public SwingSplitLine(JavaUiBuilder uiBuilder, int penWidth, int blankWidth, Color penColor, Color bkColor) {
        super(uiBuilder);
        this.penWidth = Math.max(1, penWidth);
        this.blankWidth = blankWidth;
        this.penColor = penColor;
        this.bkColor = bkColor;
        line.setPreferredSize(new java.awt.Dimension(1, 1));
        bind();
    }

    @Override
    public JComponent getComponent() {
        return line;
    }

    @Override
    public void setBackGround(Color color) {
        this.bkColor = color;
        line.repaint();
    }

    @Override
    public String toString() {
        return "SwingSplitLine{" + penColor + '}';
    }
}
