/*
 * Holds an optional tint list and mode, each paired with a flag saying it was set; clear resets
 * both pairs.
 */
package loader;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;

    public void clear() {
        tintList = null;
        hasTintList = false;

        tintMode = null;
        hasTintMode = false;
    }
}
