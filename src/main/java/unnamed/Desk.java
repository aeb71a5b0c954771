package unnamed;

import java.util.List;

/**
 * 桌台信息接口
 */

public interface Desk {
    String getName();

    String getCode();

    /** The tile's title: its name unless an item says otherwise. */
    default String getTitle() {
        return getName();
    }

    String getDescription();

    boolean isSelected();

    /**
     * Prices are passed as ints, but getTotal and getDiscount return doubles.
     */
    void addItem(PayMethodView entry, int price);

    boolean addItemChecked(PayMethodView entry, int price, boolean replaceIfExists);

    List<CouponData> getOrderItems();

    double getTotal();

    /** The amount this tile pays (getTotal), as the selection panels add up their totals. */
    default double getAmount() {
        return getTotal();
    }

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
