/*
 * Builds the print layout for the reservation template: a centred big-font title, then the
 * booker's name with gender in brackets, phone and order number. After that come arrival time,
 * party size and table request, the user remark and the tables already noted, with splits between
 * the blocks.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 美大预订单模板
 */
public class MeiDaPreOrderModel extends BasePrintModelBuilder {

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    protected String getName() {
        return "预订单(美大)";
    }

    @Override
    protected int getType() {
        return 56;
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        addSplit(group);
        ViewPrintGroup name = new ViewPrintGroup();
        name.add(newStringElement("订餐人：", 0, normalFont));
        name.add(newVarStringElement("%s", 0, 0, normalFont, "姓名"));
        // The brackets share condition 2 with the gender value, so they are controlled together
        // with it.
        name.add(newStringElement("(", 2, normalFont));
        name.add(newVarStringElement("%s", 2, 1, normalFont, "性别"));
        name.add(newStringElement(")", 2, normalFont));
        group.add(name);
        addBlank(group, 0);
        addLine(group, "电话", "%s", 2);
        addLine(group, "订单号", "%s", 3);
        addSplit(group);
        add58Line(group, "到店时间", "%s", 4);
        addLine(group, "人数", "%s", 5);
        addLine(group, "桌台要求", "%s", 6);
        addSplit(group);
        // The user remark uses the small item font on 58 printers and the big font otherwise.
        addLine(group, "用户备注", "%s", 7, 0, is58 ? getSmallItemFont() : bigFont);
        addSplit(group, 3);
        addLine(group, "已备注桌台", "%s", 8, 3);
    }

    @Override
    protected void addTitle(ViewPrintGroup group) {
        ViewPrintGroup title = new ViewPrintGroup();
        if (is58) {

        }
        // The title is the same on both widths; the is58 branch above adds nothing.
        title.add(newStringElement("预订单(美大)", 0, bigFont));
        group.add(title, new PrintLayoutParams(1));
    }

    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }
}
