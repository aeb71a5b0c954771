/*
 * Builds the print layout for a whole-table urge-dish slip. addTitle writes the heading, then the
 * table name and guest count lines, then the urge time, bill number and waiter lines. addBody
 * writes a name/quantity header and a nested per-item model between two split lines, then a
 * whole-order remark line. The is58 flag switches between the 58 small-item font and the wider
 * layouts. The same getNumOff() offset places both the header's quantity label and the nested item
 * quantity, so the two columns line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 整桌催菜
 */
public class UrgeTableModel extends BasePrintModelBuilder {
    public static final String TAG = "UrgeTableModel";

	/**
	 * Creates the nested type-18 item model that addBody attaches. Its row holds the item name,
	 * then the quantity and unit pushed right by numOff, followed by a remark line. numOff must
	 * match the value used for the header's quantity label or the columns drift apart.
	 */
	private ViewPrintModel getUrgeTableFoodModel(int numOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("整桌催菜单菜项");
        model.setType(18);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 3);
		ViewPrintFont font = is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;

        ViewPrintGroup item = new ViewPrintGroup((byte) 4);
        item.add(newVarStringElement("%s", 0, 0, font, "品名"));
        viewPrintGroup.add(item);

        item = new ViewPrintGroup();
        item.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        item.add(newVarStringElement("%s", 0, 5, font, "单位"));
        viewPrintGroup.add(item, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));

        group.add(viewPrintGroup);

        addLine(group, "备注", "%s", 9, 1, font);
        return model;
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        // Computed once so the header label and the nested item model share the same left margin
        // for the quantity column.
        int numOff = getNumOff();
        ViewPrintGroup item = new ViewPrintGroup((byte) 3);
        item.add(newStringElement("  品名", 0, normalFont));
        item.add(newStringElement(" 数量", 0, normalFont), new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        group.add(item);
        addSplit(group);
        // A type-3 element carries a whole model instead of text, so the item rows are laid out by
        // getUrgeTableFoodModel.
        ViewPrintElement viewPrintElement = new ViewPrintElement();
        viewPrintElement.setType((byte) 3);
        viewPrintElement.setModel(getUrgeTableFoodModel(numOff));
        group.add(viewPrintElement);
        addSplit(group);

        addLine(group, "整单备注", "%s",22,9, is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT);
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        ViewPrintElement elem = newStringElement("【整桌催菜单】", 0, bigFont);
        group.add(elem, new PrintLayoutParams(1));
        // When is58 is set, table name and guest count go on separate lines; otherwise both share
        // one double-height line.
        if (is58) {
            addLine(group, "桌  名", "%s", 3, 0);
            addLine(group, "消费人数", "%s", 5, 0);
        } else {
            addLine(group, newStringElement("桌  名:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%s", 0, 3, ViewPrintFont.FONT_DOUBLE_HEIGHT, "桌名"),
                    newStringElement("   消费人数:", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    newVarStringElement("%d", 0, 5, ViewPrintFont.FONT_DOUBLE_HEIGHT, "人数"));
        }
        add58Line(group, "催菜时间", "%s", 37);
        addLine(group, "账 单 号", "%s", 9, 0);
        addLine(group, "服 务 员", "%s", 38, 0);
        addSplit(group);
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getName() {
        return "整桌催菜";
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }
}
