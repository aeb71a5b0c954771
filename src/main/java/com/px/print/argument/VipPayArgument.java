/*
 * Builds the receipt for a member card payment. buildArgument reads the CRM and snack settings and
 * passes them to the static getVipPayArgument, which uses getCardId and getRemainMoney for the
 * card label and remaining balance. The print record keeps the card number and a masked member
 * name.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.MemberCard4;
import unnamed.NumericUtils;
import unnamed.TextUtils2;

public class VipPayArgument extends BaseArgument {
    public static final String TAG = "VipPayArgument";

    public final MemberCard4 vip;
    public final double money;
    public final int score;
    public final String memo;



    public VipPayArgument(PrintType printType, MemberCard4 vip, double money, int score, String memo) {
        super(printType);
        this.vip = vip;
        this.memo = memo;
        this.money = money;
        this.score = score;
    }

    /**
     * The phone number is shown only when phone mode is on and the card's state is not 1;
     * otherwise the card number is used.
     */
    public static String getCardId(boolean usePhone, MemberCard4 memberCard) {
        return (usePhone && memberCard.getVipState() != 1) ? memberCard.getPhone() : memberCard.getCardNum();
    }

    /**
     * In phone mode the remain is divided by 100 unless useRemain is set or both discount and gift
     * are set; otherwise the payment is subtracted only when useRemain is set without discount.
     * From buildArgument, useRemain and useGift are false, so CRM mode prints remain 12345 as
     * 123.45 and non-CRM mode prints the stored remain unchanged.
     */
    public static String getRemainMoney(boolean usePhone, MemberCard4 memberCard, boolean useRemain, double money, boolean useDiscount, boolean useGift) {
        return usePhone ? NumericUtils.formatTruncatedTwoDecimals((!useRemain && !(useDiscount && useGift)) ? ((double) memberCard.getRemain()) / 100.0d : (double) memberCard.getRemain()) : NumericUtils.formatTruncatedTwoDecimals((useRemain && !useDiscount) ? ((double) memberCard.getRemain()) - money : (double) memberCard.getRemain());
    }

    /**
     * All flags false: shows the card number and the stored remain as is.
     */
    public static PrintArgument getVipPayArgument(MemberCard4 memberCard, double money, int score, String memo) {
        return getVipPayArgument(false, memberCard, money, score, memo, false, false, false);
    }

    /**
     * Keeps the first character and masks the rest with asterisks; an empty name gives an empty
     * string.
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
        return getVipPayArgument(printType.getPrintSource().getSet().getVipCrm(),
                vip, money, score, memo,
                false,
                this.printType.getPrintSource().getSet().getSnack(),
                false);
    }

    @Override
    public PrintData buildData() {
        PrintData data = new PrintData(0, 14, vip.getCardNum(), "");
        data.setBillId(hideName(vip.getName()));
        return data;
    }

    public static PrintArgument getVipPayArgument(boolean usePhone, MemberCard4 memberCard, double money, int score, String memo, boolean useRemain, boolean useDiscount, boolean useGift) {
        Object[] objArr2 = new Object[9];
        objArr2[0] = getCardId(usePhone, memberCard);
        objArr2[1] = memberCard.getPhone();
        objArr2[2] = memberCard.getName();
        objArr2[3] = Clock.formatTime(Clock.now());
        objArr2[4] = Double.valueOf(money + 0.0001);
        objArr2[5] = getRemainMoney(usePhone, memberCard, useRemain, money, useDiscount, useGift);
        objArr2[6] = memo;
        objArr2[7] = Integer.valueOf(score);
        objArr2[8] = Long.valueOf(memberCard.getScore());

        // Flags in order: card number present, phone present, memo present.
        boolean[] zArr = new boolean[]{
                TextUtils2.isNotEmpty(memberCard.getCardNum()),
                TextUtils2.isNotEmpty(memberCard.getPhone()),
                TextUtils2.isNotEmpty(memo)};
        return new ArrayPrintArgument(objArr2, 0, null, zArr);
    }

    @Override
    public int getModelType() {
        return 14;
    }
}
