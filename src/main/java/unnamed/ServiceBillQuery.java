/*
 * Builds text bill summaries for a table's current order, found by table name. Each query reports
 * failure by setting an error code in the IntValueHolder and returning null. queryBillText lists
 * items plainly. queryOrderedBill copies the order and recalculates it through calculateBill,
 * which decodes the stored bill arguments, adds the service charge, validates and calculates.
 * queryMemberBill builds new bill arguments from member credentials and renders them through
 * buildReceiptText. Item rows come from appendItems or appendItemLines, which use the small
 * per-item formatting helpers.
 */
package unnamed;

import java.io.Closeable;

public class ServiceBillQuery {
   /**
    * Sets the error code to 10080 for an unknown table, 10089 when the table has no order, 10090
    * when the order is not ordered, and 0 on success. The text is a people line, a total money
    * line, then one line per food and per combo food.
    */
   public static String queryBillText(ModuleRegistry registry, PrintContext2 operator, String tableName, IntValueHolder errorHolder) {
      OrderInfo6 table = registry.getTableModule().lookup(tableName);
      if (table != null) {
         ServerOrder order = table.getTable();
         if (order == null) {
            errorHolder.value = 10089;
         } else if (order.isOrdered()) {
            errorHolder.value = 0;
            // The operation is recorded with code 20 before any text is built, so a successful
            // query is logged even if formatting later fails.
            registry.getOpModule().recordFullDetail(operator, 20, "查账单", tableName, order.getBillId());
            StringBuilder text = new StringBuilder();
            text.append("人数 ").append(order.getPeople()).append("\r\n");
            text.append("总消费金额 ").append(NumericUtils.formatDoubleTwoDecimals(order.getMoney())).append("\r\n");
            appendItems(text, order.getFoods());
            appendItems(text, order.getComboFoods());
            return text.toString();
         } else {
            errorHolder.value = 10090;
         }
      } else {
         errorHolder.value = 10080;
      }

      return null;
   }

   /**
    * Renders the int chosen by getOpTime2 through formatCentsAsString.
    */
   public static String formatOpTime(OrderDetail2 item) {
      return NumericUtils.formatCentsAsString(getOpTime2(item));
   }

   /**
    * A non-empty specification name takes priority over the item's own unit. "份" is used only when
    * there is no usable specification name and the unit is null or empty.
    */
   public static String getUnitName(OrderDetail2 item) {
      String unit = item.getUnit();
      PriceOption specification = item.getSpecification();
      if (specification != null && TextUtils2.isNotEmpty(specification.getName())) {
         unit = specification.getName();
      } else if (TextUtils2.isNullOrEmpty(unit)) {
         unit = "份";
      }

      return unit;
   }

   public static String formatAmount(OrderDetail2 item) {
      return NumericUtils.formatDoubleTwoDecimals(item.calcRealVipPrice());
   }

   /**
    * Does nothing unless the table has a positive service charge id. A missing charge only logs a
    * warning, and an unknown charge type returns without setting anything, so billArg keeps no
    * service charge rule in either case.
    */
   public static void applyServiceCharge(ModuleRegistry registry, OrderInfo6 table, ServerOrder order, ServerBillArg billArg) {
      if (table.getServiceChargeId() > 0L) {
         ServiceCharge charge = registry.getPayModule().findServiceCharge(table.getServiceChargeId());
         if (charge == null) {
            AppLog.warnFormat("ServiceBillQuery", "not found serviceCharge id=%d tableName=%s", table.getServiceChargeId(), table.getName());
            return;
         }

         DiscountRule rule = new DiscountRule();
         rule.setId(String.valueOf(charge.getId()));
         rule.setType(charge.getType());
         switch(charge.getType()) {
            case 0:
               // The stored discount is scaled by 0.01 and truncated, so 9050 becomes 90.
               rule.setDiscount((int)(charge.getDiscount() * 0.01));
               break;
            case 1:
               rule.setValue(charge.getValue());
               break;
            case 2:
               // Type 2 passes the charge's minimum money as the rule value.
               rule.setValue(charge.getMinMoney());
               break;
            case 3:
               // charged per started time unit, elapsed time capped at 48 hours
               long elapsed = Clock.now() - order.getStartTime();
               // A zero or negative elapsed time, such as a start time later than now, is treated
               // as 1, so at least one unit is charged.
               if (elapsed <= 0L) {
                  elapsed = 1L;
               } else {
                  elapsed = Math.min(elapsed, 172800000L);
               }

               // A non-positive unit length falls back to 60000, which also keeps the division
               // below from dividing by zero.
               long unit = charge.getDiscountAmount();
               if (unit <= 0L) {
                  unit = 60000L;
               }

               // This is a ceiling division: an elapsed time of 150000 with a unit of 60000 gives
               // 2 whole units plus a remainder of 30000, so 3 units are charged.
               long units = elapsed / unit;
               if (elapsed - unit * units > 0L) {
                  units += 1L;
               }

               // With an amount of 5.0 and 3 units the rule value is 15. The product is truncated
               // to int.
               rule.setValue((int)(charge.getAmount() * (double)units));
               break;
            default:
               return;
         }

         billArg.setScInfo(rule);
      }

   }

