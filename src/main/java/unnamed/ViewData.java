/*
 * Item data for a DataView: content, state, view, disable image, flags and click callback.
 */
package unnamed;

public interface ViewData {
    String getContent();

    CachedImage getDisableImage();

    String getState();

    View2 getView();

    boolean isEnable();

    boolean isSelected();

    void onClicked(DataView<ViewData> dataView);
}
