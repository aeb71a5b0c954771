/*
 * Builds the shift-handover report (model type 24) from a Duty. buildArgument takes the shift
 * summary from the duty's DutyInfo, or from DutyInfo.TEMPLATE when there is none. It turns each
 * payment method into a row nested under the main values and sets three flags for optional
 * sections.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Duty;
import unnamed.DutyInfo;
import unnamed.PayInfo;
import unnamed.StringUtils;
import unnamed.Clock;

public class DutySheetArgument extends BaseArgument {
    public static final String TAG = "DutySheetArgument";
    public final Duty duty;

    public DutySheetArgument(PrintType printType, Duty duty) {
        super(printType);
        this.duty = duty;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        DutyInfo dutyInfo = duty.getDutyInfo();
        // Falling back to the template keeps every dutyInfo read below non-null, so a shift with
        // no summary data still prints, using the template's values.
        if (dutyInfo == null) {
            dutyInfo = DutyInfo.TEMPLATE;
        }
        // Total count across the payment rows, printed as the 付款笔数 value; counts 3 and 5 give 8.
        int payNum = 0;
        PayInfo[] pays = dutyInfo.getPays();
        // Null pays yields an empty row array rather than null, so the template always receives a
        // sub-argument array.
        ArrayPrintArgument[] payArguments = new ArrayPrintArgument[pays == null ? 0 : pays.length];
        if (pays != null) {
            for (int j = 0; j < pays.length; j++) {
                PayInfo info = pays[j];
                payNum += info.getCount();
                payArguments[j] = new ArrayPrintArgument(new Object[]{info.getName(),//付款类型
                        info.getCount(),
                        info.getMoney()});
            }
        }
        // The three flags show the memo only when it is non-empty, and the free-order and
        // re-checkout sections only when their counts are above zero.
        return new ArrayPrintArgument(new Object[]{duty.getDutyId(),    //班次ID
                Clock.formatTime(duty.getStartTime()),    //开始时间
                Clock.formatTime(duty.getEndTime()),    //交班时间
                duty.getName(),             //交班人
                duty.getToName(),//接班人
                dutyInfo.getTableCount(),                //用餐数
                dutyInfo.getNotBillCount(),    //未结账数
                dutyInfo.getPeopleCount(),                    //人数
                duty.getImprestMoney(),                //备用金
                duty.getMemo(),                     //备注
                dutyInfo.getFreeCount(),            //免单数
                dutyInfo.getCreditCount(),        //反结账
                dutyInfo.getFreeMoney(),                    //免单金额
                payNum, //付款笔数
                duty.getNeedMoney(),                //应该收款
                printType.getPrintSource().getRestaurantName(),                    //标题名字
                dutyInfo.getUseRate(),        //上座率
                dutyInfo.getNotBillMoney(),// 挂单金额
                dutyInfo.getGiftMoney(),    //赠送金额
                dutyInfo.getDiscountMoney(),        //折扣
                dutyInfo.getCreditMoney(),   //反结账
                dutyInfo.getOldNeedMoney(), //原始应收(抹零前价格)
                dutyInfo.getNeedMoneyPerPerson(), //人均消费
                dutyInfo.getNeedMoneyPerTable(), //桌均消费
                dutyInfo.getWipeMethodWipe(), //系统分
                dutyInfo.getOverFlowMoney(), //溢出抵消(团购)金额
                Clock.formatTime(Clock.now())},
                20, new ArrayPrintArgument[][]{payArguments},
                new boolean[]{
                        StringUtils.isNotEmpty(duty.getMemo()), //备注
                        dutyInfo.getFreeCount() > 0,
                        dutyInfo.getCreditCount() > 0
                });
    }

    /**
     * The 24 here must agree with getModelType.
     */
    @Override
    public PrintData buildData() {
        return new PrintData(0, 24, "", "");
    }

    @Override
    public int getModelType() {
        return 24;
    }
}
