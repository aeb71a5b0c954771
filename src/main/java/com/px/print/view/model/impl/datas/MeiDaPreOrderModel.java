/*
 * Builds the preorder slip: a big-font title, then the orderer's name and gender, phone, order
 * number, arrival time, party size, table request, user remark and assigned table, grouped by
 * splits. getDefaultOption returns 0, so no option bits are set by default.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 美团数据模板
 *
 */
public class MeiDaPreOrderModel extends BasePrintModelBuilder {

    private ViewPrintFont getSmallItemFont() {
        return (is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT);
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    public String getName() {
        return "预订单(美团)";
    }

    @Override
    public int getType() {
        return 56;
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        ViewPrintGroup supGroup = new ViewPrintGroup();
        if (is58) {

        }
        // The title is added in every case, with the same big font on both paper widths.
        supGroup.add(newStringElement("预订单(美团)", 0, bigFont));
        group.add(supGroup, new PrintLayoutParams(1));
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        addSplit(group);
        ViewPrintGroup lineGroup = new ViewPrintGroup();
        lineGroup.add(newStringElement("订餐人：", 0, normalFont));
        lineGroup.add(newVarStringElement("%s", 0,0, normalFont,"姓名"));
        // The parentheses and the gender value share state 2, so they are shown or hidden
        // together, apart from the name.
        lineGroup.add(newStringElement("(", 2, normalFont));
        lineGroup.add(newVarStringElement("%s", 2,1, normalFont,"性别"));
        lineGroup.add(newStringElement(")", 2, normalFont));
        group.add(lineGroup);
        addBlank(group, 0);
        addLine(group, "电话", "%s", 2);
        addLine(group, "订单号", "%s", 3);
        addSplit(group);
        add58Line(group, "到店时间", "%s", 4);
        addLine(group, "人数", "%s", 5);
        addLine(group, "桌台要求", "%s", 6);
        addSplit(group);
        // On 58 mm paper the remark uses the small item font; otherwise it uses the big font.
        addLine(group, "用户备注", "%s", 7, 0, is58 ? getSmallItemFont() : bigFont);
        addSplit(group, 3);
        addLine(group, "已备注桌台", "%s", 8, 3);
    }

}
