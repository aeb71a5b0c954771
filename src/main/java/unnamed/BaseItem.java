/*
 * Gives view data items defaults: an empty state, no custom view, no disable image, and enabled;
 * subclasses supply content, selection and click handling.
 */
package unnamed;

public abstract class BaseItem implements ViewData {
    public static final String TAG = "BaseSelectItemData";

    public BaseItem() {
    }

    @Override
    public String getState() {
        return "";
    }

    @Override
    public View2 getView() {
        return null;
    }

    @Override
    public CachedImage getDisableImage() {
        return null;
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
