/*
 * Supplies a Drawable through a single getter.
 */
package loader;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable();
}
