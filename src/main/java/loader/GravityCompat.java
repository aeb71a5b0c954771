/*
 * Removes the layout-direction-relative flag from Gravity values. The implementation is picked
 * once at class load by SDK version. From API 17 the call goes to GravityCompatJb, and before that
 * it masks out Gravity.RELATIVE_LAYOUT_DIRECTION directly.
 */
package loader;

import android.os.Build;
import android.view.Gravity;

/**
 * Helper for accessing features in {@link Gravity}.
 */
public final class GravityCompat {
    public interface GravityCompatImpl {
        public int stripLayoutDirection(int gravity, int layoutDirection);
    }

    public static class GravityCompatImplBase implements GravityCompatImpl {
        @Override
        public int stripLayoutDirection(int gravity, int layoutDirection) {
            // layoutDirection is ignored here, so START becomes LEFT and END becomes RIGHT
            // whatever the direction.
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }
    }

    public static class GravityCompatImpl17 implements GravityCompatImpl {
        @Override
        public int stripLayoutDirection(int gravity, int layoutDirection) {
            return GravityCompatJb.stripLayoutDirection(gravity, layoutDirection);
        }
    }

    public static final GravityCompatImpl IMPL;
    static {
        // Evaluated once in the static initializer, so every call uses the same implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IMPL = new GravityCompatImpl17();
        } else {
            IMPL = new GravityCompatImplBase();
        }
    }

    /**
     * Strip relative direction flags from a set of Gravity flags.
     */
    public static int stripLayoutDirection(int gravity, int layoutDirection) {
        return IMPL.stripLayoutDirection(gravity, layoutDirection);
    }
}
