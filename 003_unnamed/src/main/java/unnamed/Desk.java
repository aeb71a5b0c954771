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
    void addItem(PayMethodView entry, int price);

    boolean addItemChecked(PayMethodView entry, int price, boolean replaceIfExists);

    List<CouponData> getOrderItems();

    double getTotal();

    double getDiscount();

    int getQuantity();

    Coupon getSettings();

    PayItem2 getPrinter();

    int getIndex();

    String getState();

    boolean isValid();

    boolean isEnable();

    void clear();

    void init();

    void reset();
}
