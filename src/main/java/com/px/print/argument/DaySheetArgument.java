/*
 * Turns one NewDailySheet into the nested print argument for the daily report. buildArgument reads
 * the sheet's totals into one flat value array and builds food-category rows sorted with
 * FoodTypeSorter. It fills three of 21 sub-argument slots: grouped payment rows in slot 0, food
 * categories in slot 8 and recharge payments in slot 20. For payments, getPayGroupArguments puts
 * each SheetPayInfo into a NAMES bucket through getType, and addPay emits one summary row per
 * non-empty bucket with its detail rows nested under it.
 */
package com.px.print.argument;

import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MoneyStat;
import unnamed.MoneyTotals;
import unnamed.OrderFoodItem;
import unnamed.NewDailySheet;
import unnamed.SettlementAmounts;
import unnamed.SheetPayInfo;
import unnamed.Clock;
import unnamed.VipInfo;

/**
 * Builds the daily report print argument from one NewDailySheet; it always prints with model type 23.
 */
public class DaySheetArgument extends BaseArgument {
    public static final String TAG = "DaySheetArgument";
    public final NewDailySheet dailySheet;
    /**
     * Group titles, indexed by the TYPE_* constants below. getPayGroupArguments creates one bucket
     * per entry and passes each bucket's title to addPay, so reordering this array changes which
     * payments print under which heading.
     */
    public static final String[] NAMES = {"优惠券", "会员主账户消费", "网络支付", "第三方支付"};

    public DaySheetArgument(PrintType printType, NewDailySheet dailySheet) {
        super(printType);
        this.dailySheet = dailySheet;
    }

    /**
     * Each constant is both a value getType returns and an index into NAMES; for example, TYPE_NET
     * 2 selects 网络支付.
     */
    public static final int TYPE_COUPON = 0;
    public static final int TYPE_VIP = 1;
    public static final int TYPE_NET = 2;
    public static final int TYPE_THIRD = 3;


    // 按支付类型归入 NAMES 对应的分组，-1 表示不归组
    private int getType(int rtype) {
        // Worked cases: rtype 3 gives TYPE_COUPON, rtype 11 gives TYPE_VIP and rtype 8 gives
        // TYPE_THIRD, while rtype 5 or 9 falls through to -1.
        switch (rtype) {
            case 2:
            case 3:
                return TYPE_COUPON;
            case 4:
            case 10:
            case 11:
                return TYPE_VIP;
            case 6:
            case 7:
                return TYPE_NET;
            case 8:
                return TYPE_THIRD;
        }
        return -1;
    }

