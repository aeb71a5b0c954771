/*
 * Builds the receipt for a member refund from a refund record, the member name, a card number and
 * the restaurant name captured when the object is made. The print record stores the record id and
 * a masked name, or an empty string when no name was given.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.NumericUtils;
import unnamed.TextUtils2;
import unnamed.VipRecord;

/**
 * 会员退款打印参数
 */
public class VipWithdrawArgument extends BaseArgument {

    public static final String TAG = "VipWithdrawArgument";
    public final VipRecord vipOrder;
    public final String vipName;
    public final String merchant;
    public final String cardNo;

    /**
     * Keeps the first character and masks the rest, e.g. "ABC" becomes "A**".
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

    public VipWithdrawArgument(PrintType printType, VipRecord vipOrder, String vipName, String memo,String cardNo) {
        super(printType);
        this.vipOrder = vipOrder;
        this.vipName = vipName;
        this.merchant = printType.getPrintSource().getRestaurantName();
        this.cardNo = cardNo;


    }

    /**
     * Card numbers longer than 15 characters show only their last 11, e.g. an 18-character number
     * loses its first 7; shorter ones print whole.
     */
    public String getCardShowId(){
        if(TextUtils2.isNullOrEmpty(cardNo)){
            return "";
        }
        if(cardNo.length()> 15){
            return cardNo.substring(cardNo.length() - 11);
        }else{
            return cardNo;
        }
    }

    @Override
    public PrintArgument buildArgument(int width) {
        String mCardNo = this.vipOrder.getCard() + "";
        // Falls back to the record's card when no member name was given.
        Object obj = this.vipName;
        if (obj == null) {
            obj = this.vipOrder.getCard();
        }
        Object[] objArr = new Object[7];
        objArr[0] = getCardShowId();
        objArr[1] = obj;
        objArr[2] = Clock.formatTime(this.vipOrder.getTime());
        objArr[3] = this.merchant;
        objArr[4] = Double.valueOf(this.vipOrder.getVipDeposit() + 1.0E-4d);
        objArr[5] = NumericUtils.formatTruncatedTwoDecimals(this.vipOrder.getVipWithdrawal());
        // The last slot prints the deposit plus the withdrawal, both taken from the record.
        objArr[6] = NumericUtils.formatTruncatedTwoDecimals(this.vipOrder.getVipDeposit() + this.vipOrder.getVipWithdrawal());
        // The single flag is based on the string form of the record's card, not on the cardNo
        // field shown in slot 0.
        return new ArrayPrintArgument(objArr, 0, null, new boolean[]{TextUtils2.isNotEmpty(mCardNo)});
    }

    @Override
    public PrintData buildData() {
        PrintData data = new PrintData(0, 58,
                String.valueOf(vipOrder.getId()), "");
                data.setBillId(vipName == null ? "" : hideName(vipName));
                return data;
    }

    @Override
    public int getModelType() {
        return 58;
    }
}
