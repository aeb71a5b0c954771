/*
 * Wraps one charge record as a display row, giving money, gift money and score both as formatted
 * strings and as raw numbers, plus the record time as a date-time string.
 */
package com.px.vip.view.dialog;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import unnamed.VipChargeRecord;
/**
 * Supplies one row of VipReChargeCancelView.
 */
public class VipReChargeCancelSubData {
    private final static String TAG = "VipReChargeCancelData";
    private final VipChargeRecord vip;
    private final VipReChargeCancelView view;
    
    public VipReChargeCancelSubData(VipChargeRecord vip, VipReChargeCancelView view) {
        this.vip = vip;
        this.view = view;
    }
    
    /**
     * The string getters format values for display.
     */
    public String getLeft() {
        return NumTool.floatString(vip.getMoney());
    }
    
    public String getMidCenterLeft() {
        return NumTool.floatString(vip.getGiftMoney());
    }
    
    public String getMidCenterlRight() {
        // The score goes through the same float formatter as the two money values.
        return NumTool.floatString(vip.getScore());
    }
    
    public String getRight() {
        return TimeTool.dateTime(vip.getTime());
    }
    
    /**
     * The numeric getters return the same values unformatted.
     */
    public double getLeftMoney() {
        // The same value getLeft formats, returned as a number instead of a string.
        return vip.getMoney();// 增加充值金额
    }
    
    public double getLeftGiftMoney() {
        return vip.getGiftMoney();// 增加赠送金额
    }
    
    public long getLeftScore() {
        // The same value getMidCenterlRight formats, returned as a long.
        return vip.getScore();// 增加积分
    }
    
}
