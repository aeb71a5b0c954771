/*
 * Contract for a button-like view that takes background images, content, sizing, padding, enabled
 * and visible flags, a state value and a click listener, and exposes its underlying View2.
 */
package unnamed;

public interface SelectableView extends HasView {
    void setBackgrounds(CachedImage defaultImg, CachedImage pressedImg, CachedImage focusedImg, CachedImage activatedImg);

    void setClickListener(ClickListener3 listener);

    void setWidthLevel(int level);

    void setWidth(CachedImage width);

    void setContent(View2 child);

    void setMargin(CachedImage left);

    void setEnable(boolean enable);

    boolean isEnable();

    void setState(int state);

    void addRow(CachedImage bottom);

    void setHeight(CachedImage bottomHeight);

    ImageButton2 getItem(int pos);

    void setVisible(boolean b);

    void setPadding(CachedImage top);

    View2 getView();

    /** The id of the button's view (View2.setId). */
    default void setId(int id) {
        getView().setId(id);
    }
}
