package loader;

import android.graphics.drawable.Drawable;

/**
 * A drawable that passes its work to another one.
 */
public interface WrappedDrawable {
    Drawable getWrapped();

    void setWrapped(Drawable wrapped);
}
