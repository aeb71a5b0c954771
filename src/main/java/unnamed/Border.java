package unnamed;

/**
 * What the menu's food labels, the sold-out views and the order lines read from one menu entry: a
 * single dish (TaskItem) or a combo (DownloadItem). FoodPageView lists them, MenuSorter and the
 * menu filter order them, and an order line's getOrderInfo hands back the entry it was made from.
 */
public interface Border {

    String getName();

    /** The dish's or combo's id, compared as text with the ids of the cloud's dish lists. */
    String getId();

    String getCode();

    /** The search code (pinyin initials) in lower case. */
    String getCodeLowerCase();

    /** The category code. */
    String getType();

    /** The selling price: the activity price when one applies, else the entry's own. */
    int getPrice();

    boolean isCombo();

    boolean isWeight();

    /** Priced at the time of sale. */
    boolean isRealTime();

    boolean isFoodAddition();

    /** The least count ordered at once; above 1 the label shows it. */
    int getCountLimit();

    /** The activity (special) price, null when none applies. */
    MealSlot getFoodActivityDetail();

    /** The commission rule, null when the entry earns none. */
    ValueRecord getCommodityDetail();

    ModuleRegistry2 getContext();

    /** The dish, null for a combo. */
    Dish getDish();

    /** The combo, null for a single dish. */
    DishInfo2 getDishInfo();

    /** A new order line of this entry. */
    OrderSession createTask();

    /** The menu's priority; -1 turns priority ordering off. */
    int getSortOrder();

    /** The commodity's flag two (weighed, as isWeight): ordering the entry opens its edit dialog. */
    boolean isStockOn();

    /** What may still be sold, in hundredths. */
    int getRemainingCount();

    boolean isSoldOut();

    void setSoldOut(boolean soldOut);

    /** Opens the sold-out editor of this entry; false asks only to clear it. */
    void editSoldOut(boolean setCount);

    /** Marks the entry sold out once the cloud took it. */
    void markSoldOut();

    void clearSoldOut();

    void refreshSoldOut();

    FoodSellTime[] getSalablePeriodTimes();

    /** The week days the entry sells on, bit 0 Monday; 127 is the whole week. */
    int getSalablePeriodDay();

    /** Sold outside its salable periods once the cashier said so. */
    void setSelling(boolean selling);

    boolean isOnSale();

    boolean isChecked();

    /** True adds the entry to the order, as a click on its label does. */
    void setChecked(boolean checked);

    void setSelected(boolean selected);

    boolean isLocked();

    /** The count is not multiplied by the joined tables. */
    boolean isFixed();

    /** Ordered as one count for all the joined tables together. */
    boolean isConst();
}
