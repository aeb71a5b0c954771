package com.px.print.view.model.impl;

import com.px.print.PrintType;
import com.px.print.argument.BillArgument;
import com.px.print.argument.CancelFoodArgument;
import com.px.print.argument.CancelFoodFullArgument;
import com.px.print.argument.CloudDaySheetArgument;
import com.px.print.argument.CloudFoodSellArgument;
import com.px.print.argument.CloudTimeFrameArgument;
import com.px.print.argument.CreditArgument;
import com.px.print.argument.DaySheetArgument;
import com.px.print.argument.DepositArgument;
import com.px.print.argument.FoodFullArgument;
import com.px.print.argument.FoodInfoLableArgument;
import com.px.print.argument.GuestListArgument;
import com.px.print.argument.MeiDaPreOrderArgument;
import com.px.print.argument.MergeTableArgument;
import com.px.print.argument.OrderFoodSingleArgument;
import com.px.print.argument.OutOrderArgument;
import com.px.print.argument.SwitchDutyArgument;
import com.px.print.argument.SwitchFoodArgument;
import com.px.print.argument.SwitchTableArgument;
import com.px.print.argument.TableInfoLableArgument;
import com.px.print.argument.TimeFoodSheetArgument;
import com.px.print.argument.UrgeFoodSingleArgument;
import com.px.print.argument.VipChargeArgument;
import com.px.print.argument.VipPayArgument;
import com.px.print.argument.VipWithdrawArgument;
import com.px.print.argument.WakeFoodTableArgument;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.AppLog;
import unnamed.Area;
import unnamed.BillSummary;
import unnamed.Clock;
import unnamed.CloudDailyFoodResult;
import unnamed.ComboFood;
import unnamed.Deposit;
import unnamed.Dish;
import unnamed.DishInfo2;
import unnamed.Duty;
import unnamed.FoodItem6;
import unnamed.FoodSheetGroup;
import unnamed.H5Order;
import unnamed.LongTimeFoodSheet;
import unnamed.LongTimeFoodSheetItem;
import unnamed.MemberCard4;
import unnamed.ModuleRegistry2;
import unnamed.MoneyTotals;
import unnamed.NewDailySheet;
import unnamed.OperationLogEntry;
import unnamed.OrderCustomer;
import unnamed.OrderDetail2;
import unnamed.OrderInfo6;
import unnamed.OrderRecord3;
import unnamed.OutOrderInfo;
import unnamed.PayItem2;
import unnamed.PayOrderItem;
import unnamed.PaymentInfo;
import unnamed.PrintTimeFrame;
import unnamed.ServerOrder;
import unnamed.SettlementAmounts;
import unnamed.TableOpenService;
import unnamed.User;
import unnamed.VipChargeRecord;
import unnamed.VipInfo;
import unnamed.VipRecord;

/**
 * The old template editor's sample print data. For a template type it builds the argument that
 * the real print job of that ticket builds (the same *Argument classes and PrintType calls, on the
 * editor's ClientPrintSource), fed with one small sample of each kind made here: a table order
 * with two dishes and a combo, a member card, a credit account, a deposit and the reports. So the
 * preview shows what a real ticket of the type looks like. Nothing is asked of the server.
 */
public class DataProvider {
    public static final String TAG = "DataProvider";
    public static final long HOUR = 3600000L;

    public final ModuleRegistry2 context;
    public final ClientPrintSource printSource;
    public final PrintType printType;

    public DataProvider(ModuleRegistry2 context, ClientPrintSource printSource) {
        this.context = context;
        this.printSource = printSource;
        this.printType = new PrintType(printSource);
    }

    /**
     * The argument for a template type, indexed by the type itself as the print path indexes it
     * by model type.
     */
    public PrintArgument getArguments(int type) {
        return getArguments(type, type, 0);
    }

