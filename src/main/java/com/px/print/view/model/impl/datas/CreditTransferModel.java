/*
 * Transfer voucher, type 47, built on the credit base; it overrides only the type, name, heading
 * and body. The body shows the sending unit and person, then after a blank line the receiving
 * unit, the receiver, the time and the amount. The shared bill table and footer follow.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintGroup;

public class CreditTransferModel extends CreditFreeModel {
    public static final String TAG = "VipPayModel";
    @Override
    public int getType() {
        return 47;
    }

    @Override
    public String getName() {
        return "挂账转账";
    }

    @Override
    public String getTitle(){
        return "【转账凭证】";
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group,"转出单位","%s",4);
        addLine(group,"转出人","%s",5);
        addSplit(group);
        // The blank line sets the receiving side apart from the sending side.
        group.add(newLine(normalFont,0));

        addLine(group,"转入单位","%s",12);
        addLine(group,"接收人","%s",13);
        addLine(group,"转账时间","%s",6);
        addLine(group, "本次转账金额", "%.2f", 9);
        addSplit(group);
        addDetail(group,new String[]{"挂账单号", "挂账"});

        addEnd(group);
    }
}
