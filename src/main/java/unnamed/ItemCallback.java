/*
 * Callbacks that show, show with a second barcode order, optionally show, or hide a named
 * ServerOrder.
 */
package unnamed;

public interface ItemCallback {
    void display(String name, ServerOrder item);
    void displayWithExtra(String name, ServerOrder standard, ServerOrder barcode);
    void displayOptional(String name, ServerOrder item, boolean separated);
    void hide(String name, ServerOrder item);
}
