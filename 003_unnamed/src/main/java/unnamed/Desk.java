package unnamed;

import java.util.List;

/**
 * 桌台信息接口
 */

public interface Desk {
    String getName();

    String getCode();

    String getTitle();

    String getDescription();

    boolean isSelected();

    /**
     * Prices are passed as ints, but getTotal and getDiscount return doubles.
     */
    void addItem(OrderEntry entry, int price);

    boolean addItemChecked(OrderEntry entry, int price, boolean replaceIfExists);

    List<OrderItem2> getOrderItems();

    double getTotal();

    double getDiscount();

    int getQuantity();

    ComboItem getSettings();

    PayMethod getPrinter();

    int getIndex();

    String getState();

    boolean isValid();

    boolean isEnable();

    void clear();

    void init();

    void reset();
}
