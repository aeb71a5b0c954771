package com.chen.iui.shape;

import com.chen.awt.Graphics;
import com.chen.iui.Painter;

import unnamed.Color;

/**
 * A rectangle with a border: the border color around, borderSize pixels wide, and the center
 * color inside.
 */
public class RectCenterPainter implements Painter {
    private final Color centerColor;
    private final Color borderColor;
    private final int borderSize;

    public RectCenterPainter(Color centerColor, Color borderColor, int borderSize) {
        this.centerColor = centerColor;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
    }

    @Override
    public void paintChildren(Graphics g, int width, int height) {
        g.setColor(borderColor);
        g.fillRect(0, 0, width, height);
        g.setColor(centerColor);
        g.fillRect(borderSize, borderSize, width - borderSize - borderSize, height - borderSize - borderSize);
    }
}
