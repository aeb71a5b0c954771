/*
 * Two cubics that meet at 0.5; examples: 0 gives 0, 0.25 gives 0.0625, 0.5 gives 0.5 and 1 gives
 * 1.
 */
package quavedex;

import android.animation.TimeInterpolator;

/**
 * Cubic ease-in-out curve.
 */

public class EaseInOutInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float scaled = input * 2.0F;
        float result;
        if (scaled < 1.0F) {
            result = 0.5F * scaled * scaled * scaled;
        } else {
            scaled -= 2.0F;
            result = scaled * (0.5F * scaled * scaled) + 1.0F;
        }

        return result;
    }
}
