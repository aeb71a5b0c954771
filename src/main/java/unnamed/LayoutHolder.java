package unnamed;

/**
 * A panel builder that can also bind an existing view and change its visibility.
 */
public interface LayoutHolder extends PanelBuilder {
    void bindView(View2 view);

    void setVisible2(boolean visible);

    /** Raises the holder by the given pixels, so it casts a shadow over the views below it. */
    void setElevation(int elevation);

    /** The painter that draws over the holder's background (setTheme). */
    default void setChildPainter(ChildPainter painter) {
        setTheme(painter);
    }

    /** Puts this child in place of the holder's children. */
    default void setContent(View2 content, LayoutParams layoutParams) {
        refresh4();
        insertChild(content, layoutParams);
    }

    /** Removes the holder's children (refresh4). */
    default void removeAll() {
        refresh4();
    }

    /** Removes the holder's children (refresh4). */
    default void removeAllViews() {
        refresh4();
    }

    /** Starts filling the holder again: its children are removed (refresh4). */
    default void beginLayout() {
        refresh4();
    }

    /** Ends filling the holder: Android lays it out again (layout). */
    default void endLayout() {
        layout();
    }

    /** Lays the holder out again once its children are in (relayout). */
    default void build() {
        relayout();
    }

    /** Lays the holder out again once its children are in (relayout). */
    default void finish() {
        relayout();
    }

    /** The pointer cursor, as the older IView.setCursor took it (setOrder). */
    default void setMode(int cursor) {
        setOrder(cursor);
    }

    /** The pointer cursor, as the older IView.setCursor took it (setOrder). */
    default void setGap(int cursor) {
        setOrder(cursor);
    }

    /** The pointer cursor, as the older IView.setCursor took it (setOrder). */
    default void setAlignment(int cursor) {
        setOrder(cursor);
    }

    /** The background colour as ARGB, as SwitchOption passes it (setSpacing). */
    default void setGravity(int argb) {
        setSpacing(argb);
    }

    /** The least width the holder takes, in pixels. */
    default void setMinWidth(int width) {
        getRootView().setMinimumWidth(width);
    }

    /** Whether the holder's Android view takes clicks. */
    default void setClickable(boolean clickable) {
        getRootView().setClickable(clickable);
    }

    /** Told each time the holder is laid out again (onEvent), and of its new size when that changes (onResize: width and height change, width, height). */
    default void setListener(final Listener listener) {
        getRootView().addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                listener.onEvent();
                int w = right - left, h = bottom - top, oldW = oldRight - oldLeft, oldH = oldBottom - oldTop;
                if (w != oldW || h != oldH) {
                    listener.onResize(w - oldW, h - oldH, w, h);
                }
            }
        });
    }
}
