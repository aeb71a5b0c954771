/*
 * Builds the print argument for a member payment receipt: card id, phone, name, current time, paid
 * amount, remaining balance, memo, points used and the member's point total, plus three show flags
 * driven by whether id, phone and memo are non-empty. The instance path reads the CRM setting from
 * the print source and passes isCloudAutoBill as false. The static four-argument overload passes
 * false for both flags. buildData and getModelType both report model type 14.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.vip.Vip;

public class VipPayArgument extends BaseArgument {
    private static final String TAG = "VipPayArgument";
    private final Vip vip;
    private final String memo;
    private final double money;
    private final int score;

    public VipPayArgument(PrintType printManager, Vip vip, double money,
                          int score, String memo) {
        super(printManager);
        this.vip = vip;
        this.memo = memo;
        this.money = money;
        this.score = score;
    }

    @Override
    protected PrintArgument buildArgument(int count) {
        return getVipPayArgument(printType.getPrintSource().getSet().isVipCrm(), vip, money,score,memo,false);
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 14, vip.getId(), "");
    }

    @Override
    protected int getModelType() {
        return 14;
    }
    public static PrintArgument getVipPayArgument(Vip vip, double money,
                                                  int score,String memo){
        return getVipPayArgument(false,vip,money,score,memo,false);
    }
    public static PrintArgument getVipPayArgument(boolean isCRM,Vip vip, double money,
                                                  int score,String memo,boolean isCloudAutoBill){
        ArrayPrintArgument pa = new ArrayPrintArgument(new Object[]{
                getCardId(isCRM,vip),
                vip.getPhone(),
                vip.getName(),
                TimeTool.dateTime(TimeTool.currentTimeMillis()),
                money + 0.0001,
                getRemainMoney(isCRM, vip, isCloudAutoBill, money),
                memo,
                score,
                vip.getScore()},
                0,null,new boolean[]{
                StringTool.isNotEmpty(vip.getId()),
                StringTool.isNotEmpty(vip.getPhone()),
                StringTool.isNotEmpty(memo),

        }
        );
        return pa;
    }
    /**
     * Chooses how the balance is shown before NumTool.floatStringDel formats it. With cloud
     * auto-billing outside CRM, the payment is taken off, e.g. remain 50 and money 20 give 30. In
     * CRM without auto-billing, the stored value is divided by 100, e.g. 1234 gives 12.34. When
     * both flags are equal, the stored balance is used as is.
     */
    private static String getRemainMoney(boolean isCRM, Vip vip, boolean isCloudAutoBill, double money){
        if( isCloudAutoBill && !isCRM ){
            return NumTool.floatStringDel(vip.getRemain() - money);
        }
        if( isCRM && !isCloudAutoBill ){
            // CRM 余额以分为单位
            return NumTool.floatStringDel(vip.getRemain() / 100.0) ;
        }
        return NumTool.floatStringDel(vip.getRemain()) ;
    }
    /**
     * In CRM mode a member with state 1 is identified by id and any other state by phone; outside
     * CRM the id is always used.
     */
    private static String getCardId(boolean isCRM,Vip vip){
        if( isCRM ){
            return vip.getVipState() == 1 ? vip.getId() : vip.getPhone();
        }
        return vip.getId();
    }
}
