package unnamed;

/**
 * One line of an order's card list (OrderListView2 stacks them): its count, money label, name,
 * practice and note, and whether it is a real item and can be selected.
 */
public interface CardInfo2 {
    int getCount();

    String getLabel();

    String getRemark();

    boolean isEnabled();

    String getValue();

    String getExtra();

    boolean isSelected();

    String getCode();
}
