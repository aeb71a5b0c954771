/*
 * Builds the title block of the member top-up slip: a big-font heading, label-value lines bound to
 * argument indexes, an optional merchant line and an optional signature line. Each optional part
 * is switched by its own option bit.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 会员充值
 */
public class VipChargeModel extends BasePrintModelBuilder {

    private static final String TAG = "VipChargeModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【会员-充值单】", 0, bigFont)
                , new PrintLayoutParams(1));
        //空行
        group.add(newLine(normalFont, 0));
        // The argument indexes used are 0, 2, 3, 9, 4, 5, 6, 8 and optionally 10, skipping 1 and
        // 7. Money fields print with two decimals.
        addLine(group, "卡号", "%s", 0);
        addLine(group, "姓名", "%s", 2);
        add58Line(group, "充值时间", "%s", 3);
        addLine(group, "支付方式", "%s", 9);
        addLine(group, "本次充值金额", "%.2f", 4);
        addLine(group, "赠送金额", "%.2f", 5);
        addLine(group, "剩余金额", "%.2f", 6);
        addLine(group, "POS", "%s", 8);
        // The merchant bit 0x800000000 is not in the default option, so this line is added only
        // when that bit is set.
        if (showMerchant()) {
            addLine(group, "商户名称", "%s", 10);
        }
        //空行
        group.add(newLine(normalFont, 0));
        if (showSign()) {
            group.add(newStringElement("会员签字：", 0, normalFont));
            // 58 builds use a shorter dashed run after the signature label.
            if (is58) {
                group.add(newStringElement("          -----------------", 0, normalFont));
            } else {
                group.add(newStringElement("          --------------------------------", 0, normalFont));
            }
        }
    }

    private boolean showSign() {
        return (option & 0x100000L) > 0L;
    }

    private boolean showMerchant() {
        return (option & 0x800000000L) > 0L;
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }

    @Override
    protected String getName() {
        return "会员卡充值";
    }

    @Override
    protected int getType() {
        return 13;
    }

}