   /**
    * Uses 10080 for an unknown table and 10089 when there is no order or checkOrder returns
    * nonzero. A nonzero validation or discount result is copied into errorHolder as is. On success
    * errorHolder is left unchanged.
    */
   public static String queryMemberBill(ModuleRegistry registry, PrintContext2 operator, String tableName, String vipId, String vipPwd, boolean requireCardNumber, IntValueHolder errorHolder) {
      OrderInfo6 table = registry.getTableModule().lookup(tableName);
      if (table == null) {
         errorHolder.value = 10080;
      } else {
         ServerOrder order = table.getTable();
         if (order == null) {
            errorHolder.value = 10089;
         } else if (BillCalculator.checkOrder(order) != 0) {
            errorHolder.value = 10089;
         } else {
            registry.getOpModule().recordFullDetail(operator, 20, "查会员账单", tableName, order.getBillId());
            ServerBillArg billArg = new ServerBillArg();
            // The service charge rule is put into billArg before validateBill and checkDiscount
            // run on it.
            applyServiceCharge(registry, table, order, billArg);
            billArg.setVipId(vipId);
            billArg.setVipPwd(vipPwd);
            billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
            Catalog promotion = registry.getOrderServiceModule().getCatalog();
            int result = billArg.validateBill(promotion, operator);
            if (result == 0) {
               // The discount check runs only after validation returns 0, so the first failure
               // wins.
               result = BillCalculator.checkDiscount(promotion, billArg);
            }

            if (result != 0) {
               errorHolder.value = result;
               return null;
            } else {
               BillCalcResult billCalcResult = BillSettlement.calcBillAgain(order, billArg, registry);
               // The member card is whatever billArg holds after validation and may be null, in
               // which case the receipt uses the non-member defaults.
               String text = buildReceiptText(order, billArg.getVip(), requireCardNumber, billCalcResult, billArg.getVipDiscount());
               return text;
            }
         }
      }

      return null;
   }

