/*
 * Declares what callers need from one ordered food line. It exposes identifiers, prices and
 * totals, a count, and flags for gift, refund, special, custom discount and price override. It
 * also returns options, meal slots, the linked product and discount data. Only three members
 * change state: setters for the discount summary, the numbered item and one boolean flag.
 */
package unnamed;

public interface FoodItem4 {
    DiscountSummary2 getDiscountSummary();
    
    String getDetailId();
    
    int getOrderSingleDiscount();
    
    long getUnitPrice();
    
    boolean isPriceOverridden();
    
    boolean isGift();
    
    MarkupOption[] getOptions();
    
    long getPartialTotal();
    
    MealSlot getFoodActivity();
    
    MealSlot getMealSlot();
    
    int getCount();
    
    String getSubtitle();
    
    int get(int index);
    
    PriceOption getPriceOption();
    
    ProductItem getProductItem();
    
    NumberedNamedItem getNumberedItem();
    
    boolean isRefund();
    
    boolean isCustomDiscount();
    
    void setFlag(boolean flag);
    
    long getNetNeedCents();
    
    long getNeedCents();
    
    void setDiscountSummary(DiscountSummary2 summary);
    
    int getIndex();
    
    boolean isSpecial();
    
    long getDiscountedAdditions();
    
    int getPriceByUnit();
    
    long getAdditionsTotal();
    
    String getName();
    
    void setNumberedItem(NumberedNamedItem item);
    
    String getCartKey();
    
    String getFoodId();
    
    String getWaiterId();
}
