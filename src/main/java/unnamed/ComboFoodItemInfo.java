/*
 * Describes one dish to be ordered as part of a combo, combining the dish, its combo-group entry
 * and an optional specification override. The override is looked up once in the constructor by the
 * group's specification name. When it is found, its price and name replace the dish's own value
 * and unit in getPriceText and getUnitName.
 */
package unnamed;

/**
 * 套餐内需要下单的菜品信息
 */
public class ComboFoodItemInfo
{
    public final String comboId; // 套餐id
    public final Dish foodItem;
    public final FoodItem8 comboGroup;
    public final int groupId; // 套餐组id
    public final boolean defaultSelected; // 是否默认选中
    public final PriceOption override; // 规格变动信息(覆盖)
    
    public ComboFoodItemInfo(String comboId, Dish foodItem, FoodItem8 comboGroup, int groupId, boolean defaultSelected)
    {
        super();
        this.comboId = comboId;
        this.foodItem = foodItem;
        this.comboGroup = comboGroup;
        this.groupId = groupId;
        this.defaultSelected = defaultSelected;
        // Resolved before the log call, because that call uses getPriceText and getUnitName, which
        // both read override.
        this.override = foodItem.findSpecificationByName(comboGroup.getSpecification());
        AppLog.debugFormat("ComboFoodItemInfo", "new ComboFoodItemInfo comboId=%s foodName=%s "
                + "groupId=%d defaultSelected=%s num=%d price=%s unit=%s",
                comboId, foodItem.getName(), groupId, defaultSelected,
                comboGroup.getNum(),  getPriceText(), getUnitName(null));
    }

    public String getComboId()
    {
        return comboId;
    }

    public String getNumText()
    {
        return NumericUtils.formatCentsTrimmed(comboGroup.getNum());
    }

    public final String getPriceText()
    {
        return NumericUtils.formatCentsTrimmed(override != null ? override.getPrice() : foodItem.getCommodityStateValue());
    }

    public Dish getFoodItem()
    {
        return foodItem;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public boolean isDefaultSelected()
    {
        return defaultSelected;
    }

    public String getUnitName(ModuleRegistry moduler)
    {
        // Priority: the override's name, then the raw unit when no registry is given, then the
        // unit passed through the registry's dictionary module.
        return override != null ? override.getName() : (moduler == null ? foodItem.getUnit() : moduler.getDicModule().getDisplayName(1, foodItem.getUnit()));
    }
}
