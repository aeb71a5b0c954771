/*
 * Works out order amounts in integer money units: staff commission on a food line, a per-unit or
 * base-relative markup total, and the money a pay item gets from groupon uses. applyCommission
 * attaches or reuses a NumberedNamedItem on the food and hands the price base to fillCommission.
 * createItemCommission sends its order through the same fillCommission in fixed mode.
 * fillCommission copies type and rate first and then picks percentage or fixed arithmetic from the
 * copied type.
 */
package unnamed;

import java.util.List;

public class CommissionCalculator {
   public static void applyCommission(ProductItem product, FoodItem4 food, ResourceLookup namer) {
      // Refund and gift lines, or products without a commission record, carry no commission, so
      // any earlier item is cleared.
      if (!food.isRefund() && !food.isGift() && product != null && product.getCommission() != null) {
         ValueRecord commission = product.getCommission();
         NumberedNamedItem item = food.getNumberedItem();
         // An existing item is kept, so the commission holder chosen earlier survives
         // recalculation and only its amounts are refreshed.
         if (item == null) {
            item = new NumberedNamedItem();
            String commissionId = food.getWaiterId();
            item.setNumberId(commissionId);
            item.setName(namer.resolve(commissionId));
            AppLog.debugFormat("OrderCalcTool", "foodId %s,commissionId %s,commissionName %s", food.getFoodId(), commissionId, namer.resolve(commissionId));
            food.setNumberedItem(item);
         }

         // The base is the line's need amount less its partial total, e.g. 5000 - 1000 = 4000
         // units.
         fillCommission(false, commission, food.getNeedCents() - food.getPartialTotal(), food.getCount(), item);
      } else {
         food.setNumberedItem((NumberedNamedItem) null);
      }
   }

   public static void setPayMoney(CalcFood[] foods, PayOrderItem payItem) {
      long total = 0L;
      if (foods != null) {
         total = 0L;
         for (int i = 0; i < foods.length; ++i) {
            List<GrouponUseData> uses = foods[i].getGrouponUses();
            if (uses != null) {
               for (int j = uses.size() - 1; j >= 0; --j) {
                  GrouponUseData use = uses.get(j);
                  // Matched by reference identity, so only uses whose groupon tag is this exact
                  // pay item object count.
                  if (use.getGroupon().getTag() == payItem) {
                     total += use.getUseMoney();
                  }
               }
            }
         }
      }

      AppLog.debugFormat("OrderCalcTool", "setPayMoney %s = %f", payItem, Float.valueOf(MoneyUtil.unitsToFloat(total)));
      payItem.setMoney(MoneyUtil.unitsToDouble(total));
   }

   /**
    * Returns base plus all markups; a null options array leaves base unchanged.
    */
   public static int calcDiscountTotal(MarkupOption[] options, int base, boolean perUnit, long units) {
      if (options != null) {
         int markup = 0;

         for (int i = 0; i < options.length; ++i) {
            MarkupOption option = options[i];
            // A per-unit option of add-money type 1 spreads its value over the units, e.g. 300
            // over 4 units adds 75; with zero units it adds nothing.
            if (perUnit && option.getAddMoneyType() == 1) {
               if (units != 0L) {
                  markup = (int) (markup + option.getAddMoneyValue() / units);
               }
            } else {
               // Every other option is computed against the original base, not against a running
               // total.
               markup += option.computeMarkup(base);
            }
         }

         base += markup;
      }

      return base;
   }

   public static void fillCommission(boolean fixed, ValueRecord commission, long price, long amount, NumberedNamedItem item) {
      item.setType(commission.getType());
      item.setRate(commission.getRate());
      if (item.getType() == 0) {
         // Type 0 is a percentage of price: 4000 units at rate 10 gives 400.
         item.setValue((int) (price * item.getRate() / 100L));
      } else {
         // Otherwise the value is fixed; unless the caller asks for it as is, it is scaled by
         // amount over 10000, e.g. value 200 with amount 30000 gives 600.
         item.setValue(fixed ? commission.getValue() : (int) (commission.getValue() * amount / 10000L));
      }
   }

   public static void createItemCommission(TaskRecord2 order, long price) {
      ValueRecord commission = order.getConfig();
      if (commission != null) {
         NumberedNamedItem item = new NumberedNamedItem();
         item.setNumberId(order.getName());
         item.setName(order.getDescription());
         order.setOwner(item);
         // Fixed mode with amount 1 stores the configured value unchanged.
         fillCommission(true, commission, price, 1L, item);
      }
   }
}
