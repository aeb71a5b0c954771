/*
 * Groups an order's user, info, item lists and label as fixed references, with a status that can
 * change after construction.
 */
package unnamed;

import java.util.List;

public class OrderBundle {
    public final User header;
    public final List<OrderDetail2> items;
    public final List<ComboFood> comboItems;
    public final OrderInfo6 info;
    public final String label;
    /**
     * Starts at 1; setStatus is the only method here that changes it.
     */
    public int status = 1;

    /**
     * Stores the given lists as they are, so later changes by the caller show through the getters.
     */
    public OrderBundle(User header, OrderInfo6 info, List<OrderDetail2> items, List<ComboFood> comboItems, String label, long extra) {
        this.header = header;
        this.info = info;
        this.items = items;
        this.comboItems = comboItems;
        this.label = label;
    }

    public User getHeader() {
        return header;
    }

    public List<OrderDetail2> getItems() {
        return items;
    }

    public OrderInfo6 getInfo() {
        return info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public List<ComboFood> getComboItems() {
        return comboItems;
    }

    /**
     * This and the other on methods do nothing here; a subclass can override them, since none is
     * final.
     */
    public void onCount(int count) {
    }

    public void onAmount(long amount) {
    }

    public void onText(String text) {
    }

    public void onFlag(boolean flag) {
    }

    public void onNote(String note) {
    }

    public void onRemark(String remark) {
    }

    public void onTitle(String title) {
    }

    public void onFooter(String footer) {
    }

}
