/*
 * Lays out a member card top-up slip entirely in addTitle. It prints a heading, then the card
 * number, name, time, payment method, and the top-up, bonus and remaining amounts, then POS. An
 * optional merchant name and signature line follow. Each optional part is chosen by a bit in
 * option. getDefaultOption turns on only the signature bit, so the merchant line stays off unless
 * the caller sets 0x800000000L.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 会员充值
 */
public class VipChargeModel extends BasePrintModelBuilder {
    public static final String TAG = "VipChargeModel";

    private boolean showMerchant() {//商户名称
        // A single bit below the sign bit, so a set bit always gives a positive result and the > 0
        // test holds.
        return (option & 0x800000000L) > 0;
    }

    private boolean showSign() {
        return (option & 0x100000L) > 0;
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        ViewPrintElement elem = newStringElement("【会员-充值单】", 0, bigFont);
        group.add(elem, new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        addLine(group, "卡号", "%s", 0);
        addLine(group, "姓名", "%s", 2);
        add58Line(group, "充值时间", "%s", 3);
        addLine(group, "支付方式", "%s", 9);
        addLine(group, "本次充值金额", "%.2f", 4);
        addLine(group, "赠送金额", "%.2f", 5);
        addLine(group, "剩余金额", "%.2f", 6);
        addLine(group, "POS", "%s", 8);
        if (showMerchant()) {
            addLine(group, "商户名称", "%s", 10);
        }
        group.add(newLine(normalFont, 0));
        if (showSign()) {
            group.add(newStringElement("会员签字：", 0, normalFont));
            // The dashed signature rule is shorter when is58 is set.
            if (is58) {
                group.add(newStringElement("          -----------------", 0, normalFont));
            } else {
                group.add(newStringElement("          --------------------------------", 0, normalFont));
            }
        }
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public String getName() {
        return "会员卡充值";
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }
}
