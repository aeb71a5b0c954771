/*
 * Builds the argument tree for a daily business sheet print from three daily results: dine-in food
 * results, takeout statistics and member statistics. The constructor puts default objects in place
 * of missing sold and member results, copies the four payment detail lists and formats the start
 * and end time labels. buildArgument then calls the private per-department getters and packs their
 * values into a positional data array, together with child row groups and a show flag. The getters
 * read the food result for the TS code and the two takeout summaries for the WM, MT and ELM codes.
 * Money values are formatted by num. buildData and getModelType describe the print record itself.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.AmountSummary;
import unnamed.AppLog;
import unnamed.Clock;
import unnamed.CloudDailyFoodResult;
import unnamed.CloudDailyVipResult;
import unnamed.ComprehensiveStats;
import unnamed.DailyStatReport;
import unnamed.KeyLongPair;
import unnamed.MoneyDetails;
import unnamed.NumericUtils;
import unnamed.PayDetailStats;
import unnamed.PayMoneyInfo;
import unnamed.PaymentSummary;
import unnamed.SettlementSummary2;

public class CloudDaySheetArgument extends BaseArgument {

    /**
     * Log tag for the constructor's error when the food result is null.
     */
    public static final String TAG = "DaySheetArgument";

    /**
     * Department codes passed to the per-department getters. They are compared with equals, and a
     * null code stands for all departments, which each getter handles in its own way.
     */
    public static final Integer TS = 1;
    public static final Integer WM = 2;
    public static final Integer MT = 3;
    public static final Integer ELM = 4;

    /**
     * Never null once the constructor returns, because a null argument ends construction with an
     * exception.
     */
    public final CloudDailyFoodResult cloudDailyFoodResult;

    /**
     * Falls back to DailyStatReport.PROTOTYPE when none is given, so the takeout getters then read
     * that object.
     */
    public final DailyStatReport cloudDailySoldResult;

    /**
     * Falls back to CloudDailyVipResult.PROTOTYPE when none is given. buildArgument reads its pay
     * detail stats and its comprehensive stats.
     */
    public final CloudDailyVipResult cloudDailyVipResult;

    /**
     * 开始时间
     */
    public final String strStartTime;

    /**
     * 结束时间
     */
    public final String strEndTime;

    /**
     * Read only by buildArgument, where its negation becomes the single show flag.
     */
    public boolean isCrm2;

    /**
     * These four lists stay null when the food result has no pay method. getArgumentByGroup then
     * turns each of them into an empty row group.
     */
    public KeyLongPair[] couponpayMoneyDetailList;//抵扣券明细

    public KeyLongPair[] groupbuypayMoneyDetailList;//团购券明细

    public KeyLongPair[] thirdpayMoneyDetailList;//营销活动第三方明细

    public KeyLongPair[] bankCardMoneyDetailList;//活动支付方式：银行卡

    public CloudDaySheetArgument(PrintType printType,
                                 CloudDailyFoodResult cloudDailyFoodResult,
                                 DailyStatReport cloudDailySoldResult,
                                 CloudDailyVipResult cloudDailyVipResult,
                                 boolean isCrm2) {
        super(printType);
        // Defaults are applied first so that the pay method lookup below never dereferences null.
        this.cloudDailyFoodResult = (cloudDailyFoodResult != null) ? cloudDailyFoodResult : CloudDailyFoodResult.INSTANCE;
        this.cloudDailySoldResult = (cloudDailySoldResult != null) ? cloudDailySoldResult : DailyStatReport.PROTOTYPE;
        this.cloudDailyVipResult = (cloudDailyVipResult != null) ? cloudDailyVipResult : CloudDailyVipResult.PROTOTYPE;
        PayMoneyInfo payMoneyInfo = this.cloudDailyFoodResult.getPayMethod();
        // Without a pay method, the four detail fields keep their null default.
        if(payMoneyInfo != null){
            couponpayMoneyDetailList = payMoneyInfo.getCouponpayDetails();
            groupbuypayMoneyDetailList = payMoneyInfo.getGroupbuyDetails();
            thirdpayMoneyDetailList = payMoneyInfo.getThirdpayDetails();
            bankCardMoneyDetailList = payMoneyInfo.getBankCardDetails();
        }

        // This checks the parameter, not the field, because the field was already defaulted above.
        // The time lines below also read the parameter directly, so this check has to come before
        // them.
        if (cloudDailyFoodResult == null) {
            String msg = "CloudDaySheetArgument cloudDailyFoodResult is null!";
            AppLog.error(TAG, msg);
            throw new NullPointerException(msg);
        }

        long time = cloudDailyFoodResult.getStartTime();
        long localTime = cloudDailyFoodResult.getEndTime();
        // The hour is taken in Clock.DEFAULT_ZONE, not in the JVM default zone.
        GregorianCalendar greCal = new GregorianCalendar(Clock.DEFAULT_ZONE);
        greCal.setTimeInMillis(time);
        int hour = greCal.get(Calendar.HOUR_OF_DAY);
        // Each label is the formatted date followed by the hour as a Chinese numeral and 时, and
        // minutes are dropped. For example, an hour of 9 gives the numeral for nine followed by 时.
        String timeFormat = NumericUtils.intToChineseNumeral(hour) + "时";
        this.strStartTime = Clock.formatDate(time) + timeFormat;
        // The same calendar is reused for the end time; only its millisecond value changes.
        greCal.setTimeInMillis(localTime);
        hour = greCal.get(Calendar.HOUR_OF_DAY);
        timeFormat = NumericUtils.intToChineseNumeral(hour) + "时";
        this.strEndTime = Clock.formatDate(localTime) + timeFormat;

        this.isCrm2 = isCrm2;
    }

    /**
     * Builds one row with two columns: the key with a -- prefix and a colon after it, then num of
     * the value. For example, a value of 1500 is passed to the formatter as 15.0.
     */
    private PrintArgument getArgument(KeyLongPair detailStats){
        return new ArrayPrintArgument(new Object[]{
                "--"+detailStats.getKey()+":",
                num(detailStats.getValue())
        }, 0, null, new boolean[0]);
    }

    /**
     * Maps each pair to one row, in order. A null list gives an empty array, so buildArgument
     * always receives a non-null group.
     */
    private PrintArgument[] getArgumentByGroup(KeyLongPair[] detailStatsList){
        PrintArgument[] printArguments;
        if(detailStatsList!=null){
            printArguments = new PrintArgument[detailStatsList.length];
            for(int i = 0;i<detailStatsList.length;i++){
                printArguments[i] = getArgument(detailStatsList[i]);
            }
        }else{
            printArguments = new PrintArgument[0];
        }
        return printArguments;
    }

    /**
     * The -- prefix is added only when isValid() is true. inTotal chooses total and discount
     * amounts; otherwise actual and received amounts are printed.
     */
    private PrintArgument getVipArgument(PaymentSummary detail,boolean inTotal){
        return new ArrayPrintArgument(new Object[]{
                //打支付类型名称和 支付总额和实际充值额
                (detail.isValid() ?"--":"")+(detail.getTypeName()+":"),
                (inTotal?detail.getTotalAmount():detail.getActualAmount()),
                (inTotal?detail.getDiscountAmount():detail.getReceivedAmount())
        }, 0, null, new boolean[0]);
    }

    /**
     * 得到会员交易统计组格式
     * @param inTotal true打印支付类型和支付总计和优惠总额；false , 打印支付类型和 支付总额和实际充值
     */
    private PrintArgument[] getArgumentByVipTransaction(PayDetailStats[] detailStatsList,boolean inTotal){
        // buildArgument calls this twice with the same stats array, once for each inTotal value. A
        // null list from collectDetails yields an empty group.
        List<PaymentSummary> paymentSummaryList = PayDetailStats.collectDetails(detailStatsList,true);
        PrintArgument[] printArguments;
        if(paymentSummaryList!=null){
            printArguments = new PrintArgument[paymentSummaryList.size()];
            for(int i = 0;i<paymentSummaryList.size();i++){
                printArguments[i] = getVipArgument(paymentSummaryList.get(i),inTotal);
            }
        }else{
            printArguments = new PrintArgument[0];
        }
        return printArguments;
    }

    /**
     * 得到实收金额
     *
     * @param dept  TS 堂食
     *              WM 外卖
     *              MT 美团
     *              ELM 饿了么
     *              null 所有部门
     */
    private long getRealMoney(Integer dept) {
        // A null code recurses into TS plus WM. Any other non-TS code, MT and ELM included, takes
        // the branch below and gets the ERP receive money of both takeout summaries together. For
        // example, TS 10000 with summaries of 3000 and 2000 gives 15000 for null.
        if (dept == null) {
            return getRealMoney(TS) + getRealMoney(WM);
        }
        long realMoney = 0;
        if (TS.equals(dept)) {
            //堂食部分
            if (cloudDailyFoodResult != null) {
                realMoney = realMoney + cloudDailyFoodResult.getReceiveMoney();
            }
        } else {
            //外卖部分
            if (cloudDailySoldResult != null) {
                AmountSummary elemStatOrderDaily = cloudDailySoldResult.getElemStatOrderDaily();
                AmountSummary mtStatOrderDaily = cloudDailySoldResult.getMtStatOrderDaily();
                realMoney += (elemStatOrderDaily ==null?0: elemStatOrderDaily.getErpReceiveMoney())
                        + (mtStatOrderDaily == null?0:mtStatOrderDaily.getErpReceiveMoney());
            }
        }
        return realMoney;
    }

    /**
     * 应收
     */
    private long getNeedMoney(Integer dept) {
        // Null sums TS and WM. Every non-TS code returns getSalesAmount, which always covers both
        // takeout summaries.
        if (dept == null) {
            return getNeedMoney(TS) + getNeedMoney(WM);
        }
        long needMoney = 0;

        if (TS.equals(dept)) {
            //堂食部分
            if (cloudDailyFoodResult != null) {
                needMoney = needMoney + cloudDailyFoodResult.getNeedMoney();
            }
        } else {
            //外卖部分
            needMoney += getSalesAmount();
        }
        return needMoney;
    }

    /**
     * 优惠
     */
    private long getDiscountMoney(Integer dept) {
        // Non-TS codes delegate to getHotelPay with the same code, so WM covers both summaries
        // while MT or ELM covers only one.
        if (dept == null) {
            return getDiscountMoney(TS) + getDiscountMoney(WM);
        }
        long discountMoney = 0;

        if (TS.equals(dept)) {
            //堂食部分
            if (cloudDailyFoodResult != null) {
                discountMoney += cloudDailyFoodResult.getExcellentFreeMoney();
            }
        } else {
            //外卖部分
            discountMoney += getHotelPay(dept);
        }
        return discountMoney;
    }


    /**
     * 总订单数
     */
    private int getOrderCount(Integer dept) {
        // Null adds TS and WM. WM counts both summaries, while MT and ELM each count only their
        // own.
        if (dept == null) {
            return getOrderCount(TS) + getOrderCount(WM);
        }
        int orderCount = 0;

        if (TS.equals(dept)) {
            //堂食
            if (cloudDailyFoodResult != null) {
                orderCount = orderCount + cloudDailyFoodResult.getOrderCount();
            }
        } else {
            if (cloudDailySoldResult != null) {
                AmountSummary elemStatOrderDaily = cloudDailySoldResult.getElemStatOrderDaily();
                AmountSummary mtStatOrderDaily = cloudDailySoldResult.getMtStatOrderDaily();
                // WM passes both of these conditions, so both summaries are added for it.
                if (MT.equals(dept) || WM.equals(dept)) {
                    orderCount += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getOrderCount());
                }
                if (ELM.equals(dept) || WM.equals(dept)) {
                    orderCount += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getOrderCount());
                }
            }
        }
        return orderCount;
    }

    /**
     * 线上支付
     */
    private int getOnlinePay(Integer dept) {
        // Only MT and ELM read a summary. Null recurses into those two codes, and TS or WM return
        // 0.
        int onlinePay = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept)) {
                onlinePay += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getOnlinePay());
            }
            if (ELM.equals(dept)) {
                onlinePay += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getOnlinePay());
            }
            // This recursion sits inside the sold-result check, so it runs only when a report is
            // present.
            if (dept == null) {
                onlinePay += (getOnlinePay(MT) + getOnlinePay(ELM));
            }
        }
        return onlinePay;
    }

    /**
     * 配送费
     */
    private int getDeliveryPay(Integer dept) {
        // Null adds both summaries. Any other code reads the MT summary for MT and the ELM summary
        // otherwise, so WM or TS yield the ELM figure.
        int deliveryPay = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (dept == null) {
                deliveryPay += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getDeliveryPay())
                        + (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getDeliveryPay());
            } else {
                deliveryPay += (MT.equals(dept) ? mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getDeliveryPay()
                        : (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getDeliveryPay()));
            }
        }
        return deliveryPay;
    }

    /**
     * 对账金额
     */
    private int getOutRechiveMoney(Integer dept) {
        // Uses the same selection as getDeliveryPay, applied to ERP receive money. Null gives the
        // takeout total that is printed as actual takeout revenue.
        int rechiveMoney = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (dept == null) {
                rechiveMoney += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getErpReceiveMoney())
                        + (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getErpReceiveMoney());
            } else {
                rechiveMoney += (MT.equals(dept) ? mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getErpReceiveMoney()
                        : (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getErpReceiveMoney()));
            }
        }
        return rechiveMoney;
    }

    /**
     * 餐费
     */
    private int getOutFoodTotalPrice(Integer dept) {
        // Only MT or ELM add anything; null, TS and WM all return 0.
        int totalFoodPrice = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept)) {
                totalFoodPrice += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getFoodTotalPrice());
            }
            if (ELM.equals(dept)) {
                totalFoodPrice += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getFoodTotalPrice());
            }
        }
        return totalFoodPrice;
    }

    /**
     * 包装费
     */
    private int getPackageFee(Integer dept) {
        // As in getOutFoodTotalPrice, only the MT and ELM codes produce a value.
        int packageFee = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept)) {
                packageFee += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getPackageFee());
            }
            if (ELM.equals(dept)) {
                packageFee += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getPackageFee());
            }
        }
        return packageFee;
    }

    /**
     * 酒店配送费
     */
    private int getHotelShippingFee(Integer dept) {
        // Only the MT and ELM codes produce a value; every other code returns 0.
        int hotelShippingFee = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept)) {
                hotelShippingFee += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getHotelShippingFee());
            }
            if (ELM.equals(dept)) {
                hotelShippingFee += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getHotelShippingFee());
            }
        }
        return hotelShippingFee;
    }

    /**
     * WM matches both conditions and gets the sum of both summaries, while null and TS return 0.
     * getDiscountMoney takes its takeout part from here.
     */
    private long getHotelPay(Integer dept){
        long hotelPay = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (ELM.equals(dept) || WM.equals(dept)) {
                hotelPay += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getHotelPay());
            }

            if (MT.equals(dept) || WM.equals(dept)) {
                hotelPay += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getHotelPay());
            }
            return hotelPay;

        }
        return hotelPay;
    }

    /**
     * 销售额
     */
    private long getSalesAmount(){
        // Ignores the department and always sums both summaries. It feeds both the takeout
        // receivable and a printed sales line.
        long salesAmount = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            salesAmount += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getSalesAmount())
                    + (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getSalesAmount());
        }
        return salesAmount;
    }
    /**
     * 就餐平均
     */
    private int getOrderAvgConsume(Integer dept) {
        // For WM the two per-summary averages are added together. For example, 2500 and 3000 give
        // 5500.
        int orderAvgConsume = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept) || WM.equals(dept)) {
                orderAvgConsume += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getOrderAvgConsume());
            }
            if (ELM.equals(dept) || WM.equals(dept)) {
                orderAvgConsume += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getOrderAvgConsume());
            }
        }
        return orderAvgConsume;
    }

    /**
     * 支付金额
     */
    private int getPayAmount(Integer dept) {
        // Null returns MT plus ELM through recursion, but only when a report is present. TS and WM
        // return 0.
        int payAmount = 0;
        if (this.cloudDailySoldResult != null) {
            AmountSummary elemStatOrderDaily = this.cloudDailySoldResult.getElemStatOrderDaily();
            AmountSummary mtStatOrderDaily = this.cloudDailySoldResult.getMtStatOrderDaily();
            if (MT.equals(dept)) {
                payAmount += (mtStatOrderDaily == null ? 0 : mtStatOrderDaily.getPayAmount());
            }
            if (ELM.equals(dept)) {
                payAmount += (elemStatOrderDaily == null ? 0 : elemStatOrderDaily.getPayAmount());
            }
            if (dept == null) {
                return getPayAmount(MT) + getPayAmount(ELM);
            }
        }
        return payAmount;
    }

    @Override
    public PrintArgument buildArgument(int screenSize) {
        // The detail groups are built first, and null detail lists become empty groups.
        PrintArgument[] couponpayMoneyDetailArgumentList = getArgumentByGroup(couponpayMoneyDetailList);
        PrintArgument[] groupbuypayMoneyDetailArgumentList = getArgumentByGroup(groupbuypayMoneyDetailList);
        PrintArgument[] thirdpayMoneyDetailArgumentList = getArgumentByGroup(thirdpayMoneyDetailList);
        PrintArgument[] bankCardMoneyDetailArgumentList = getArgumentByGroup(bankCardMoneyDetailList);
        SettlementSummary2 abnormal = this.cloudDailyFoodResult.getAbnormal();
        MoneyDetails gift = this.cloudDailyFoodResult.getGift();
        // payMethod may be null, and each line that reads it below then falls back to 0.
        PayMoneyInfo payMethod = this.cloudDailyFoodResult.getPayMethod();
        PayDetailStats[] payDetailStatsList = this.cloudDailyVipResult.getPayDetailStats();
        ComprehensiveStats comprehensiveStats = this.cloudDailyVipResult.getComprehensiveStats();

        // Both member groups come from the same stats array. The first prints totals and
        // discounts, the second prints actual and received amounts.
        PrintArgument[] vipPayDetailStatsArgumentList = getArgumentByVipTransaction(payDetailStatsList,true);
        PrintArgument[] vipRechargeAndRefundStatsArgumentList = getArgumentByVipTransaction(payDetailStatsList,false);
        // The dine-in order count is kept in a variable because it feeds both a printed count and
        // the divisor of the consumption average.
        int dsOrderCount = getOrderCount(TS);
        // Entries are matched by position, so inserting, removing or reordering one shifts every
        // later field. Money goes through num, counts go in as raw ints, and the abnormal counts
        // go in as text with the 单 suffix. For the consumption average, receive money of 12345
        // over 5 orders gives 12345/5/100 = 24.69. A zero count prints 0.0 instead of dividing,
        // which in double arithmetic would give NaN or infinity.
        Object[] data = {
         this.printType.getPrintSource().getRestaurantName()
        ,this.strStartTime
        ,this.strEndTime
        ,Clock.formatDateTime(Clock.now())
        //财务统计
        ,num(getNeedMoney(null))//应收
        ,num(getDiscountMoney(null))//优惠
        ,num(getRealMoney(null))//实收
        //堂食营业统计
        ,num(getRealMoney(TS))//实收
        ,num(payMethod == null ? 0 : payMethod.getCashMoney())//现  金
        ,num(payMethod == null ? 0 : payMethod.getWechatMoney())//微  信
        ,num(payMethod == null ? 0 : payMethod.getAlipayMoney())//支付宝
        ,num(payMethod == null ? 0 : payMethod.getCouponpayMoney())//抵扣券
        ,num(payMethod == null ? 0 : payMethod.getGroupbuypayMoney())//团购券
        ,num(payMethod == null ? 0 : payMethod.getThirdpayMoney())//营销活动
        ,num(payMethod == null ? 0 : payMethod.getBankCardMoney())//银行卡
        ,num(payMethod == null ? 0 : payMethod.getVipMainMoney())//vip余额
        ,num(payMethod == null ? 0 : payMethod.getOncreditMoney())//挂账
        ,num(getDiscountMoney(TS))//优惠
        ,num(gift.getFreeMoney())//抹零
        ,num(gift.getGiftMoney())//会员赠送
        ,num(gift.getComboDiscountMoney())//套餐优惠
        ,num(gift.getVippriceMoney())//餐品会员价
        ,num(gift.getRedpacketMoney())//红包
        ,num(gift.getCouponMoney())
        ,num(gift.getGroupbuyMoney())
        ,num(gift.getMemberDiscountMoney())//会员折扣
        ,num(gift.getSingleDiscountMoney())//整单折扣
        ,num(gift.getFoodDiscountMoney())//单品折扣
        ,num(gift.getTotalDiscountMoney())
        ,num(gift.getVippointsMoney())//会员积分
        ,num(gift.getVipgiftMoney())
        ,num(gift.getWipeAtMoney())
        ,num(gift.getWipeMtMoney())
        ,num(gift.getMeituanReserveDiscountMoney())//美团预约
        ,num(getNeedMoney(TS))//应  收
        ,num(cloudDailyFoodResult.getFoodNeedMoney())//商品无折应收
        ,num(cloudDailyFoodResult.getServiceMoney())//服务费
        ,getOrderCount(null)//订单数
        ,num(cloudDailyFoodResult.getOrderAvgConsume())//就餐平均
        ,cloudDailyFoodResult.getPeople()//人数
        ,num(cloudDailyFoodResult.getPersonAvgConsume())//人均消费
        ,num(abnormal.getRetreatFoodMoney())//退菜金额
        ,abnormal.getRetreatFoodCount()+"单 "//退菜单数
        ,num(abnormal.getGiftMoney())//赠送金额
        ,abnormal.getGiftCount()+"单 "//赠送单数
        ,num(abnormal.getFreeMoney())//抹零金额
        ,abnormal.getFreeCount()+"单 "//抹零单数
        ,num(abnormal.getReverseMoney())//反结金额
        ,abnormal.getReverseCount()+"单 "//反结单数
        //外卖营业统计
        ,num(getRealMoney(WM))//实收金额
        ,num(getOnlinePay(MT))//美团线上支付
        ,num(getDeliveryPay(MT))//美团配送费
        ,num(getOnlinePay(ELM))//饿了么线上支付
        ,num(getDeliveryPay(ELM))//饿了么配送费
        ,num(getHotelPay(WM))
        ,num(getSalesAmount())//销售额
        ,num(getOutFoodTotalPrice(MT))//美团餐费
        ,num(getPackageFee(MT))//美团包装费
        ,num(getHotelShippingFee(MT))//美团配送费
        ,num(getOutRechiveMoney(null))//实际营收（外卖）
        ,getOrderCount(WM)//外卖单数（和消费单数一致）
        ,num(getOrderAvgConsume(WM))//就餐平均
        ,comprehensiveStats.getNewMemberCount()//会员
        ,comprehensiveStats.getNewCardCount()//售卡
        ,num(comprehensiveStats.getMemberRechargeAmt())//充值
        ,num(comprehensiveStats.getDepositAssetAmt())//消费
        ,num(comprehensiveStats.getRefundAmt())//充值退款
        ,num(comprehensiveStats.getMemberDepositAmt())//押金
        ,num(comprehensiveStats.getDepositAmt())//押金转余额
        ,num(comprehensiveStats.getRefundDepositAmt())//押金退款
        ,num(getRealMoney(null))//实  收
        ,num(getNeedMoney(null))//应 收
        ,num(getDiscountMoney(null))
        ,dsOrderCount//消费单数
        ,NumericUtils.formatDoubleTwoDecimals(dsOrderCount == 0 ? 0.0 : (cloudDailyFoodResult == null ? 0 : cloudDailyFoodResult.getReceiveMoney()) / ((double) dsOrderCount) / 100)//消费平均
        ,num(getOutRechiveMoney(MT))//美团对账金额
        ,num(getOutRechiveMoney(ELM))//饿了么对账金额
        ,num(getOutFoodTotalPrice(ELM))//饿了么餐费
        ,num(getPackageFee(ELM))//饿了么包装费
        ,num(getHotelShippingFee(ELM))//饿了么配送费
        ,num(getHotelPay(MT))
        ,num(getHotelPay(ELM))
        ,getOrderCount(MT)//美团单数
        ,getOrderCount(ELM)//饿了么单数
        ,num(getOrderAvgConsume(MT))//美团就餐平均
        ,num(getOrderAvgConsume(ELM))//饿了么就餐平均
        ,num(getPayAmount(MT))//美团支付金额
        ,num(getPayAmount(ELM))//饿了么支付金额
        ,num(comprehensiveStats.getGrantAssetAmt())//余额赠加
        ,comprehensiveStats.getAssetGrantPointCnt()//余额赠加间数
        ,cloudDailyFoodResult != null? cloudDailyFoodResult.getUnDutyOrderCount():0  //非营业期间订单统计
        ,cloudDailyFoodResult != null? cloudDailyFoodResult.getDutyOrderCount():0  //营业期间订单统计
        };
        // There are ten child slots: the four payment detail groups, four null slots, then the two
        // member groups. Their positions are fixed in the same way as the data entries.
        PrintArgument[][] children = {
                couponpayMoneyDetailArgumentList,//抵扣券
                groupbuypayMoneyDetailArgumentList,//团购券
                thirdpayMoneyDetailArgumentList,//营销活动第三方
                bankCardMoneyDetailArgumentList,//银行卡
                null, null, null, null,
                vipPayDetailStatsArgumentList, vipRechargeAndRefundStatsArgumentList
        };
        // A single flag, which is true when isCrm2 is false.
        boolean[] showFlags  = {
                !isCrm2
        };
        return new ArrayPrintArgument(data, 66, children, showFlags );
    }

    /**
     * Amounts are whole numbers of hundredths. Dividing by 100 as a double turns 1234 into 12.34
     * before the two-decimal formatting.
     */
    private String num(long value){
        return NumericUtils.formatTwoDecimalsNoNegZero(((double) value)/100);
    }

    @Override
    public PrintData buildData() {
        // Uses the same 61 that getModelType returns, with a zero and empty strings for the other
        // fields.
        return new PrintData(0,  61,"" , "");
    }

    @Override
    public int getModelType() {
        return 61;
    }

}
