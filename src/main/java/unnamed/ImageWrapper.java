package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

/**
 * An image loaded for a path, as the icon that check boxes and buttons draw. ImageCache keeps one
 * per path and size.
 */
public class ImageWrapper extends IconLabel {

    public ImageWrapper(BitmapWrapper image, String path) {
        super(image == null ? null : new BitmapDrawable(Resources.getSystem(), image.getBitmap()), path);
        // the labels draw it with setCompoundDrawables, which shows a drawable only within its bounds
        if (icon != null) {
            icon.setBounds(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight());
        }
    }
}
