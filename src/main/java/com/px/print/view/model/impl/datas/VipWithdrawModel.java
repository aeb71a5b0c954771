/*
 * Lays out a member card refund slip in addTitle alone. It prints the heading, card number, name,
 * refund time and merchant, then the refunded deposit and balance, a dashed split, and the refund
 * total. A signature line follows when option bit 0x100000L is set. The default option sets that
 * bit, so the signature prints unless the caller clears it.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 会员退卡
 */
public class VipWithdrawModel extends BasePrintModelBuilder {
    public static final String TAG = "VipWithdrawModel";

    private boolean showSign() {
        return (option & 0x100000L) > 0;
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        ViewPrintElement elem = newStringElement("【会员-退卡单】", 0, bigFont);
        group.add(elem, new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        addLine(group, "卡号", "%s", 0);
        addLine(group, "姓名", "%s", 1);
        add58Line(group, "退卡时间", "%s", 2);
        addLine(group, "商户名称", "%s", 3);
        addLine(group, "退回押金", "%.2f", 4);
        addLine(group, "退回余额", "%.2f", 5);
        // The virtual split separates the two refunded parts from their total.
        addVirtualSplit(group, 0);
        addLine(group, "退回总额", "%.2f", 6);
        group.add(newLine(normalFont, 0));
        if (showSign()) {
            group.add(newStringElement("会员签字：", 0, normalFont));
            // The dashed rule length follows is58.
            if (is58) {
                group.add(newStringElement("          -----------------", 0, normalFont));
            } else {
                group.add(newStringElement("          --------------------------------", 0, normalFont));
            }
        }
    }

    @Override
    public int getType() {
        return 58;
    }

    @Override
    public String getName() {
        return "会员退卡";
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }
}
