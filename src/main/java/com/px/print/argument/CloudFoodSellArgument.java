/*
 * Builds the print argument for a dish sales sheet from one sales record. The constructor formats
 * the start and end times, copies three totals and groups the record's payment items by name into
 * map. buildArgument then sums each group, turns every group into a row whose children are one row
 * per item, and puts the groups under a header row of title, restaurant, time range, print time
 * and totals. The isLocal flag picks the title and shows or hides columns, and a null record
 * leaves map null and all totals at zero.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Clock;
import unnamed.NumericUtils;
import unnamed.OrderRecord3;
import unnamed.PaymentInfo;

public class CloudFoodSellArgument extends BaseArgument {

    public static final String TAG = "DaySheetArgument";
    public final String strStartTime;
    public final String strEndTime;
    public Map<String, List<PaymentInfo>> map;
    public final boolean isLocal;
    public OrderRecord3 printFoodSell;
    public final double totalNum;
    public final double totalNeedMoney;
    public final double totalRealMoney;

    public CloudFoodSellArgument(PrintType printType, boolean isLocal, OrderRecord3 printFoodSell) {
        super(printType);
        // A null record falls back to epoch 0 for both times, so the header still gets a formatted
        // date instead of failing.
        long startTime = printFoodSell != null ? printFoodSell.getStartTime() : 0;
        long endTime = printFoodSell != null ? printFoodSell.getEndTime() : 0;
        GregorianCalendar gc = new GregorianCalendar(Clock.TIME_ZONE);
        gc.setTimeInMillis(startTime);
        // The hour is read from a calendar in Clock.TIME_ZONE, not the default zone, and is
        // written as a Chinese numeral followed by 时 after the formatted date.
        String strStartH = NumericUtils.intToChineseNumeral(gc.get(Calendar.HOUR_OF_DAY)) + "时";
        strStartTime = Clock.formatDate(startTime) + strStartH;
        gc.setTimeInMillis(endTime);
        String strEndH = NumericUtils.intToChineseNumeral(gc.get(Calendar.HOUR_OF_DAY)) + "时";
        strEndTime = Clock.formatDate(endTime) + strEndH;
        this.isLocal = isLocal;
        this.printFoodSell = printFoodSell;
        this.totalNum = printFoodSell != null ? printFoodSell.getAmount() : 0;
        // The two money totals are the record's raw values divided by 100.0, so a raw 12345 is
        // stored as 123.45, while the item count is kept unscaled.
        this.totalNeedMoney = printFoodSell != null ? printFoodSell.getOrderId() / 100.0 : 0;
        this.totalRealMoney = printFoodSell != null ? printFoodSell.getSequence() / 100.0 : 0;
        if (printFoodSell != null)
            classify(printFoodSell.getItems());
    }


    /**
     * Groups items by getName into lists in arrival order, so two items with the same name land in
     * one list. A null array leaves an empty map. Every element must be non-null because its name
     * is read.
     */
    private void classify(PaymentInfo[] items) {
        map = new HashMap<>(32);
        if (items != null) {
            for (PaymentInfo detail : items) {
                if (map.containsKey(detail.getName())) {
                    map.get(detail.getName()).add(detail);
                } else {
                    List<PaymentInfo> sellDetails = new ArrayList<>();
                    sellDetails.add(detail);
                    map.put(detail.getName(), sellDetails);
                }
            }
        }
    }

    /**
     * Builds one group row: the name, then the summed count through Double.toString (3 gives
     * "3.0"), then the two money sums divided by 100 to two decimals with half-up rounding. For
     * example, 12345 gives "123.45" and 5 gives "0.05". Each entry of foodSellList becomes a child
     * row through getFoodParticulars.
     */
    private PrintArgument getFoodClassifyArgument(String className, double sumNum, long sumNeedMoney, long sumRealMoney, List<PaymentInfo> foodSellList) {
        PrintArgument[] p1s = new PrintArgument[foodSellList.size()];
        for (int i = 0, len = foodSellList.size(); i < len; i++) {
            p1s[i] = getFoodParticulars(foodSellList.get(i));
        }
        return new ArrayPrintArgument(
                new Object[]{className, Double.toString(sumNum),
                        BigDecimal.valueOf(sumNeedMoney).divide(BigDecimal.valueOf(100.0), 2, BigDecimal.ROUND_HALF_UP).toString(),
                        BigDecimal.valueOf(sumRealMoney).divide(BigDecimal.valueOf(100.0), 2, BigDecimal.ROUND_HALF_UP).toString()},
                65,
                new PrintArgument[][]{p1s},
                new boolean[]{printFoodSell != null, isLocal, isLocal});
    }

    /**
     * Item row: code, rate, need money divided by 100 to two decimals, and the amount the same way
     * but only on local sheets. Takeout rows get a single space, so the column stays present but
     * blank.
     */
    private PrintArgument getFoodParticulars(PaymentInfo paymentInfo) {
        return new ArrayPrintArgument(new Object[]{paymentInfo.getCode(), paymentInfo.getRate(),
                NumericUtils.formatDoubleTwoDecimals(paymentInfo.getNeedMoney() / 100.0), isLocal ? NumericUtils.formatDoubleTwoDecimals(paymentInfo.getAmount() / 100.0) : " "}, 0, null,
                new boolean[]{paymentInfo != null, isLocal, isLocal});
    }

    @Override
    public PrintArgument buildArgument(int modelType) {
        // isWrite is false only when the three totals add up to exactly zero, and that hides the
        // totals blocks. BigDecimal compareTo ignores scale, so 0.0 matches 0.
        boolean isWrite = BigDecimal.valueOf(0).compareTo(BigDecimal.valueOf(this.totalNum + this.totalNeedMoney + this.totalRealMoney)) != 0;
        PrintArgument[] p1s = null;
        if (map != null) {
            p1s = new PrintArgument[map.size()];
            int count1 = 0;
            long needMoney;
            long sellMoney;
            double num;
            List<PaymentInfo> paymentInfoList;
            // HashMap iteration has no defined order, so groups print in no fixed order. Each
            // group's count, need money and amount are summed here from its items, not taken from
            // the header totals.
            for (Map.Entry<String, List<PaymentInfo>> entry : map.entrySet()) {
                paymentInfoList = entry.getValue();
                num = 0;
                needMoney = 0;
                sellMoney = 0;
                if (paymentInfoList != null) {
                    for (PaymentInfo paymentInfo : paymentInfoList) {
                        num += paymentInfo.getRate();
                        needMoney += paymentInfo.getNeedMoney();
                        sellMoney += paymentInfo.getAmount();
                    }
                }
                p1s[count1++] = getFoodClassifyArgument(entry.getKey(), num, needMoney, sellMoney, entry.getValue());
            }
        }
        // The first flag shows the totals block when there is a record with nonzero totals, and
        // the second does the same only for local sheets. The last two flags choose the local or
        // the takeout layout.
        return new ArrayPrintArgument(
                new Object[]{isLocal ? "堂食菜品销售表" : "外卖菜品销售表",
                        printType.getPrintSource().getRestaurantName(),
                        strStartTime,
                        strEndTime,
                        Clock.formatTime(Clock.now()),
                        NumericUtils.formatDoubleTwoDecimals(this.totalNum),
                        NumericUtils.formatDoubleTwoDecimals(this.totalNeedMoney),
                        NumericUtils.formatDoubleTwoDecimals(this.totalRealMoney)},
                64,
                new PrintArgument[][]{p1s},
                new boolean[]{printFoodSell != null && isWrite,
                        printFoodSell != null && isLocal && isWrite,
                        isLocal,
                        !isLocal});
    }

    @Override
    public int getModelType() {
        return 62;
    }

    @Override
    public PrintData buildData() {
        // The PrintData uses the same 62 that getModelType returns, with empty strings for its
        // last two arguments.
        return new PrintData(0, 62, "", "");
    }
}