    /**
     * modelType is the print model's type, the index the print path hands getPrintArgument.
     * pocketFontSize sizes the pocket labels' model, not their data, so no argument takes it.
     * Returns null, which the preview reports, when the type's builder fails on the sample.
     */
    public PrintArgument getArguments(int type, int modelType, int pocketFontSize) {
        try {
            return buildArgument(type >= 10000 ? type - 10000 : type, modelType);
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
            return null;
        }
    }

    public PrintArgument buildArgument(int type, int index) {
        final User user = newUser();
        switch (type) {
            case 1: {// 交班单
                Duty duty = new Duty();
                duty.setUser(user);
                duty.setName(user.getDisplayName());
                duty.setUserId(user.getNumberId());
                duty.setStartTime(getOpenTime() - 3 * HOUR);
                duty.setEndTime(Clock.now());
                duty.setImprestMoney(200);
                duty.setNeedMoney(60);
                duty.setRealMoney(60);
                return new SwitchDutyArgument(printType, user, duty, 0, false).getPrintArgument(index);
            }
            case 2:// 结账单
            case 15:// 会员结账单
            case 76:// 发票单
            case 77:// 会员发票单
            case 3:// 预结单
            case 17: {// 会员预结单
                ServerOrder order = newOrder(newTable("A01", 1), user, type == 15 || type == 17 || type == 77);
                order.getCashierInfo().setNumberId(user.getNumberId());
                order.getCashierInfo().setName(user.getDisplayName());
                if (type != 3 && type != 17) {
                    order.setFinishTime(Clock.now());
                    PayItem2 cash = new PayItem2();
                    cash.setName("现金");
                    order.setPays(new PayOrderItem[]{new PayOrderItem(cash, order.getMoney())});
                    order.setRecieveMony(order.getMoney());
                }
                return BillArgument.getBillArgument(printType, order, new com.px.print.PrintDetail(),
                        type == 3 || type == 17, printSource.isPrintGuest(), false);
            }
            case 4: {// 客单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return new GuestListArgument(printType, order, order.getFoods(), order.getComboFoods(), false).getPrintArgument(index);
            }
            case 5: {// 总单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return FoodFullArgument.getFoodListArgument(printSource, order, order.getFoods(), order.getComboFoods(), null, false, null);
            }
            case 6: {// 分单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return new OrderFoodSingleArgument(printType, order, null, order.getFoods()[0], false).getPrintArgument(index);
            }
            case 32: {// 标签
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return printType.getFoodUrgeArgument(order, null, order.getFoods()[0], null, false, "1/2");
            }
            case 7:// 换台单
            case 8: {// 并台单
                OrderInfo6 from = newTable("A01", 1);
                OrderInfo6 to = newTable("A02", 2);
                ServerOrder order = newOrder(from, user, false);
                if (type == 7) {
                    return new SwitchTableArgument(printType, from, to, user, order).getPrintArgument(index);
                }
                return new MergeTableArgument(printType, from, to, user, order, newOrder(to, user, false)).getPrintArgument(index);
            }
            case 16: {// 转菜单
                OrderInfo6 from = newTable("A01", 1);
                OrderInfo6 to = newTable("A02", 2);
                ServerOrder order = newOrder(from, user, false);
                return SwitchFoodArgument.getFoodSwitchArgument(from, to, user, from.getTable(), newOrder(to, user, false), order.getFoods());
            }
            case 10: {// 催菜(整桌)
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return FoodFullArgument.getFoodListArgument(printSource, order, order.getFoods(), null, user, false, null);
            }
            case 11: {// 催菜
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return new UrgeFoodSingleArgument(printType, order, null, order.getFoods()[0], user).getPrintArgument(index);
            }
            case 12: {// 退菜单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                cancel(order.getFoods()[0], user);
                return new CancelFoodArgument(printType, order, null, order.getFoods()[0], user).getPrintArgument(index);
            }
            case 49: {// 退菜总单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                for (OrderDetail2 food : order.getFoods()) {
                    cancel(food, user);
                }
                return new CancelFoodFullArgument(printType, order, order.getFoods(), order.getComboFoods()).getPrintArgument(index);
            }
            case 57: {// 起菜单
                ServerOrder order = newOrder(newTable("A01", 1), user, false);
                return WakeFoodTableArgument.getFoodListArgument(printSource, order, order.getFoods(), order.getComboFoods(), null, false, null);
            }
            case 53: {// 桌台码
                OrderInfo6 table = newTable("A01", 1);
                return new TableInfoLableArgument(printType, table, table.getArea().getName()).getPrintArgument(index);
            }
            case 52: {// 菜品码
                DishInfo2 dish = new DishInfo2();
                dish.setId("1001");
                dish.setName("宫保鸡丁");
                dish.setPrice(2800);
                dish.setVipPrice(2500);
                return new FoodInfoLableArgument(printType, (Dish) null, dish, true).getPrintArgument(index);
            }
            case 55: {// 押金单
                OrderInfo6 table = newTable("A01", 1);
                table.setStartTime(getOpenTime());
                return new DepositArgument(printType, new Deposit(100, "押金", getOpenTime()), table, 2).getPrintArgument(index);
            }
            case 56: {// 美团预订
                H5Order order = new H5Order();
                OrderCustomer customer = new OrderCustomer();
                customer.setName("张");
                customer.setSex("男");
                customer.setPhone("13800000000");
                customer.setTime(getOpenTime() + 6 * HOUR);
                customer.setMemo("靠窗");
                order.setPreordain(customer);
                order.setOrderNo("20000001");
                order.setNumber(4);
                order.setTableName("A01");
                order.setTableNo("A01");
                return MeiDaPreOrderArgument.getMeiDaPreOrderArgument(order);
            }
            case 13: {// 会员充值
                VipChargeRecord record = new VipChargeRecord();
                record.setCard("8800000001");
                record.setName("张三");
                record.setTime(Clock.now());
                record.setMoney(500);
                record.setGiftMoney(50);
                record.setRemain(550);
                record.setChargeMethod("现金");
                return new VipChargeArgument(printType, record, "收银台").getPrintArgument(index);
            }
            case 14: {// 会员消费
                return new VipPayArgument(printType, newMemberCard(), 56, 56, "").getPrintArgument(index);
            }
            case 58: {// 会员退款
                MemberCard4 card = newMemberCard();
                VipRecord record = new VipRecord();
                record.setCard(8800000001L);
                record.setCardNo(card.getCardNum());
                record.setName(card.getName());
                record.setTime(Clock.now());
                record.setVipDeposit(500);
                record.setVipWithdrawal(100);
                return new VipWithdrawArgument(printType, record, card.getName(), "", card.getCardNum()).getPrintArgument(index);
            }
            case 45:// 挂账转账
            case 46:// 挂账免单
            case 47: {// 挂账冲账
                BillSummary credit = new BillSummary();
                credit.setType(type == 45 ? 10035 : type == 46 ? 10032 : 10033);
                credit.setRestaurantName(printSource.getRestaurantName());
                credit.setSlogan(printSource.getAd());
                credit.setAddress(printSource.getAddress());
                credit.setTelePhone(printSource.getPhone());
                credit.setCompanyOrPerson("示例单位");
                credit.setPersonName("张三");
                credit.setOutPutCompany("示例单位");
                credit.setOutPutPerson("张三");
                credit.setOperationTime(Clock.formatDateTime(Clock.now()));
                credit.setBalance(0);
                credit.setDebt(300);
                credit.setFreeMoney(100);
                credit.setStrikeMoney(100);
                credit.setPayType("现金");
                credit.setReceiveMoney(100);
                credit.setInputCompany("示例单位");
                credit.setInputPerson(user.getDisplayName());
                return new CreditArgument(printType, credit).getPrintArgument(index);
            }
            case 23: {// 日结单
                NewDailySheet sheet = new NewDailySheet();
                sheet.setStartTime(getOpenTime() - 3 * HOUR);
                sheet.setEndTime(Clock.now());
                sheet.setTotalNeed(60);
                sheet.setTotalReal(60);
                sheet.setOrderCount(1);
                sheet.setInOrderCount(1);
                sheet.setPeople(2);
                sheet.setInTotalNeed(60);
                sheet.setInTotalReal(60);
                sheet.setDiscounts(new MoneyTotals());
                sheet.setOrderSheetData(new SettlementAmounts());
                sheet.setVipInfo(new VipInfo());
                return new DaySheetArgument(printType, sheet).getPrintArgument(index);
            }
            case 42: {// 分时段菜品统计
                LongTimeFoodSheet sheet = new LongTimeFoodSheet();
                sheet.setStartTime(getOpenTime() - 3 * HOUR);
                sheet.setEndTime(Clock.now());
                sheet.setSplitTime(60);
                FoodSheetGroup group = new FoodSheetGroup();
                group.setStartTime(sheet.getStartTime());
                LongTimeFoodSheetItem item = new LongTimeFoodSheetItem();
                item.setFoodId("1001");
                item.setFoodName("宫保鸡丁");
                item.setFoodTypeName("热菜");
                item.setPrice(2800);
                // Counts and amounts of the sheet are in ten-thousandths.
                item.setNum(20000);
                item.setNeedMony(560000);
                item.setRealMony(560000);
                group.addItem(item);
                sheet.groups = new FoodSheetGroup[]{group};
                return new TimeFoodSheetArgument(printType, sheet).getPrintArgument(index);
            }
            case 61: {// 云端日结
                CloudDailyFoodResult result = new CloudDailyFoodResult();
                result.setStartTime(getOpenTime() - 3 * HOUR);
                result.setEndTime(Clock.now());
                result.setOrderCount(1);
                result.setPeople(2);
                result.setNeedMoney(6000);
                result.setFoodNeedMoney(6000);
                result.setReceiveMoney(6000);
                return new CloudDaySheetArgument(printType, result, null, null, false).getPrintArgument(index);
            }
            case 62: {// 菜品销售
                OrderRecord3 record = new OrderRecord3();
                record.setStartTime(getOpenTime() - 3 * HOUR);
                record.setEndTime(Clock.now());
                PaymentInfo item = new PaymentInfo();
                item.setName("热菜");
                item.setCode("宫保鸡丁");
                item.setRate(2);
                item.setNeedMoney(5600);
                item.setAmount(5600);
                record.setItems(new PaymentInfo[]{item});
                record.setAmount(2);
                record.setOrderId(5600);
                record.setSequence(5600);
                return new CloudFoodSellArgument(printType, true, record).getPrintArgument(index);
            }
            case 63: {// 时段统计
                PrintTimeFrame frame = new PrintTimeFrame();
                frame.setStartTime(getOpenTime() - 3 * HOUR);
                frame.setEndTime(Clock.now());
                return new CloudTimeFrameArgument(printType, true, true, frame).getPrintArgument(index);
            }
            case 39: {// 外卖单
                OutOrderInfo out = new OutOrderInfo();
                out.setOrderId("20000001");
                out.setDaySeq("1");
                out.setName("张三");
                out.setRecipientPhone("13800000000");
                out.setRecipientAddress("示例区示例路1号");
                out.setSendRequest("立即送达");
                out.setWmTypeName("外卖");
                out.setWmOrderIdView("20000001");
                out.setBillId("000001");
                out.setOrderTime(Clock.now());
                out.setOrderConfirmTime(Clock.now());
                FoodItem6 food = new FoodItem6();
                food.setFoodName("宫保鸡丁");
                food.price = 28;
                food.unit = "份";
                food.setQuantity(2);
                food.setMoney(56);
                out.setOrderDetails(new FoodItem6[]{food});
                out.setOriginAmount(56);
                out.payAmount = 56;
                return new OutOrderArgument(printType, out).getPrintArgument(index);
            }
            default:
                return new ArrayPrintArgument(new Object[0]);
        }
    }

    /** The sample order was opened two hours ago. */
    public long getOpenTime() {
        return Clock.now() - 2 * HOUR;
    }

    /** Marks a food refunded by the user, as the cancel job marks it. */
    public void cancel(OrderDetail2 food, User user) {
        food.setOption(food.getOption() | 8);
        food.setOpInfo(new OperationLogEntry(Clock.now(), user.getNumberId(), user.getDisplayName(), "上错菜"));
    }

    public User newUser() {
        User user = new User();
        user.setNumberId("001");
        user.setName("收银员");
        user.setDisplayName("收银员");
        return user;
    }

    public OrderInfo6 newTable(String name, long id) {
        OrderInfo6 table = new OrderInfo6();
        table.setId(id);
        table.setName(name);
        table.setDisplayName(name);
        table.setNumber((int) id);
        table.setArea(new Area("1", "大厅"));
        return table;
    }

    public MemberCard4 newMemberCard() {
        MemberCard4 card = new MemberCard4();
        card.setCardNum("8800000001");
        card.setName("张三");
        card.setPhone("13800000000");
        card.setRemain(494);
        card.setScore(56);
        return card;
    }

    /**
     * A table order opened the way TableOpenService opens one, with two dishes and a combo of two.
     */
    public ServerOrder newOrder(OrderInfo6 table, User user, boolean member) {
        ServerOrder order = new ServerOrder();
        long openTime = getOpenTime();
        TableOpenService.fillOrderBase(table, order, user, user, 2, openTime);
        table.setTable(order);
        order.getBaseOrder().setWaiterId(user.getNumberId());
        order.getBaseOrder().setWaiterName(user.getDisplayName());
        order.setBillId("000001");
        order.setOrderTime(openTime + 60000L);
        order.setSerialId(1);
        if (member) {
            MemberCard4 card = newMemberCard();
            order.setVipId(card.getCardNum());
            order.setVipName(card.getName());
            order.setCardId(card.getCardNum());
        }
        order.addFood(newFood("1001", "宫保鸡丁", "热菜", "份", 2800, 1, order));
        order.addFood(newFood("1002", "可乐", "饮料", "瓶", 500, 2, order));
        ComboFood combo = new ComboFood();
        combo.getComboInfo().setId("2001");
        combo.getComboInfo().setName("双人套餐");
        combo.getFoodInfo().setName("双人套餐");
        combo.getFoodInfo().setUnit("份");
        combo.setNum(1);
        combo.setDetailId(order.getBillId() + "_3");
        combo.setSubFoods(new OrderDetail2[]{
                newFood("1003", "米饭", "主食", "碗", 200, 2, order),
                newFood("1004", "酸辣汤", "汤", "份", 1800, 1, order)});
        combo.setNeed(combo.calcTotalNeed());
        order.addCombo(combo);
        // No discount is taken, so the discounted amount is the amount.
        order.setDiscountMony(order.getMoney());
        return order;
    }

    public OrderDetail2 newFood(String id, String name, String type, String unit, int price, float num, ServerOrder order) {
        OrderDetail2 food = new OrderDetail2();
        food.getFoodInfo().setItemId(id);
        food.getFoodInfo().setName(name);
        food.getFoodInfo().setType(type);
        food.getFoodInfo().setUnit(unit);
        food.getFoodInfo().setPrice(price);
        food.getFoodInfo().setVipPrice(price * 9 / 10);
        food.setFoodId(id);
        food.setNum(num);
        food.setCount(1);
        food.setBillId(order.getBillId());
        food.setDetailId(order.getBillId() + "_" + id);
        food.setStartTime(order.getOrderTime());
        food.setNeed(food.calcAmountFromFood(food.getFoodInfo()) * num / 100f);
        return food;
    }
}
