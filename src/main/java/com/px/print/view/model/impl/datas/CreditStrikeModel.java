/*
 * Repayment voucher, type 45, reusing the credit base's title layout, detail table and footer with
 * its own heading and body. The body lists the balance offset, the actual payment, the payment
 * method, the remaining balance and the debt. Its detail table names the second column after the
 * offset amount.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintGroup;

public class CreditStrikeModel extends CreditFreeModel {
    public static final String TAG = "VipPayModel";
    @Override
    public int getType() {
        return 45;
    }

    @Override
    public String getName() {
        return "挂账还款";
    }

    @Override
    public String getTitle(){
        return "【收款凭证】";
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group,"单位/个人","%s",4);
        addLine(group,"姓名","%s",5);
        addSplit(group);
        // Unlike the base voucher, the time line here goes through add58Line.
        add58Line(group,"收款时间", "%s", 6);
        addLine(group, "账户余额冲抵", "%.2f", 9);

        addLine(group, "实际收款金额", "%.2f", 11);
        addLine(group,"支付方式","%s",10);
        addLine(group, "当前账户余额", "%.2f", 7);
        addLine(group, "当前欠款", "%.2f", 8);

        addSplit(group);
        addDetail(group,new String[]{"挂账单号", "冲账金额"});

        addEnd(group);
    }
}
