package unnamed;

/**
 * Holds the native Android view that stands behind a view of the toolkit.
 */
public interface ViewHolder {
    android.view.View getRootView();
}
