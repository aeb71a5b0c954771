/*
 * Takes two points with a colour each, and stores none of them.
 */
package com.chen.awt;

import unnamed.Color;

public class GradientPaint {
    private static final String TAG = "GradientPaint";

    public GradientPaint(float x1, float y1, Color C1, float x2, float y2, Color C2) {
    }
}
