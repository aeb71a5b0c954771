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
}
