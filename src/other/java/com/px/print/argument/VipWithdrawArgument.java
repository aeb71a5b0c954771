/*
 * Builds the values and print settings for a member withdrawal receipt from a VipOrder and a
 * member name. The print type goes to the base class, buildArgument lays out the receipt values in
 * order, and buildData and getModelType give the model settings.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.vip.VipOrder;

/**
 * Withdrawal receipt. buildData and getModelType both use 58; change them together.
 */
public class VipWithdrawArgument extends BaseArgument {
    private static final String TAG = "VipWithdrawArgument";
    private final VipOrder vipOrder;
    private final String vipName;
    private final String merchant;

    public VipWithdrawArgument(PrintType printManager, VipOrder vipOrder,
                               String vipName, String merchant) {
        super(printManager);
        this.vipOrder = vipOrder;
        this.vipName = vipName;
        // The merchant name stored here is read from the print source's restaurant name when the
        // object is constructed.
        this.merchant = printManager.getPrintSource().getRestaurantName();
    }

    @Override
    protected PrintArgument buildArgument(int count) {
        // Values are positional: order number, member name (or the card number when the name is
        // null), formatted time, merchant, deposit, formatted withdrawal, and deposit plus
        // withdrawal formatted as one figure.
        return new ArrayPrintArgument(new Object[]{
                vipOrder.getNumberId(),
                vipName != null ? vipName : vipOrder.getCard(),
                TimeTool.dateTime(vipOrder.getTime()),
                merchant,
                vipOrder.getVipDeposit() + 0.0001,
                NumTool.floatStringDel(vipOrder.getVipWithdrawal()),
                NumTool.floatStringDel(vipOrder.getVipDeposit() + vipOrder.getVipWithdrawal())},
                0,null,
                new boolean[]{StringTool.isNotEmpty(Long.toString(vipOrder.getCard()))}
                );
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 58, String.valueOf(vipOrder.getId()), "");
    }

    @Override
    protected int getModelType() {
        return 58;
    }

}
