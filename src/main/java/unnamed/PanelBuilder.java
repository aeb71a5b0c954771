package unnamed;

import java.util.List;

/**
 * Container view. handleServerStarting builds its message panel with insertChild and
 * LayoutParams(17), then calls pack before passing it to a dialog.
 */
public interface PanelBuilder extends View2 {
    void setAlpha(byte alpha);
    
    void setStyle(Color color, int i);
    
    void setBorder(Listener listener);
    
    void setTheme(ChildPainter painter);
    
    void setPadding(TouchDispatcher paddings);
    
    /**
     * The pointer cursor over the panel, as the older IView.setCursor took it (12 is the hand, 0
     * the default): the same as setOrder.
     */
    default void setPadding(int cursor) {
        setOrder(cursor);
    }
    
    void setLayoutParams(CachedImage layoutParams);
    
    void addChild(View2 child, LayoutParams layoutParams);
    
    void addItem(HasView item, LayoutParams layoutParams);
    
    int indexOfChild(View2 child);
    
    CachedImage getLayout();
    
    void setVisible(boolean visible);
    
    PanelBuilder pack();
    
    void setBounds(int x, int y, int width, int height);
    
    void setTitle(String title);
    
    /** False when child was not in this panel. */
    boolean removeChild(View2 child);
    
    void insertChild(View2 child, LayoutParams layoutParams);
    
    void setSpacing(int spacing);
    
    /**
     * The pointer cursor over the panel, as java.awt.Cursor codes (12 is the hand). A touch
     * screen shows none, so LayoutWrapper keeps nothing.
     */
    void setOrder(int order);
    
    void replaceChild(View2 child, LayoutParams layoutParams);
    
    void update();

    /** Removes the panel's own children (not theirs), as LayoutWrapper does. */
    void refresh4();

    /** The text size of every label and panel inside the panel. */
    default void setFontSize(int size) {
        List<View2> children = getChildren();
        if (children == null) {
            return;
        }
        for (View2 child : children) {
            if (child instanceof ControllerView) {
                ((ControllerView) child).setFontSize(size);
            } else if (child instanceof PanelBuilder) {
                ((PanelBuilder) child).setFontSize(size);
            }
        }
    }

    /** The background image at this path, as setTitle loads it. */
    default void setBackgroundImage(String path) {
        setTitle(path);
    }

    /** The background image at this path (setBackgroundImage). */
    default void setImagePath(String path) {
        setTitle(path);
    }

    /** The background image at this path (setBackgroundImage). */
    default void setBackground(String path) {
        setTitle(path);
    }

    /** The background image at this path (setBackgroundImage). */
    default void setImage(String path) {
        setTitle(path);
    }

    /** The background image, as setLayoutParams(CachedImage) sets it; null removes it. */
    default void setImage(CachedImage image) {
        setLayoutParams(image);
    }

    /** The background image (setImage); null removes it. */
    default void setBackground(CachedImage image) {
        setLayoutParams(image);
    }

    /** How the background image fills the panel (setAlpha: 1 and 3 scale, 2 centre, else tile). */
    default void setImageMode(byte mode) {
        setAlpha(mode);
    }

    /** The background colour as ARGB (setSpacing). */
    default void setBackground(int argb) {
        setSpacing(argb);
    }

    /** The background colour; null keeps the current one. */
    default void setBackground(Color color) {
        if (color != null) {
            setSpacing(color.getArgb());
        }
    }

    /** A panel's colour is its background colour (setBackground). */
    default void setColor(Color color) {
        setBackground(color);
    }

    /**
     * False: the background picture does not repeat but is fitted to the panel (setAlpha 1), as
     * the 2.28 views' setBackImageRepeat(false) (a customer display's picture shows once).
     */
    default void setOpaque(boolean opaque) {
        if (!opaque) {
            setAlpha((byte) 1);
        }
    }

    /** Fills in the default background (white unless a colour was set), as pack does. */
    default void applyDefaults() {
        pack();
    }

    /**
     * The pointer cursor over the panel, as the older IView.setCursor took it (12, the hand, on
     * each clickable panel): the same as setOrder.
     */
    default void setRadius(int cursor) {
        setOrder(cursor);
    }

