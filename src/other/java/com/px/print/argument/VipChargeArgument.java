/*
 * Builds the receipt argument for a member recharge from a VipCharge and a pos string, with no row
 * groups and four flags.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.vip.VipCharge;

/**
 * 会员充值打印参数
 *
 */
public class VipChargeArgument extends BaseArgument {
    private static final String TAG = "VipChargeArgument";

    private final VipCharge vc;
    private final String pos;


    public VipChargeArgument(PrintType printManager, VipCharge vc, String pos) {
        super(printManager);
        this.vc = vc;
        this.pos = pos;
    }

    @Override
    protected PrintArgument buildArgument(int option) {

        // Money and gift get 0.0001 added, e.g. 50 becomes 50.0001. The card appears at indexes 0
        // and 1, and both matching flags are true only for a non-empty card. The gift flag needs
        // more than 0.005, and the last flag is the literal false.
        ArrayPrintArgument pa = new ArrayPrintArgument(
                new Object[]{
                        vc.getCard(),
                        vc.getCard(),
                        vc.getName(),
                        TimeTool.dateTime(vc.getTime()),

                        vc.getMoney()+0.0001,
                        //赠送金额
                        vc.getGiftMoney() + 0.0001,
                        NumTool.floatStringDel(vc.getRemain()),
                        "",
                        pos,
                        vc.getChargeMethod(),
                        printType.getPrintSource().getRestaurantName()
                },
                0, (PrintArgument[][]) null,
                new boolean[] {
                        StringTool.isNotEmpty(vc.getCard()),
                        StringTool.isNotEmpty(vc.getCard()),
                        //赠送
                        vc.getGiftMoney() > 0.005f,
                        //会员编号
                        false
                });

        return pa;
    }

    @Override
    protected PrintData buildData() {
        // The print record is keyed by the charge id as a string.
        return new PrintData(
                0, 13,
                String.valueOf(vc.getId()), "");
    }

    @Override
    protected int getModelType() {
        return 13;
    }
}
