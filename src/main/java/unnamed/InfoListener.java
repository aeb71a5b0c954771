/*
 * Callback interface with two notifications, one carrying no data and one passing an integer
 * width.
 */
package unnamed;

public interface InfoListener {
    void onInfoChange();

    /**
     * The interface places no unit or range on the width value.
     */
    void onItemWidthChange(int width);
}
