package unnamed;

/**
 * Read-only view of a food item, apart from three setters: setFlag, setDiscountSummary and
 * setNumberedItem.
 */
public interface FoodItem4 {
    DiscountSummary2 getDiscountSummary();
    
    String getNote();
    
    int getType();
    
    long getStartTime();
    
    boolean isEnabled();
    
    boolean isVisible();
    
    MarkupOption[] getOptions();
    
    long getDuration();
    
    MealSlot getAltMealSlot();
    
    MealSlot getMealSlot();
    
    int getCount();
    
    String getDescription();
    
    int get(int index);
    
    PriceOption getPriceOption();
    
    ProductItem getProductItem();
    
    NumberedNamedItem getNumberedItem();
    
    boolean isActive();
    
    boolean isRemovable();
    
    /**
     * The only mutators are this, setDiscountSummary and setNumberedItem; everything else is
     * read-only.
     */
    void setFlag(boolean flag);
    
    long getTimestamp();
    
    long getEndTime();
    
    void setDiscountSummary(DiscountSummary2 summary);
    
    int getIndex();
    
    boolean isSpecial();
    
    long getLimit();
    
    int getStatus();
    
    long getCreateTime();
    
    String getName();
    
    void setNumberedItem(NumberedNamedItem item);
    
    String getLabel();
    
    String getFoodId();
    
    String getTitle();
}
