/*
 * Builds the receipt for a member top-up from a charge record and a POS label, with the restaurant
 * name taken from the print source. The print record stores the record id and a masked member
 * name.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.NumericUtils;
import unnamed.VipChargeRecord;
import unnamed.TextUtils2;

/**
 * 会员充值打印参数
 */
public class VipChargeArgument extends BaseArgument {

    public static final String TAG = "VipChargeArgument";

    public final VipChargeRecord vc;
    public final String pos;

    public VipChargeArgument(PrintType printType, VipChargeRecord vc, String pos) {
        super(printType);
        this.vc = vc;
        this.pos = pos;
    }

    @Override
    public int getModelType() {
        return 13;
    }

    /**
     * Keeps the first character and replaces every other one with an asterisk, e.g. "ABC" becomes
     * "A**"; an empty name gives an empty string.
     */
    private String hideName(String name){
        char[] userName = name.toCharArray();
        StringBuilder tuserName = new StringBuilder();
        if (userName != null && userName.length > 0) {
            tuserName.append(userName[0]);//第1位不变
            for (int i = 1; i < userName.length; i++) {//除第1位外都变*
                tuserName.append("*");
            }
        }
        return tuserName.toString();
    }

    @Override
    public PrintArgument buildArgument(int width) {

        Object[] objArr = new Object[11];
        objArr[0] = vc.getCard();
        objArr[1] = vc.getCard();
        objArr[2] = vc.getName();
        objArr[3] = Clock.formatTime(vc.getTime());
        // The tiny addition nudges amounts like 9.99, stored just under their value, up so later
        // formatting does not drop a cent.
        objArr[4] = Double.valueOf(vc.getMoney() + 0.0001);
        objArr[5] = Double.valueOf(vc.getGiftMoney() + 0.0001);
        objArr[6] = NumericUtils.formatTruncatedTwoDecimals(vc.getRemain());
        objArr[7] = "";
        objArr[8] = pos;
        objArr[9] = vc.getChargeMethod();//充值类型
        objArr[10] = printType.getPrintSource().getRestaurantName();
        // Both card flags test the same value because slots 0 and 1 both hold the card; the gift
        // line is shown only above half a cent, and the fourth flag is always off.
        boolean[] zArr = {
                TextUtils2.isNotEmpty(vc.getCard()),//卡号
                TextUtils2.isNotEmpty(vc.getCard()),
                vc.getGiftMoney() > 0.005f,//赠送金额:0时不打印
                false
        };
        return new ArrayPrintArgument(objArr, 0, null, zArr);
    }

    @Override
    public PrintData buildData() {
        PrintData data = new PrintData(0, 13,
                String.valueOf(vc.getId()), "");
        data.setBillId(hideName(vc.getName()));//名字
        return data;
    }
}