   public static String buildReceiptText(ServerOrder table, MemberCard4 memberCard, boolean displayVipCardNumber, BillCalcResult billCalcResult, Promotion vipDiscount) {
      PaddedTextBuilder text = new PaddedTextBuilder(512);
      text.appendPadded(memberCard == null ? "" : memberCard.getCardNum(), 20);
      text.appendPadded(memberCard == null ? " " : memberCard.getName(), 20);
      text.appendPadded(memberCard == null ? "非会员" : memberCard.getLevel() + " ", 20);
      text.appendText("\r\n");
      text.appendPadded(memberCard == null ? "0" : memberCard.getRemain() + "", 20);
      text.appendPadded(memberCard != null && vipDiscount != null ? vipDiscount.getName() : "", 20);
      text.appendPadded(memberCard == null ? "0" : memberCard.getScore() + " ", 20);
      text.appendText("\r\n");
      double serviceCharge = table.getServiceChargeValue();
      double discount;
      // With a calculation result, the discount is the larger of deposit money and the wipe
      // amount. Without one, it is the order discount plus the service charge. For example, need
      // 100, service charge 10 and discount 5 give total 110, discount 15 and payable 95.
      if (billCalcResult != null) {
         discount = Math.max(table.getDepositMoney(), billCalcResult.getWipeAsFloat());
      } else {
         discount = table.getDiscountMony() + serviceCharge;
      }

      double total = table.getNeedMony() + serviceCharge;
      text.appendPadded(NumericUtils.formatDoubleTwoDecimals(total), 20);
      text.appendPadded(NumericUtils.formatDoubleTwoDecimals(discount), 20);
      text.appendPadded(NumericUtils.formatTwoDecimalsNoNegZero(total - discount), 20);
      text.appendText("\r\n");
      int padding;
      // Charges up to 0.0009 count as none and give a blank line. Otherwise the padding comes from
      // the default Java string of the double, so 12.5 ("12.5", 4 characters) is followed by 56
      // spaces.
      if (!(serviceCharge <= 0.0009)) {
         text.appendDouble(serviceCharge);
         padding = 60 - ("" + serviceCharge).length();
      } else {
         padding = 60;
      }

      for(int i = 0; i < padding; ++i) {
         text.appendText(" ");
      }

      text.appendText("\r\n");
      // For members the last item column shows the VIP price instead of the getOpTime2 value.
      boolean isMember = memberCard != null;
      appendItemLines(text, table.getFoods(), false, displayVipCardNumber, false, isMember);
      appendItemLines(text, table.getComboFoods(), false, displayVipCardNumber, true, isMember);
      return text.toString();
   }

   /**
    * resetMoney mutates the given order, so callers that must keep the table's order intact pass a
    * copy. If the gzip-decoded stored arguments cannot be read, empty arguments are used instead.
    * The validation and discount results are ignored here, and the calculation always proceeds.
    */
   public static BillCalcResult calculateBill(ModuleRegistry registry, PrintContext2 operator, OrderInfo6 table, ServerOrder order) {
      order.resetMoney();
      ServerBillArg billArg = new ServerBillArg();
      ByteBuffer2 buffer = IoUtils.decodeGzip(order.getBillArg());

      try {
         if (!billArg.read(buffer, order.getBillArgVersion())) {
            billArg = new ServerBillArg();
         }
      } finally {
         // The buffer is closed in finally, so it is released even when read throws.
         IoUtils.closeQuietly((Closeable)buffer);
      }

      applyServiceCharge(registry, table, order, billArg);
      Catalog promotion = registry.getOrderServiceModule().getCatalog();
      billArg.validateBill(promotion, operator);
      BillCalculator.checkDiscount(promotion, billArg);
      return BillCalculator.calculate(order, billArg, promotion);
   }

   /**
    * Uses the same error codes as queryBillText: 10080, 10089, 10090, and 0 on success.
    */
   public static String queryOrderedBill(ModuleRegistry registry, PrintContext2 operator, String tableName, boolean displayVipCardNumber, IntValueHolder errorHolder) {
      OrderInfo6 table = registry.getTableModule().lookup(tableName);
      if (table == null) {
         errorHolder.value = 10080;
      } else {
         ServerOrder order = table.getTable();
         if (order == null) {
            errorHolder.value = 10089;
         } else {
            if (order.isOrdered()) {
               errorHolder.value = 0;
               registry.getOpModule().recordFullDetail(operator, 20, "查账单", tableName, order.getBillId());
               // calculateBill resets money on the order it receives, so it is given this copy
               // instead of the object the table holds.
               order = order.copy();
               PaddedTextBuilder text = new PaddedTextBuilder(512);
               text.appendText("\r\n人数 ");
               text.appendInt(order.getPeople());
               text.appendText(" 共");
               // Null food or combo arrays count as zero dishes.
               text.appendInt((order.getFoods() == null ? 0 : order.getFoods().length) + (order.getComboFoods() == null ? 0 : order.getComboFoods().length));
               text.appendText(" 道菜，");
               text.appendText("\r\n");
               BillCalcResult billCalcResult = calculateBill(registry, operator, table, order);
               double serviceCharge = order.getServiceChargeValue();
               // The tea fee part appears only when the service charge is significant, but it is
               // always added into the total.
               if (NumericUtils.isSignificant(serviceCharge)) {
                  text.appendText("茶位费 ");
                  text.appendText(NumericUtils.formatDoubleTwoDecimals(serviceCharge));
                  text.appendText("元 ");
               }

               text.appendText("合计 ");
               text.appendText(NumericUtils.formatDoubleTwoDecimals(billCalcResult.getNeed() + serviceCharge));
               text.appendText("元");
               text.appendText("\r\n");
               // The header flag adds waiter, start time and remark columns. fullView is false
               // here, so the last column repeats the getOpTime2 value.
               appendItemLines(text, order.getFoods(), true, displayVipCardNumber, false, false);
               appendItemLines(text, order.getComboFoods(), true, displayVipCardNumber, true, false);
               return text.toString();
            }

            errorHolder.value = 10090;
         }
      }

      return null;
   }

