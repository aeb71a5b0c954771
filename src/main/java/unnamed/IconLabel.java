/*
 * Pairs a drawable icon with a text label, both held in final fields and set once by the
 * constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class IconLabel {
    public final String label;
    public final Drawable icon;
    public IconLabel(Drawable icon, String label) {
        super();
        this.icon = icon;
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    public Drawable getIcon() {
        return icon;
    }
}
