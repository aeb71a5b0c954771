/*
 * An order operation that clears one option flag from dishes and combos. Before acting, it checks
 * that the flag is set and that enough quantity remains; otherwise it returns 10116. The full
 * quantity is handled in place. A smaller quantity is first split off into its own detail.
 * applyItemEffect clears the flag and, for option 8, adjusts stock and prints. For a standalone
 * dish it then tries to merge the result into the order. Sub-items of a combo cannot be targeted
 * directly and return 10122.
 */
package unnamed;

import com.px.print.PrintSession;

public class OptionEffect extends BaseOperation
{
    public final OrderInfo6 foodType;
    public final float ratio;
    public final User sender;
    public final PrintSession printSession;
    public final int option;
    public final ModuleRegistry host;

    public OptionEffect(ModuleRegistry host, int option, OrderInfo6 type, float ratio, User user, PrintSession printSession)
    {
        this.foodType = type;
        this.ratio = ratio;
        this.sender = user;
        this.printSession = printSession;
        this.option = option;
        this.host = host;
    }

    @Override
    public int applyToCombo(ServerOrder order, ComboFood combo)
    {
        if (!this.isOptionApplicable(combo, this.ratio))
        {
            return 10116;
        }
        else
        {
            // baseNum is the requested share of one combo unit. For example, with combo num 2 and
            // ratio 1, baseNum is 0.5. A sub-item of num 4 then needs the flag and at least 2
            // units.
            float baseNum = this.ratio / combo.getNum();
            OrderDetail2[] items = combo.getSubFoods();
            if (items != null)
            {
                for (int i = 0; i < items.length; ++i)
                {
                    OrderDetail2 item = items[i];
                    if (item != null && !this.isOptionApplicable(item, item.getNum() * baseNum))
                    {
                        return 10116;
                    }
                }
            }

            // When the whole combo is taken, it leaves the order module's details and is processed
            // in place.
            if (combo.isNumEqual(this.ratio))
            {
                this.host.getOrderModule().removeDetail(combo);
                applyComboEffect(this.host, this.option, this.foodType, order, combo, this.sender, this.printSession);
            }
            else
            {
                // splitGroup yields a combo of just the ratio portion. Its sub-items and the combo
                // itself are removed from the order module, and it reuses the first sub-item's
                // detail id. It is then added to the order as a combo and processed.
                ComboFood splitFood = OrderUtils2.splitGroup(combo, this.ratio);
                OrderDetail2[] splitGroupItems = splitFood.getSubFoods();
                if (splitGroupItems != null && splitGroupItems.length > 0)
                {
                    for (OrderDetail2 splitGroupItem : splitGroupItems)
                    {
                        this.host.getOrderModule().removeDetail(splitGroupItem);
                    }
                    String firstTeamFoodId = splitGroupItems[0].getDetailId();
                    splitFood.setDetailId(firstTeamFoodId);
                }

                this.host.getOrderModule().removeDetail(splitFood);
                order.addCombo(splitFood);
                applyComboEffect(this.host, this.option, this.foodType, order, splitFood, this.sender, this.printSession);
            }

            return 0;
        }
    }

    @Override
    public int applyToItem(ServerOrder order, OrderDetail2 food)
    {
        if (!this.isOptionApplicable(food, this.ratio))
        {
            return 10116;
        }
        else
        {
            if (food.isNumEqual(this.ratio))
            {
                applyItemEffect(this.host, this.option, this.foodType, order, food, this.sender, this.printSession, null);
                this.host.getOrderModule().removeDetail(food);
            }
            else
            {
                // The split-off part is processed and removed from the order module. If
                // tryMergeInto did not absorb it, it is re-added to both the order and the module
                // as its own line.
                OrderDetail2 newDetail = OrderUtils2.splitItem(food, this.ratio);
                boolean consumed = applyItemEffect(this.host, this.option, this.foodType, order, newDetail, this.sender, this.printSession, null);
                this.host.getOrderModule().removeDetail(newDetail);
                if (!consumed)
                {
                    order.addFood(newDetail);
                    this.host.getOrderModule().addDetail(newDetail);
                }
            }

            return 0;
        }
    }

    public final boolean isOptionApplicable(OrderDetail2 food, float num)
    {
        // The check is bitwise, so any shared bit counts. For example, option 8 against food
        // options 12 gives 8 > 0, which is true.
        return (food.getOption() & this.option) > 0 && food.isNumAtLeast(num);
    }

    public static boolean applyItemEffect(ModuleRegistry host, int option, OrderInfo6 foodType, ServerOrder order, OrderDetail2 food, User sender, PrintSession printSession, ComboFood comboFood)
    {
        if (food == null)
        {
            return false;
        }
        else
        {
            // Returns false for a null food or a combo sub-item. Otherwise it returns whatever
            // tryMergeInto reports.
            food.clearOptionFlags(option);
            if (option == 4 && food.getOrderSingleDiscount() == 0)
            {
                food.setOrderSingleDiscount(100);
            }

            // Type 9999 counts only when reopened tables print. Option 8 then adjusts stock,
            // unless the item is a print detail, and prints.
            boolean hasDish = foodType.getType() != 9999 || host.getSetModule().getSet().getReoptPrint();
            if (hasDish && option == 8)
            {
                if (!food.isPrintDetail())
                {
                    Dish dish = host.getFoodModule().getItemByName(food.getFoodId());
                    host.getFoodModule().advanceItem(dish, food.getNum(), food);
                }

                host.getPrintModule().printOne(order, comboFood, food, sender, printSession);
            }

            // Sub-items stay inside their combo and are never merged on their own.
            if (comboFood != null)
            {
                return false;
            }
            else
            {
                return OrderUtils2.tryMergeInto(order, food);
            }
        }
    }

    public static void applyComboEffect(ModuleRegistry host, int option, OrderInfo6 foodType, ServerOrder order, ComboFood combo, User sender, PrintSession printSession)
    {
        if (combo == null)
        {
            return;
        }

        // The combo's own flags are cleared first. Each sub-item is then processed with the combo
        // passed along, so printing knows the combo and no merge is tried. Null entries fall out
        // through the null check in applyItemEffect.
        combo.clearOptionFlags(option);
        OrderDetail2[] items = combo.getSubFoods();
        if (items != null)
        {
            for (int i = 0; i < items.length; ++i)
            {
                applyItemEffect(host, option, foodType, order, items[i], sender, printSession, combo);
            }
        }
    }

    @Override
    public int applyToComboItem(ServerOrder order, OrderDetail2 food)
    {
        // Sub-items of a combo are always rejected. They are changed only through applyToCombo.
        return 10122;
    }
}
