/*
 * Mutable item record holding an id, name, count and memo in public fields with plain getters and
 * setters. Nothing is validated, so null names or memos and any count pass through unchanged.
 */
package unnamed;

public class ItemRecord3 {
    public int itemId;
    public String itemName;
    public int itemCount;
    public String itemMemo;

    /**
     * Leaves id and count at 0 and name and memo null until the setters fill them.
     */
    public ItemRecord3() {
    }

    public String getItemName() {
        return this.itemName;
    }

    public int getItemId() {
        return itemId;
    }

    public ItemRecord3(int itemId, String itemName, int itemCount, String itemMemo) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCount = itemCount;
        this.itemMemo = itemMemo;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemMemo() {
        return itemMemo;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemMemo(String itemMemo) {
        this.itemMemo = itemMemo;
    }
}
