package com.chen.iui;

import com.chen.awt.Graphics;

/**
 * Paints a view's background (or border) into its width and height.
 */
public interface Painter {

    void paintChildren(Graphics g, int width, int height);
}