    /**
     * Emits nothing for an empty bucket, so a group with no payments gets no heading. Otherwise it
     * adds one summary row (title, count sum, money sum, 0, total sum) that carries the
     * per-payment rows as its only sub-argument array.
     */
    private void addPay(List<PrintArgument> arguments, ArrayList<SheetPayInfo> payInfos, String type) {
        if (!payInfos.isEmpty()) {
            PrintArgument[] payArguments = new PrintArgument[payInfos.size()];
            double totalMoney = 0, totalAmount = 0;
            int totalNum = 0;
            for (int j = 0; j < payInfos.size(); j++) {
                SheetPayInfo info = payInfos.get(j);
                int count = info.getCount();
                double money = info.getAmount();
                double amount = info.getTotal();
                // The count of every payment, types 10 and 11 included, goes into the group's
                // count.
                totalNum += count;
                // 类型 10 与 11 不计入分组合计
                if (info.getExtra().getRtype() == 10) {
                    amount += money;
                } else if (info.getExtra().getRtype() != 11) {
                    totalAmount += amount;
                    totalMoney += money;
                }
                // Detail rows keep the order in which payments were added to the bucket.
                payArguments[j] = new ArrayPrintArgument(new Object[]{info.getExtra().getName(), count,
                        money, 0, amount});
            }
            arguments.add(new ArrayPrintArgument(new Object[]{type, totalNum,
                    totalMoney, 0, totalAmount}, 20, new PrintArgument[][]{payArguments}));
        }
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one entry per non-empty bucket
     * in NAMES order, which is an empty array when no payment maps to a group. Null entries and
     * types that getType rejects are dropped.
     */
    private PrintArgument[] getPayGroupArguments(SheetPayInfo[] payInfos) {
        if (payInfos != null && payInfos.length > 0) {
            int typeNum = NAMES.length;
            // Four buckets are created up front so that groupArguments.get(type) is valid for
            // every non-negative getType result.
            ArrayList<ArrayList<SheetPayInfo>> groupArguments = new ArrayList<>(4);
            ArrayList<SheetPayInfo> temp;
            for (int i = 0; i < typeNum; i++) {
                temp = new ArrayList<>();
                groupArguments.add(temp);
            }
            for (int i = 0; i < payInfos.length; i++) {
                SheetPayInfo rType = payInfos[i];
                // For type 11 this overwrites total with amount on the SheetPayInfo
                // objects passed in, before addPay reads total.
                if (rType != null && rType.getExtra().getRtype() == 11) {
                    rType.setTotal(rType.getAmount());
                }
                if (rType != null) {
                    int type = getType(rType.getExtra().getRtype());
                    if (rType.getExtra().getRtype() == 11) {
                        rType.setTotal(rType.getAmount());
                    }
                    if (type >= 0) {
                        groupArguments.get(type).add(rType);
                    }
                }
            }
            List<PrintArgument> arguments = new ArrayList<>();
            for (int i = 0; i < groupArguments.size(); i++) {
                addPay(arguments, groupArguments.get(i), NAMES[i]);
            }
            return arguments.toArray(new PrintArgument[arguments.size()]);
        }
        return null;
    }

    /**
     * The position of each value in the Object array is what the print template reads, so
     * inserting or removing an entry shifts every later field. The sheet's settlement data,
     * discounts and VIP info are dereferenced without checks, so they must be present.
     */
    @Override
    public PrintArgument buildArgument(int index) {
        OrderFoodItem[] orderFoodItems = dailySheet.getFoodTypeSells();
        // A null food list yields a zero-length array, which still goes through the sort and into
        // slot 8.
        PrintArgument[] foodTypes = new PrintArgument[orderFoodItems == null ? 0 : orderFoodItems.length];
        double foodTotalPrice = 0, foodTotalReal = 0;
        if (orderFoodItems != null) {
            for (int j = 0; j < foodTypes.length; j++) {
                OrderFoodItem exceptionReport = orderFoodItems[j];
                foodTotalPrice += (double) exceptionReport.getTotal();
                // Per-category total minus paid; total 100 and paid 80 give 20. The sum of these
                // values becomes the 菜品损益 entry.
                double other = (double) (exceptionReport.getTotal() - exceptionReport.getPaid());
                foodTotalReal += other;
                foodTypes[j] = new ArrayPrintArgument(new Object[]{exceptionReport.getName(), exceptionReport.getTotal(),
                        exceptionReport.getPaid(), other, exceptionReport.getAmount()});
            }
        }
        Arrays.sort(foodTypes, new FoodTypeSorter(0));
        double yiSongTotal = dailySheet.getPayMoney(9), wmTotal = dailySheet.getPayMoney(10), tasTotal = dailySheet.getPayMoney(11);
        SettlementAmounts orderSheetData = dailySheet.getOrderSheetData();
        MoneyTotals discounts = dailySheet.getDiscounts();
        VipInfo vipInfo = dailySheet.getVipInfo();
        double totalReal = dailySheet.getTotalReal();
        int orderCount = dailySheet.getOrderCount();
        MoneyStat[] rechargePays = vipInfo.getRechargePays();
        // Only slots 0, 8 and 20 are filled; the other 18 stay null.
        PrintArgument[][] preArguments = new PrintArgument[21][];
        preArguments[0] = getPayGroupArguments(dailySheet.getPays());
        preArguments[8] = foodTypes;
        preArguments[20] = SwitchDutyArgument.getPayArguments(rechargePays);
        // The averages guard against division by zero. With 4 people and totalReal 300 the
        // per-customer value is 75, but with 0 people totalReal itself is printed; the per-order
        // average works the same way on orderCount. 营业优惠 is totalNeed minus totalReal minus
        // freeMoney, for example 500 - 420 - 30 = 50. The single boolean flag is true only when
        // recharge payments exist.
        return new ArrayPrintArgument(new Object[]{printType.getPrintSource().getRestaurantName(),                    //店名
                Clock.formatTime(dailySheet.getStartTime()),    //开始时间
                Clock.formatTime(dailySheet.getEndTime()),    //结束时间
                dailySheet.getTotalNeed(),                            //营业收入
                totalReal,                                                //实收金额
                dailySheet.getPayMoney(0),
                0f,
                dailySheet.getPayMoney(1),
                orderSheetData.getCouponReal(), //优惠券
                orderSheetData.getGrouponReal(),                    //抵消团购
                dailySheet.getGiftMoney(),    //赠送金额
                dailySheet.getFreeMoney(),                           //免单金额
                dailySheet.getPayMoney(5),
                dailySheet.getOverFlowGroupon(),
                orderCount,                            //订单数
                dailySheet.getCancelMoney(),    //退菜金额
                dailySheet.getServiceCharge(),                        //服务费、其它费用
                foodTotalPrice,                                        //菜品金额
                foodTotalReal,             //菜品损益
                Clock.formatTime(Clock.now()),    //打印时间
                dailySheet.getWipe(),    //抹零
                dailySheet.getWipe() + dailySheet.getSystemWipe(),//抹零合计
                dailySheet.getPeople() > 0 ? totalReal / dailySheet.getPeople() : totalReal,                        //客单价
                dailySheet.getSystemWipe(),  //系统分
                discounts.getMemberAmount(),                                    //会员折扣
                dailySheet.getPayMoney(4),
                dailySheet.getPayMoney(6),
                dailySheet.getPayMoney(7),
                yiSongTotal,
                dailySheet.getPayMoney(8),
                orderCount > 0 ? totalReal / orderCount : totalReal,    //单均
                dailySheet.getPeople(),//人数
                dailySheet.getServiceCharge(), //服务费、其它费用
                dailySheet.getTotalNeed() - totalReal - dailySheet.getFreeMoney(), //营业优惠
                wmTotal, tasTotal, orderSheetData.getCouponDiscount(),//优惠券优惠
                orderSheetData.getGrouponDiscount(),//抵消团购
                vipInfo.getAddCount(),
                vipInfo.getRechargeCount(),
                vipInfo.getDeposit(),//充值卡收入
                vipInfo.getRechargeGiftMoney(),
                vipInfo.getRechargeGiftScore(),//充值赠送
                vipInfo.getWithdrawal(),//提现
                orderSheetData.getFullDiscount(), //满减
                orderSheetData.getVipDiscount(),///会员折扣
                orderSheetData.getPartDiscount(), //部分优惠
                orderSheetData.getSingleDiscount(),//单品优惠合计
                dailySheet.getOutTotalNeed() - dailySheet.getOutTotalReal(),
                dailySheet.getMdPreDiscountMoney(), "",
                dailySheet.getTakeOutSettlementAmount(),//外卖净收入
                dailySheet.getMtSettlementAmount(),//美团净收入
                dailySheet.getElmSettlementAmount(),//饿了么净收入
                orderSheetData.getVipPriceDiscount(),
                orderSheetData.getVipDiscountDiscount()},
                20, preArguments,
                new boolean[]{rechargePays != null && rechargePays.length > 0});
    }

    /**
     * The 23 passed here is the same model type that getModelType reports, so change both
     * together.
     */
    @Override
    public PrintData buildData() {
        return new PrintData(0, 23, "", "");
    }

    @Override
    public int getModelType() {
        return 23;
    }
}
