/*
 * Contract, on top of AmountSource, for an order's cost calculation and item list: loading items
 * and combos, checking and adding items, merging or splitting with other sessions, totals and
 * counts, locking and submission.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用计算和商品清单管理
 */
public interface OrderSession extends AmountSource {

    float getRatio(String memo);
    long getDuration(String type);

    Border getOrderInfo();
    DishCartItem getItemSource();

    OrderItemNode getDiscountSource();

    void refresh();

    void setMode(int mode);

    void loadItems(ArrayList<OrderDetail2> items, ArrayList<ComboFood> combos, boolean canSubmit);

    void mergeOrders(List<OrderSession> orders);

    void setItemChecked(OrderDetail2 item, boolean checked);

    void addItem(ComboFood cf);

    boolean isReady();

    int getCount5();

    long getTotalAmount();

    void clear();

    void splitOrders(List<OrderSession> selected);

    boolean isLocked();

    void submit();

    boolean isValid();
}
