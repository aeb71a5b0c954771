/*
 * Builds the title block of the member card-return slip. It adds a heading, then card, name, time
 * and merchant lines, then the refunded deposit and refunded balance. A dashed split follows, then
 * the refunded total, and finally a signature line when its option bit is set, which the default
 * option does.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 会员退卡
 */
public class VipWithdrawModel extends BasePrintModelBuilder {

    private static final String TAG = "VipWithdrawModel";

    @Override
    protected void addTitle(ViewPrintGroup group) {
        group.add(newStringElement("【会员-退卡单】", 0, bigFont)
                , new PrintLayoutParams(1));
        //空行
        group.add(newLine(normalFont, 0));
        // Arguments 0 to 6 are bound in order, and the amounts print with two decimals.
        addLine(group, "卡号", "%s", 0);
        addLine(group, "姓名", "%s", 1);
        add58Line(group, "退卡时间", "%s", 2);
        addLine(group, "商户名称", "%s", 3);
        addLine(group, "退回押金", "%.2f", 4);
        addLine(group, "退回余额", "%.2f", 5);
        // The virtual split sits between the two refunded parts and their total.
        addVirtualSplit(group, 0);
        addLine(group, "退回总额", "%.2f", 6);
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

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }

    @Override
    protected String getName() {
        return "会员退卡";
    }

    @Override
    protected int getType() {
        return 58;
    }
}
