package unnamed;

import java.util.Calendar;

/**
 * Whether a dish or a combo may be sold now: on the current week day (bit 0 Monday) and inside
 * one of its salable periods, when it names any (the rule of BaseFoodItem.isOnSale).
 */
public class FoodRules {

    public static boolean isSellable(Dish dish) {
        return dish != null && isSellable(dish.salablePeriodDay, dish.getSalablePeriodTimes());
    }

    public static boolean isSellable(DishInfo2 combo) {
        return combo != null && isSellable(combo.getSalablePeriodDay(), combo.getSalablePeriods());
    }

    public static boolean isSellable(int salablePeriodDay, FoodSellTime[] times) {
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if ((salablePeriodDay & (1 << day)) == 0) {
            return false;
        }
        if (times == null || times.length == 0) {
            return true;
        }
        for (FoodSellTime time : times) {
            if (time != null && time.isInSellTime()) {
                return true;
            }
        }
        return false;
    }
}