    /** The pointer cursor (setOrder), as setRadius. */
    default void setTextSize(int cursor) {
        setOrder(cursor);
    }

    /** Lays the panel out again after its children changed (invalidateLayout). */
    default void relayout() {
        invalidateLayout();
    }

    /** Lays the panel out again (relayout). */
    default void invalidate() {
        invalidateLayout();
    }

    /** Lays the panel out again (relayout). */
    default void refreshLayout() {
        invalidateLayout();
    }

    /** Asks Android for a new layout pass (layout). */
    default void requestLayout() {
        layout();
    }

    /** Adds the child with the given params (insertChild). */
    default void addView(View2 child, LayoutParams layoutParams) {
        insertChild(child, layoutParams);
    }

    /** Adds the child with the given params (insertChild). */
    default void add(View2 child, LayoutParams layoutParams) {
        insertChild(child, layoutParams);
    }

    /** Adds the child with its own layout params. */
    default void add(View2 child) {
        insertChild(child, child.getLayoutParams());
    }

    /** Adds the child with its own layout params (add). */
    default void insertChild(View2 child) {
        add(child);
    }

    /** Removes the child from this panel (removeChild). */
    default void removeView(View2 child) {
        removeChild(child);
    }

    /** The dispatcher that gets the panel's touch events (setPadding(TouchDispatcher)). */
    default void setTouchDispatcher(TouchDispatcher dispatcher) {
        setPadding(dispatcher);
    }

    /** Readies the panel before it is added: the default background as pack fills it. */
    default void prepareLayout() {
        pack();
    }

    /** Readies the panel before it is added: the default background as pack fills it. */
    default void finishLayout() {
        pack();
    }

    /** Lays the panel out again (layout). */
    default void validate() {
        layout();
    }

    /** Lays the panel out again (layout). */
    default void doLayout() {
        layout();
    }

    /** Lays the panel out again (layout). */
    default void revalidate() {
        layout();
    }

    /** Ends a batch of changes: the panel is laid out and redrawn (update). */
    default void endBatch() {
        update();
    }

    /** Starts filling the panel again: its children are removed (refresh4). */
    default void beginUpdate() {
        refresh4();
    }

    /** Removes the panel's children (refresh4). */
    default void clear() {
        refresh4();
    }

    /** Children are drawn only inside the panel's bounds. */
    default void enableClipping() {
        android.view.View view = getRootView();
        if (view instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view).setClipChildren(true);
        }
    }

    /** Whether the panel's Android view takes input. */
    default void setEnabled(boolean enabled) {
        getRootView().setEnabled(enabled);
    }

    /** Adds the child with its own layout params (add). */
    default void addView(View2 child) {
        add(child);
    }

    /** Adds the child with its own layout params (add). */
    default void append(View2 child) {
        add(child);
    }

    /** Adds the child with the given params (insertChild). */
    default void insert(View2 child, LayoutParams layoutParams) {
        insertChild(child, layoutParams);
    }

    /** Adds the child with the given params (insertChild). */
    default void addComponent(View2 child, LayoutParams layoutParams) {
        insertChild(child, layoutParams);
    }

    /** Adds the list with the given params (insertChild). */
    default void addList(View2 list, LayoutParams layoutParams) {
        insertChild(list, layoutParams);
    }

    /** Adds the button's view with the given params. */
    default void addButton(SelectableView button, LayoutParams layoutParams) {
        insertChild(button.getView(), layoutParams);
    }

    /** Adds the input row's view with the given params. */
    default void addWrapped(WrapperView wrapper, LayoutParams layoutParams) {
        insertChild(wrapper.getView(), layoutParams);
    }

    /** The panel's own layout params (getLayoutParams). */
    default LayoutParams getParams() {
        return getLayoutParams();
    }

    /** Takes the panel out of its parent (removeFromParent). */
    default void detach() {
        removeFromParent();
    }

    /** The child at this index. */
    default View2 getChildAt(int index) {
        return getChildren().get(index);
    }

    /** Whether the panel's Android view can take the focus. */
    default void setFocusable(boolean focusable) {
        getRootView().setFocusable(focusable);
    }
}
