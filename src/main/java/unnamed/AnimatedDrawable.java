/*
 * Declares an Animatable drawable type whose listener has an overridable, no-op per-frame
 * callback.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface AnimatedDrawable extends Animatable {
    public static abstract class AnimationListener {
        public void onAnimationFrame(Drawable drawable) {
        }
    }
}