   /**
    * Writes one line per item: the name, two spaces and the count to two decimals. Gift and refund
    * markers are appended independently, so an item can carry both.
    */
   public static void appendItems(StringBuilder sb, OrderDetail2[] items) {
      if (items != null) {
         for(OrderDetail2 item : items) {
            sb.append(item.getName());
            sb.append("  ");
            sb.append(NumericUtils.formatDoubleTwoDecimals(item.getNum()));
            if (item.isGift()) {
               sb.append("赠");
            }

            if (item.isRefund()) {
               sb.append("退");
            }

            sb.append("\r\n");
         }
      }

   }

   /**
    * Price change info wins, with its op time truncated to int. Otherwise calcCountByFood is used
    * only when the food flag is unset and the item is not waived. All remaining items use the real
    * price.
    */
   public static int getOpTime2(OrderDetail2 item) {
      return item.getPriceChangeInfo() != null ? (int)item.getPriceChangeInfo().getOpTime() : (!item.getFoodInfo().isFlagOne() && !item.isWaived() ? item.calcCountByFood(item.getFoodInfo()) : item.getRealPrice());
   }

   public static String getStatusCode(OrderDetail2 item) {
      // Refund ("3") outranks gift ("4"), which outranks finished ("2"). Any other item gets "0".
      return item.isRefund() ? "3" : (item.isGift() ? "4" : (item.isFinished() ? "2" : "0"));
   }

   /**
    * Columns are id (10), name (20), count (4, aligned variant), unit (4), status (4), the
    * getOpTime2 value (8), optional header columns, then a last column of 8. When
    * displayVipCardNumber is true the id is the detail id, otherwise the food id, and combo ids
    * get a "c" prefix. An exception stops the remaining items and is logged, but lines already
    * written stay in the builder.
    */
   public static void appendItemLines(PaddedTextBuilder result, OrderDetail2[] items, boolean shouldAppendHeader, boolean displayVipCardNumber, boolean isCombo, boolean fullView) {
      if (items == null) {
         return;
      }

      try {
         for(OrderDetail2 item : items) {
            String amount = item.getName();
            String itemId;
            if (displayVipCardNumber) {
               itemId = item.getDetailId();
            } else {
               itemId = item.getFoodId();
            }

            if (isCombo) {
               itemId = "c" + itemId;
            }

            result.appendPadded(itemId, 10);
            result.appendPadded(amount, 20);
            result.appendPaddedAligned(String.valueOf(item.getNum()), 4, true);
            result.appendPadded(getUnitName(item), 4);
            result.appendPadded(getStatusCode(item), 4);
            amount = formatOpTime(item);
            result.appendPadded(amount, 8);
            if (shouldAppendHeader) {
               result.appendPadded(item.getWaiterName(), 8);
               result.appendPadded(Clock.formatTime(item.getStartTime()), 8);
               // A method of exactly "," is printed as an empty remark, as is a null method.
               String remark = item.getMethod() != null && !item.getMethod().equals(",") ? item.getMethod() : "";
               result.appendPadded(remark, 40);
            }

            if (fullView) {
               // amount is reused: it holds the name, then the getOpTime2 text, and the VIP price
               // only when fullView is set.
               amount = formatAmount(item);
            }

            result.appendPadded(amount, 8);
            result.appendText("\r\n");
         }
      } catch (Exception e) {
         AppLog.error("ServiceBillQuery", e);
      }

   }
}
