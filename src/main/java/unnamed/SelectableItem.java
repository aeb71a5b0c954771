/*
 * Contract for a selectable pay option with a price, state, content text, icons and a click hook.
 */
package unnamed;

public interface SelectableItem {
    CachedImage getDisableImage();

    String getState();


    double getPrice();

    void setPrice(double price);

    void clear();

    String getContent();

    PayItem2 getIcon();

    void onClicked(DataView<SelectableItem> listener);

    boolean isSelected();

    boolean isEnable();
}
