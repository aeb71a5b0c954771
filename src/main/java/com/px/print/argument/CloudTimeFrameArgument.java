/*
 * Builds the print argument for a takeout or dine-in statistics sheet broken down by time frame.
 * The constructor formats the frame set's start and end times as a date plus an hour numeral.
 * buildArgument turns every OrderSummary into a detail row through getData and reads six header
 * values from the frame set, dividing the money ones by 100. It passes these, with labels chosen
 * by isLocal and isTime, to a template that holds the rows. buildData tags the output with a fixed
 * ticket type name.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.Clock;
import unnamed.NumericUtils;
import unnamed.OrderSummary;
import unnamed.PrintTimeFrame;

public class CloudTimeFrameArgument extends BaseArgument {
    public static final String TAG = "DaySheetArgument";
    public final String strStartTime;
    public final String strEndTime;
    public PrintTimeFrame printTimeFrame;
    public boolean isLocal;
    public boolean isTime;

    public CloudTimeFrameArgument(PrintType printType, boolean isLocal, boolean isTime, PrintTimeFrame printTimeFrame) {
        super(printType);
        this.printTimeFrame = printTimeFrame;
        this.isLocal = isLocal;
        this.isTime = isTime;
        // printTimeFrame must be non-null here because its times are read directly.
        long startTime = printTimeFrame.getStartTime();
        long endTime = printTimeFrame.getEndTime();
        GregorianCalendar gc = new GregorianCalendar(Clock.TIME_ZONE);
        gc.setTimeInMillis(startTime);
        String strStartH = NumericUtils.intToChineseNumeral(gc.get(Calendar.HOUR_OF_DAY)) + "时";
        strStartTime = Clock.formatDate(startTime) + strStartH;
        gc.setTimeInMillis(endTime);
        String strEndH = NumericUtils.intToChineseNumeral(gc.get(Calendar.HOUR_OF_DAY)) + "时";
        strEndTime = Clock.formatDate(endTime) + strEndH;
    }

    @Override
    public PrintArgument buildArgument(int modelType) {
        OrderSummary[] orderSummary;
        PrintArgument[] printFrame = null;
        // printFrame stays null when there is no frame set or its frames array is null, so the
        // template gets a null child list.
        if (printTimeFrame != null && (orderSummary = printTimeFrame.getFrames()) != null) {
            printFrame = new PrintArgument[orderSummary.length];
            for (int i = 0, len = orderSummary.length; i < len; i++) {
                printFrame[i] = getData(orderSummary[i]);
            }
        }
        //时段
        long frameIdCount = printTimeFrame != null ? printTimeFrame.getFrameId() : 0;
        long frameSeqCount = printTimeFrame != null ? printTimeFrame.getFrameSeq() : 0;
        // Money values are raw getter results divided by 100.0, so 2550 becomes 25.5. The column
        // each one fills is fixed by its position in the array below.
        double serviceSale = printTimeFrame != null ? printTimeFrame.getFrameTypeCode() / 100.0 : 0;
        double actualIncome = printTimeFrame != null ? printTimeFrame.getFrameExtra() / 100.0 : 0;
        double noPayMoney = printTimeFrame != null ? printTimeFrame.getFrameCount() / 100.0 : 0;
        double nominalIncome = printTimeFrame != null ? printTimeFrame.getFrameFlags() / 100.0 : 0;
        // isType leaves serviceSale out of the sum, so a local sheet whose only nonzero value is
        // the service fee still counts as empty and hides its totals blocks.
        boolean isType = BigDecimal.valueOf(0).compareTo(BigDecimal.valueOf(frameSeqCount + frameIdCount + actualIncome + noPayMoney + nominalIncome)) != 0;
        // Dine-in puts serviceSale in the third money slot and takeout puts actualIncome there. Of
        // the five flags, the first shows totals for a nonempty frame set, the next two pick the
        // local or takeout layout, and the last two show the layout-specific totals.
        return new ArrayPrintArgument(
                new Object[]{isLocal ? "堂食" : "外卖",
                        printType.getPrintSource().getRestaurantName(),
                        strStartTime,
                        strEndTime,
                        Clock.formatTime(Clock.now()),
                        frameIdCount,//堂食账单总数、外卖有效订单数
                        frameSeqCount,//有效已退单数
                        isLocal ? serviceSale : actualIncome,//服务费、实收账款
                        noPayMoney,//挂帐账款、未完结账款
                        nominalIncome,//会员充值款、名义收入
                        isLocal ? "账单数" : "有效订单数",//占比列头文字
                        isTime ? "时段" : "餐段"//餐段、时段
                },
                66,
                new PrintArgument[][]{printFrame},
                new boolean[]{printTimeFrame != null && isType, isLocal, !isLocal,
                        printTimeFrame != null && !isLocal && isType,
                        printTimeFrame != null && isLocal && isType,
                });
    }

    @Override
    public int getModelType() {
        return 63;
    }

    @Override
    public PrintData buildData() {
        // The PrintData carries 61 and a fixed ticket type name, apart from the 63 that
        // getModelType returns.
        PrintData printData = new PrintData(0, 61, "", "");
        printData.setTickerType("餐时段营业统计表");
        return printData;
    }

    /**
     * Frame row: the order number, then one money column (need money on dine-in, getType on
     * takeout), then paid money and balance, all divided by 100, then the order count. A null
     * summary gives an empty label and zeros.
     */
    private PrintArgument getData(OrderSummary orderSummary) {
        return new ArrayPrintArgument(new Object[]{orderSummary != null ? orderSummary.getOrderNo() : "",
                orderSummary != null ? (isLocal ? NumericUtils.longToDouble(orderSummary.getNeedMoney()) : NumericUtils.intToDouble(orderSummary.getType())) / 100 : 0,
                orderSummary != null ? NumericUtils.longToDouble(orderSummary.getPaidMoney()) / 100 : 0, orderSummary != null ? NumericUtils.longToDouble(orderSummary.getBalance()) / 100 : 0,
                orderSummary != null ? orderSummary.getOrderCount() : 0}, 0, null, new boolean[]{printTimeFrame != null,
                printTimeFrame != null && !isLocal,
                isLocal,
                !isLocal,});
    }
}
