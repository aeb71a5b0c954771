/*
 * Settles a pre-ordered order in a single pass. preOrderCheckout fills the order from a table and
 * the booking user and takes it out of the open orders. It then builds a bill argument from the
 * argument's payments and member card, calculates and settles the bill, stores it in history,
 * raises an update event and uploads it. settleBill is the shared tail that stamps cashier,
 * amounts and times on the order and prints it, while attachPrePays and buildPrePayList turn
 * payment items into deposit records. settleTakeoutBill settles an already open takeout order from
 * the amount its outside order reports, first reconciling the payments to that amount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BillPreOrderService {
   public static void preOrderCheckout(ModuleRegistry registry, BillPreOrderArg arg) {
      // Bills are booked under the user with number id "998". If no such user exists, a placeholder
      // with that number id named after the cloud account user stands in.
      User user = registry.getEventFilter().findByKey("998");
      if(user == null) {
         user = new User();
         user.setNumberId("998");
         user.setDisplayName(registry.getSetModule().getPayment().getUser());
      }

      long now = Clock.now();
      // The session pairs the booking user with a fixed title; it is the validation session and
      // the print context handed to settleBill, so this user becomes the order's cashier.
      FakeSession session = new FakeSession(user, "自动下单");
      ServerOrder order = arg.getPhoneOrder();
      SqliteDbManager dbManager = registry.getDbManager();
      OrderInfo6 table = registry.getTableModule().lookup(order.getTableId());
      // When the table module does not know the table id, a placeholder table named and sorted by
      // that id, in a placeholder area, is built so fillOrderBase still gets a table.
      if(table == null) {
         table = new OrderInfo6();
         Area area = new Area();
         area.setName("自动生成");
         area.setId("自动生成");
         table.setName(order.getTableId());
         table.setSortId(order.getTableId());
         table.setArea(area);
      }

      // The order lock is taken before the food lock; the finally block commits the transaction
      // and then releases them in reverse order, even when a step throws.
      registry.getOrderModule().lockWrite();
      registry.getFoodModule().lockWrite();

      try {
         dbManager.beginTransaction("预下单结账");
         // The serial id is the leading integer parsed from the temp order module's description.
         order.setSerialId(NumericUtils.parseLeadingInt(registry.getTempOrderModule().getDescription()));
         registry.getPhoneOrderModule().updateServerOrder(order);
         // The same user is passed as both people arguments, and the waiter fields are then set to
         // that user's number id and display name.
         TableOpenService.fillOrderBase(table, order, user, user, order.getPeople(), now);
         order.getBaseOrder().setWaiterId(user.getNumberId());
         order.getBaseOrder().setWaiterName(user.getDisplayName());
         // The order is removed and closed before its foods are added as details.
         registry.getOrderModule().removeOrder(order);
         registry.getOrderModule().closeOrder(order);
         registry.getOrderModule().addDetails(order.getFoods());
         order.setStartTime(now);
         order.setClearTime(now);
         order.setOverFlowGroupon(0.0F);
         String vipId = arg.getVipId();
         order.setVipId(vipId);
         // OR-ing 64 sets that one option bit and keeps every other bit of the existing option.
         order.setOption(order.getOption() | 64);
         order.setOrderSource(1024);
         PreferenceStore prefs = registry.getSetModule().getPreferences();
         // The old key wins when it has a value; when neither key has one, 2 is used and stored.
         int foodTakingMode = prefs.getInt("foodTakingMode_old", -1);
         if(foodTakingMode == -1) {
            // fall back to the new key and remember the value under the old one
            foodTakingMode = prefs.getInt("foodTakingMode_new", 2);
            prefs.putInt("foodTakingMode_old", foodTakingMode);
            prefs.apply();
         }

         order.setfoodTakingMode(foodTakingMode);
         ServerBillArg billArg = new ServerBillArg();
         billArg.setPays(arg.getPays());
         billArg.setCoupons(arg.getCoupons());
         // Pre-payments are built from the same pay items given to the bill argument, and the
         // registry session applies its rules to them.
         attachPrePays(registry.getSession(), order, arg.getPays());
         // Member handling runs only for a non-empty vip id other than "0"; "" or "0" leaves the
         // bill argument without a card.
         if(TextUtils2.isNotEmpty(vipId) && !TextUtils2.equalsNullSafe(vipId, "0")) {
            long vipKey = NumericUtils.parseLeadingLong(vipId);
            Saveable2 vip;
            // The CRM flag is checked first, then the chain flag, and only when both are off is
            // lookupById used.
            if(registry.getSetModule().getSet().getVipCrm()) {
               vip = registry.getVipModule().itemById(vipKey);
            } else if(registry.getSetModule().getSet().getChain()) {
               vip = registry.getVipModule().getItem(vipKey);
            } else {
               vip = registry.getVipModule().lookupById(vipKey);
            }

            MemberCard4 card;
            if(vip != null) {
               card = (MemberCard4)vip.copy();
            } else {
               AppLog.errorFormat("ServiceBillPreOrder", "cloud Pay not found vipid %s", new Object[]{vipId});
               card = new MemberCard4();
               card.setPid(NumericUtils.parseLeadingLong(vipId));
            }

            billArg.setVip(card);
            billArg.setVipId(card.getCardNum());
            billArg.setVipPwd(card.getPwd());
         }

         // Validation, calculation and settlement run in this order against the same catalog; the
         // calculation supplies need, discount, wipe and gift, while receive is read from the bill
         // argument after settlement.
         billArg.validateBillWithFlag(registry.getOrderServiceModule().getCatalog(), session, true);
         BillCalcResult calcResult = BillCalculator.calculate(order, billArg, registry.getOrderServiceModule().getCatalog());
         BillSettlement.settleBillInternalNoList(registry, billArg, order, calcResult, new StringList(), false);
         double receive = billArg.getReceive();
         double need = calcResult.getNeed();
         double discount = calcResult.getDiscountAsFloat();
         double wipe = calcResult.getWipeAsFloat();
         double gift = calcResult.getGift();
         settleBill(registry, session, order, need, discount, wipe, gift, receive, billArg, now);
         // Clear time is written again after settleBill, and the order is unlocked before it goes
         // into history.
         order.setClearTime(now);
         registry.getOrderModule().setOrderLock(order, false);
         registry.getHistoryDataModule().addHistoryOrder(order);
         OrderDto orderDto = new OrderDto(order);
         orderDto.setShopId("" + registry.getSetModule().getSet().getHotelId());
         RestaurantInfo2 setModule = registry.getSetModule();
         // The tenant id is set only when the set module and its order info are present; otherwise
         // the DTO carries just the shop id.
         if(setModule != null) {
            HotelInfo3 hotelInfo = setModule.getOrder();
            if(hotelInfo != null) {
               orderDto.setTenantId(String.valueOf(hotelInfo.getAgencyId()));
            }
         }

         // The update event is raised with the DTO before the order is queued for upload under
         // type 1 and the queue is flushed.
         registry.getEventModule().onItemUpdated(325, orderDto);
         registry.getCloudUploadModule().upload(1, order);
         registry.getCloudUploadModule().flush();
      } finally {
         dbManager.commitTransaction("预下单结账");
         registry.getFoodModule().unLockWrite();
         registry.getOrderModule().unLockWrite();
      }

   }

   /**
    * Does nothing for a null or empty array, or when buildPrePayList keeps no item; otherwise
    * replaces the order's pre-payments with the built list and lets the store apply its rules to
    * them.
    */
   public static void attachPrePays(RecordStore6 store, ServerOrder order, PayOrderItem[] pays) {
      if(pays != null && pays.length > 0) {
         ArrayList prePays = new ArrayList();
         long now = Clock.now();
         buildPrePayList(prePays, pays, now);
         if(!prePays.isEmpty()) {
            order.setPrePays((PayOrder3[])prePays.toArray(new PayOrder3[prePays.size()]));
            store.applyRules(order, order.getPrePays());
         }
      }

   }

   /**
    * Appends one deposit record per usable pay item, in input order; null items and items without
    * a pay method are skipped. For pays of 10 with a method, null, and 5 without a method, only
    * one record with a 10 deposit is added. Each record has type 3, receive time now and the
    * method's rtype as pay type.
    */
   public static void buildPrePayList(List<PayOrder3> list, PayOrderItem[] pays, long now) {
      if(pays != null) {
         for(int i = 0; i < pays.length; ++i) {
            PayOrderItem pay = pays[i];
            if(pay != null && pay.getPayMethod() != null) {
               PayOrder3 prePay = new PayOrder3();
               prePay.setPayInfo(pay);
               prePay.setType(3);
               prePay.setRecvTime(now);
               prePay.onDeposit(pay.getMoney());
               prePay.setPayType(pay.getPayMethod().getRtype());
               list.add(prePay);
            }
         }

      }
   }

   /**
    * Writes the final bill state after receipts are printed and the operation is recorded; need,
    * discount and gift are narrowed to float while receive keeps double precision. Non-reopt
    * orders get a duty id from the current user, and reopt orders are added to the reopt history
    * instead.
    */
   public static void settleBill(ModuleRegistry registry, PrintContext2 context, ServerOrder order, double need, double discount, double wipe, double gift, double receive, ServerBillArg billArg, long time) {
      PayOrderItem[] pays = billArg.getPays();
      User user = context.getRootNode();
      String title = context.getTitle();
      String[] printPlaceNames = context.getPrintPlaceNames();
      AppLog.verboseFormat("ServiceBillPreOrder", "%s %s bill pre order %s placeNames=\'%s\' recieve=%s", new Object[]{user.getName(), title, order.getBillId(), NumericUtils.joinWithPipe(printPlaceNames), Double.valueOf(receive)});
      OrderHelper.printOrderReceipts(registry, order, context, false, true, null, null);
      registry.getTableModule().markSave();
      registry.getOpModule().recordFullDetail(context, 13, "结账", order.getTableId(), order.getBillId());
      DutyRecord cashierInfo = order.getCashierInfo();
      cashierInfo.setTime(time);
      cashierInfo.setNumberId(user.getNumberId());
      cashierInfo.setName(user.getDisplayName());
      order.setNeedMony((float)need);
      order.setDiscountMony((float)discount);
      order.setRecieveMony(receive);
      order.setGiftMony((float)gift);
      order.setPays(pays);
      order.checkVipName();
      order.setFinishTime(time);
      order.setFirstBillTime(time);
      BillSettlement.saveBillArgsAsCloud(registry, context, order, billArg, time);
      if(!order.isReopt()) {
         order.setDutyId(registry.getDutyModule().formatName(user));
      } else {
         registry.getHistoryDataModule().addReoptOrder(order);
      }

      // Bill print failures are logged and swallowed, so the caller's steps after settleBill still
      // run.
      try {
         PrintOrderBuilder.printBill(registry, order, context, false);
      } catch (Throwable e) {
         AppLog.error("ServiceBillPreOrder", e);
      }

   }

   /**
    * Settles only when an order exists under the outside order's bill id, has no finish time yet
    * and is associated with the outside order; each failed check only logs an error.
    */
   public static void settleTakeoutBill(ModuleRegistry registry, PrintContext2 context, OutOrderInfo outOrder, boolean print) {
      PayOrderItem[] pays = outOrder.getPays();
      // Without pay items, one item of type 17, named after the outside order's pay type and
      // carrying its pay amount, is used; the amount passes through float first.
      if(pays == null) {
         PayItem2 payItem = new PayItem2();
         payItem.setType(17);
         payItem.setName(outOrder.getPayTypeName());
         double payAmount = (float)outOrder.getPayAmount();
         pays = new PayOrderItem[1];
         pays[0] = new PayOrderItem(payItem, payAmount);
      }

      User user = context.getRootNode();
      String title = context.getTitle();
      String[] printPlaceNames = context.getPrintPlaceNames();
      ServerOrder order = registry.getOrderModule().findByBillId(outOrder.getBillId());
      if(order == null) {
         AppLog.errorFormat("ServiceBillPreOrder", "billOutOrder notFound order id=%s billId=%s", new Object[]{outOrder.getOrderId(), outOrder.getBillId()});
      } else if(order.getFinishTime() > 0L) {
         AppLog.errorFormat("ServiceBillPreOrder", "billOutOrder order billed id=%s billId=%s", new Object[]{outOrder.getOrderId(), outOrder.getBillId()});
      } else if(!outOrder.isAssociatedWith(order)) {
         AppLog.errorFormat("ServiceBillPreOrder", "billOutOrder notAssociate order id=%s billId=%s", new Object[]{outOrder.getOrderId(), outOrder.getBillId()});
      } else {
         AppLog.verboseFormat("ServiceBillPreOrder", "%s %s bill out order %s placeNames=\'%s\'", new Object[]{user.getName(), title, order.getBillId(), NumericUtils.joinWithPipe(printPlaceNames)});
         registry.getOpModule().recordFullDetail(context, 13, "外卖结账", order.getTableId(), order.getBillId());
         order.setPoiRecvMoney(outOrder.getPoiRecvMoney());
         long finishTime = outOrder.getFinishTime();
         ServerBillArg billArg = new ServerBillArg();
         billArg.setPays(pays);
         float poiRecv = (float)outOrder.getPoiRecvMoney();
         // Payments are reconciled to the received money when they differ by more than 0.001. A
         // single pay is replaced by the received amount; with several, received 50 and pays 30
         // and 15 give diff 5, so the first becomes 35 and the total is 50. When received money is
         // below 0.001 or there are no pays, payments are dropped.
         double diff = poiRecv - billArg.sumPayByType(-1);
         if(diff > 0.001D || diff < -0.001D) {
            double recv = poiRecv;
            if(!(recv < 0.001D) && pays != null) {
               PayOrderItem[] adjusted = new PayOrderItem[pays.length];
               if(adjusted.length == 1) {
                  PayItem2 payItem = pays[0].getPayMethod();
                  adjusted[0] = new PayOrderItem(payItem, recv);
               } else {
                  // the first payment absorbs the difference
                  PayOrderItem first = pays[0];
                  PayItem2 payItem = first.getPayMethod();
                  double money = first.getMoney();
                  adjusted[0] = new PayOrderItem(payItem, money + diff);
                  System.arraycopy(pays, 1, adjusted, 1, pays.length - 1);
               }

               billArg.setPays(adjusted);
               pays = adjusted;
            } else {
               pays = null;
               billArg.setPays(null);
            }
         }

         DiscountItem[] extras = outOrder.getOrderExtras();
         int i;
         if(extras != null) {
            for(i = 0; i < extras.length; ++i) {
               // The extras' amounts are only read; the older form summed them into a total that
               // nothing used.
               extras[i].getAmount();
            }
         }

         // This calculation passes an extra 0 and only need is read from it; wipe and gift are
         // written as zero and receive as the outside order's received money.
         BillCalcResult calcResult = BillCalculator.calculate(order, billArg, registry.getOrderServiceModule().getCatalog(), 0);
         double need = calcResult.getNeed();
         DutyRecord cashierInfo = order.getCashierInfo();
         cashierInfo.setTime(finishTime);
         cashierInfo.setNumberId(user.getNumberId());
         cashierInfo.setName(user.getDisplayName());
         order.setNeedMony((float)need);
         order.setDiscountMony((float)need);
         order.setWipeMethodwipe(0.0F);
         order.setRecieveMony(poiRecv);
         order.setGiftMony(0.0F);
         order.setPays(pays);
         order.checkVipName();
         // Every order time comes from the outside order's finish time, not the clock.
         order.setFinishTime(finishTime);
         order.setFirstBillTime(finishTime);
         order.setFinishTime(finishTime);
         order.setClearTime(finishTime);
         BillSettlement.saveBillArgs(context, order, billArg, finishTime);
         if(!order.isReopt()) {
            // An existing duty id is kept; one is built from the user only when it is blank.
            if(TextUtils2.isNullOrBlank(order.getDutyId())) {
               order.setDutyId(registry.getDutyModule().formatName(user));
            }
         } else {
            registry.getHistoryDataModule().addReoptOrder(order);
         }

         // The order is unlocked and then added to history; the bill is printed only when print is
         // set, and print failures are not caught here, unlike in settleBill.
         registry.getOrderModule().setOrderLock(order, false);
         registry.getHistoryDataModule().addHistoryOrder(order);
         if(print) {
            PrintOrderBuilder.printBill(registry, order, context, false);
         }

      }
   }
}
