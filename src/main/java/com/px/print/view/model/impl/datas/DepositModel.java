/*
 * Lays out a deposit slip: a large bracketed heading and a line, then the open time via add58Line
 * and table, guests, amount and remark via addLine, with ids 0 to 4.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintGroup;

public class DepositModel extends BasePrintModelBuilder {
    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    public int getType() {
        return 55;
    }

    @Override
    public String getName() {
        return "押金单";
    }

    @Override
    public void addTitle(ViewPrintGroup title) {
        title.add(newStringElement("【押金单】", 0, bigFont), new PrintLayoutParams(1));
        title.add(newLine(normalFont, 0));

        add58Line(title, "开台时间", "%s", 0);
        addLine(title, "桌台", "%s", 1);
        addLine(title, "消费人数", "%d", 2);
        addLine(title, "押金金额", "%.2f", 3);
        addLine(title, "备注", "%s", 4);
    }

}
