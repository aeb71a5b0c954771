/*
 * Lays out a member card payment slip. addTitle prints only the heading and a blank line. addBody
 * prints the card, name, time, amount spent and points earned, then the remaining balance and
 * points. A signature line follows when option bit 0x100000L is set. That bit is also the default
 * option, so the signature line appears unless the caller clears it.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 会员消费
 */
public class VipPayModel extends BasePrintModelBuilder {
    public static final String TAG = "VipPayModel";

    private boolean showSign() {
        return (option & 0x100000L) > 0;
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        addLine(group, "卡号", "%s", 0);
        addLine(group, "姓名", "%s", 2);
        add58Line(group, "消费时间", "%s", 3);
        addLine(group, "本次消费金额", "%.2f", 4);
        // Points are formatted with %d while money amounts use %.2f.
        addLine(group, "本次消费积分", "%d", 7);
        addLine(group, "剩余金额", "%.2f", 5);
        addLine(group, "剩余积分", "%d", 8);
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
    public void addTitle(ViewPrintGroup group) {
        ViewPrintElement elem = newStringElement("【会员-消费单】", 0, bigFont);
        group.add(elem, new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public String getName() {
        return "会员卡消费";
    }

    @Override
    public long getDefaultOption() {
        return 0x100000L;
    }
}
