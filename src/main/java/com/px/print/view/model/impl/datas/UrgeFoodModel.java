/*
 * Builds the layout of a single-dish rush ticket. addTitle prints the heading, table, guest count,
 * rush time, bill number and waiter. addBody prints a name-and-quantity table for the item,
 * followed by the item remark and the whole-order remark. Both methods override builder hooks and
 * only append to the group they are given.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class UrgeFoodModel extends BasePrintModelBuilder {
    public static final String TAG = "UrgeFoodModel";

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public String getName() {
        return "单品催菜";
    }

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    @Override
    public void addBody(ViewPrintGroup body) {
        // The same getNumOff() margin is used for the "数量" header and for the quantity-plus-unit
        // group, so the header sits above the values.
        int num_margins = getNumOff();
        ViewPrintGroup item_table_title = new ViewPrintGroup((byte) 3);
        item_table_title.add(newStringElement("  品名", 0, normalFont));
        item_table_title.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(num_margins, 0, 0, 0));
        body.add(item_table_title);

        ViewPrintGroup taoCanGroup = new ViewPrintGroup((byte) 3);
        // Item rows and remarks use a small item font, with a separate variant for 58 paper.
        ViewPrintFont item_foot_font = is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
        ViewPrintGroup name_58 = new ViewPrintGroup((byte) 4);
        name_58.add(newVarStringElement("%s", 0, 0, item_foot_font, "品名"));
        taoCanGroup.add(name_58);

        ViewPrintGroup quantity_58 = new ViewPrintGroup();
        quantity_58.add(newVarStringElement("%.2f", 0, 4, item_foot_font, "数量"));
        quantity_58.add(newVarStringElement("%s", 0, 5, item_foot_font, "单位"));
        taoCanGroup.add(quantity_58, new PrintLayoutParams().setMargins(num_margins, 0, 0, 0));
        body.add(taoCanGroup);
        // The item remark reads value 9 with arg 1. After a split, the whole-order remark reads
        // value 10 with arg 2.
        addLine(body, "备注", "%s", 9, 1, item_foot_font);
        addSplit(body);
        addLine(body, "整单备注", "%s", 10, 2, item_foot_font);
    }

    @Override
    public void addTitle(ViewPrintGroup body) {
        ViewPrintElement title = newStringElement("【催菜单】", 0, bigFont);
        body.add(title, new PrintLayoutParams(1));
        // On 58 paper, table name (value 16) and guest count (value 18, formatted "%d") take two
        // rows. Wider paper puts both on one double-height row.
        if (is58) {
            addLine(body, "桌  名", "%s", 16, 0);
            addLine(body, "消费人数", "%d", 18, 0);
        } else {
            addLine(body, newStringElement("桌  名:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT), newVarStringElement("%s", 0, 16, ViewPrintFont.FONT_DOUBLE_HEIGHT, "桌名")
                    , newStringElement("   消费人数:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT)
                    , newVarStringElement("%d", 0, 18, ViewPrintFont.FONT_DOUBLE_HEIGHT, "人数"));
        }
        add58Line(body, "催菜时间", "%s", 21);
        addLine(body, "账 单 号", "%s", 19, 0);
        addLine(body, "服 务 员", "%s", 22, 0);
        addSplit(body);
    }
}
