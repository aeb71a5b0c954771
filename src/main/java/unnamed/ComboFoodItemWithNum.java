/*
 * One dish inside a combo, with its count, chosen specification (priceLevel), practice list
 * (priceTiers) and extra options. Both constructors call init, which fills priceLevel and
 * priceTiers from comboFood, and the pricing methods derive the total and the markup from those
 * fields.
 */
package unnamed;

import java.util.ArrayList;

public class ComboFoodItemWithNum {

    //默认规格
    public PriceOption priceLevel;
    //做法列表
    public MarkupOption[] priceTiers = null;
    //加菜个数
    public int num;

    /**
     * Final; supplies the specification name init looks up, the count in the two-argument
     * constructor, and the food info.
     */
    public final FoodItem8 foodItem;

    //套菜内容
    public final Dish comboFood;

    /**
     * May be null; the text getters then return "", and getExtraOptionList returns null.
     */
    public MethodData extraOptions;

    public ComboFoodItemWithNum(int num, final FoodItem8 foodItem, final Dish comboFood) {
        this.num = num;
        this.foodItem = foodItem;
        this.comboFood = comboFood;
        init();
    }

    public int getNum() {
        return num;
    }

    public int getItemCount() {
        return foodItem.getPrice();
    }

    @Override
    public String toString() {
        return "ComboFoodItemWithNum{" +
                "num=" + num +
                ", name=" + comboFood.getName() +
                ", hash=" + super.hashCode() +
                '}';
    }

    public void setNum(final int num) {
        this.num = num;
    }

    public String getExtraOptionText() {
        return extraOptions == null ? "" : extraOptions.getRemark();
    }

    public FoodItem8 getFoodItem() {
        return foodItem;
    }

    /**
     * 计算菜的价格
     */
    public long getTotalPrice() {
        long price = comboFood.getCommodityStateValue();

        //计算规格
        if (priceLevel != null) {
            price = priceLevel.getPrice();
        }

        // num is used twice: scaled as num / 100f inside the calculation, then as the multiplier
        // of the rounded result cast to long.
        return (long) OrderDetail2.calcTotalRounded(priceTiers, (int) price, false, num / 100f, null) * num;
    }

    public ProductItem getFood() {
        return foodItem.getFoodInfo();
    }

    public Dish getComboFood() {
        return comboFood;
    }

    public MarkupOption[] getPriceTiers() {
        return priceTiers;
    }

    public ComboFoodItemWithNum(final FoodItem8 foodItem, final Dish comboFood) {
        this.foodItem = foodItem;
        num = foodItem.getNum();
        this.comboFood = comboFood;
        init();
    }

    public void setPriceTiers(final MarkupOption[] priceTiers) {
        this.priceTiers = priceTiers;
    }

    public MethodData getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(final MethodData extraOptions) {
        this.extraOptions = extraOptions;
    }

    public ArrayList<NameValuePair> getExtraOptionList() {
        return extraOptions != null ? extraOptions.getMethods() : null;
    }

    public String getExtraOptionLabel() {
        return extraOptions == null ? "" : extraOptions.getMethodNames();
    }

    //根据规格名称选择规格，并确定做法
    public final void init() {
        // With a null comboFood, priceLevel and priceTiers keep their current values.
        if (comboFood != null) {
            //根据规格名称查找规格
            priceLevel = comboFood.findSpecificationByName(foodItem.getSpecification());
            //只有一种做法时直接使用，否则使用默认做法
            if (comboFood.getPractices() != null && comboFood.getPractices().length == 1) {
                // Exactly one practice means it is used as is; zero or several mean the combo's
                // default practices.
                priceTiers = comboFood.getPractices();
            } else {
                priceTiers = comboFood.getDefaultPractices();
            }
        }
    }

    /**
     * 是否有可选做法
     */
    public boolean hasChoices() {
        // True only when the combo exists and has at least one practice.
        return comboFood != null && comboFood.getPractices() != null && comboFood.getPractices().length > 0;
    }

    public ComboFoodItemWithNum copy() {
        // The constructor reruns init and derives priceLevel again, then priceTiers is replaced by
        // this item's array reference, which is shared and not copied.
        ComboFoodItemWithNum result = new ComboFoodItemWithNum(num, foodItem, comboFood);
        result.setPriceTiers(priceTiers);
        if (extraOptions != null) {
            result.setExtraOptions(extraOptions.copy());
        }
        return result;
    }

    public PriceOption getPriceLevel() {
        return priceLevel;
    }

    public String describe(final boolean isKds, final int maxLen) {
        return describe(comboFood, priceLevel, foodItem, isKds, maxLen);
    }

    public static String describe(final Dish comboFood, final FoodItem8 childFoodItem, final boolean isKds, final int maxLen) {
        return describe(comboFood, comboFood.findSpecificationByName(childFoodItem.getSpecification()), childFoodItem, isKds, maxLen);
    }

    public static String describe(final Dish comboFood, final PriceOption priceLevel, final FoodItem8 childFoodItem, final boolean isKds, final int maxLen) {
        ProductItem foodInfo = childFoodItem.getFoodInfo();
        if (comboFood == null) {
            // A null combo gives the plain name, or, in KDS mode, maxLen and a space before the
            // name.
            return isKds ? maxLen + " " + foodInfo.getName() : foodInfo.getName();
        }
        String spec = null;
        StringBuilder builder = new StringBuilder();
        // In KDS mode a leading space is added, and a specification name follows in parentheses,
        // such as "Rice(Large)".
        if (isKds) {
            builder.append(" ");
        }
        builder.append(foodInfo.getName());
        if (priceLevel != null) {
            spec = priceLevel.getName();
            builder.append('(').append(spec).append(')');
        }
        return builder.toString();
    }

    public long getDiscountAmount() {
        // No practices means no markup, so the result is 0.
        if (priceTiers == null || priceTiers.length < 1) {
            return 0;
        } else {
            long price = comboFood.getCommodityStateValue();
            //计算规格
            if (priceLevel != null) {
                price = priceLevel.getPrice();
            }

            long total = (long) OrderDetail2.calcTotalRounded(priceTiers, (int) price, false, num / 100f, null) * num;
            // The markup is the practice-priced total minus the plain price times num. For
            // example, if the calculation returns 1200 at price 1000 with num 2, the total is 2400
            // and 2400 - 2000 gives 400.
            return total - price * num;
        }
    }
}
