/*
 * Builds the receipt layout for a credit repayment by strike-off on top of CreditFreeModel,
 * replacing only the title, body, name and type code 45. The body prints payer, time, balance
 * offset, amount collected, payment method, balance and debt, then a bill-number table and the
 * closing end block.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 冲账还款凭证
 */

public class CreditStrikeModel extends CreditFreeModel {
    private final static String TAG = "VipPayModel";

    @Override
    protected String getTitle() {
        return "【收款凭证】";
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group, "单位/个人", "%s", 4);
        addLine(group, "姓名", "%s", 5);
        addSplit(group);
        add58Line(group, "收款时间", "%s", 6);
        addLine(group, "账户余额冲抵", "%.2f", 9);
        addLine(group, "实际收款金额", "%.2f", 11);
        addLine(group, "支付方式", "%s", 10);
        addLine(group, "当前账户余额", "%.2f", 7);
        addLine(group, "当前欠款", "%.2f", 8);
        addSplit(group);
        // The two strings are the detail table's column headers: bill number and strike amount.
        addDetail(group, new String[]{"挂账单号", "冲账金额"});
        addEnd(group);
    }

    @Override
    protected String getName() {
        return "挂账还款";
    }

    @Override
    protected int getType() {
        return 45;
    }
}
