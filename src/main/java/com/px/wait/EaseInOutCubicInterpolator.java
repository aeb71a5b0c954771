/*
 * Bends linear animation time in 0 to 1 into a cubic curve that starts and ends slowly.
 */
package com.px.wait;

import android.animation.TimeInterpolator;

public class EaseInOutCubicInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        input *= 2;
        if (input < 1) return 0.5f * input * input * input;
        // Shifts the second half into -1 to 0, so 0.75 gives -0.5 and then 0.9375.
        input -= 2;
        return 0.5f * input * input * input + 1;
    }
}
