/*
 * Exposes a renderer, a root panel and a layout spec, takes a listener and a callback, and is
 * released with release.
 */
package unnamed;

public interface ViewHost {
    ImagePlayerThread getRenderer();

    PanelBuilder getRootView();

    StubOperations getLayoutSpec();

    void setListener(LocalSetting listener);

    void setCallback(BitmapHolder callback);

    void release();
}
