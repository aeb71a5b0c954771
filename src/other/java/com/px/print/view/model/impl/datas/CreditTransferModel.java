/*
 * Builds the transfer voucher layout on top of CreditFreeModel, replacing only the title, body,
 * name and type code 47. The body prints the sending side, then a blank line, then the receiving
 * side, time and amount, then a bill-number table and the end block.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 挂账转账凭证
 */

public class CreditTransferModel extends CreditFreeModel {
    private static final String TAG = "VipPayModel";

    @Override
    protected String getTitle() {
        return "【转账凭证】";
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group, "转出单位", "%s", 4);
        addLine(group, "转出人", "%s", 5);
        addSplit(group);
        // This blank line separates the sending side from the receiving side below the split.
        group.add(newLine(normalFont, 0));
        addLine(group, "转入单位", "%s", 12);
        addLine(group, "接收人", "%s", 13);
        addLine(group, "转账时间", "%s", 6);
        addLine(group, "本次转账金额", "%.2f", 9);
        addSplit(group);
        addDetail(group, new String[]{"挂账单号", "挂账金额"});
        addEnd(group);
    }

    @Override
    protected String getName() {
        return "挂账转账";
    }

    @Override
    protected int getType() {
        return 47;
    }
}
