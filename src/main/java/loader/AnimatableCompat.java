/*
 * Extends the platform Animatable interface and adds no methods of its own.
 */
package loader;

import android.graphics.drawable.Animatable;

public interface AnimatableCompat extends Animatable {
}
