/*
 * Builds the split-order kitchen ticket. addTitle writes the heading and the pickup and platform
 * row, then pre-order, H5 and table blocks through TableTitle, then order number, people and
 * waiter, order time, an optional bill id and a split line. addBody writes a column header, the
 * set row and the item row, an optional addition sub-model, note lines, and an optional finish
 * code with a barcode. Option bit 0x400 adds the price columns and bit 0x100 the finish code, and
 * is58 switches captions, brackets and fonts. The price column offset computed in addBody is
 * passed into the addition sub-model so the columns line up.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 点菜分单模板
 */
public class SingleOrderModel extends BasePrintModelBuilder {

    private static final String TAG = "SingleOrderModel";

    /**
     * Ids set on the pre-order block, people line, order time, bill id, both split lines and the
     * finish-code line.
     */
    public static final int ID_PREORDAIN = 2000;
    public static final int ID_PEOPLE_NUM = 3000;
    public static final int ID_ORDER_TIME = 5000;
    public static final int ID_BILLID = 10000;
    public static final int ID_SPLIT1 = 20000;
    public static final int ID_SPLIT2 = 80000;
    public static final int ID_FINISH_CODE = 90000;

    @Override
    public long getDefaultOption() {
        return 68719476864L;
    }

    @Override
    protected String getName() {
        return "点菜分单";
    }

    @Override
    protected int getType() {
        return 6;
    }

    @Override
    protected void addTitle(ViewPrintGroup group) {
        ViewPrintGroup title = new ViewPrintGroup();
        ViewPrintFont font = bigFont;
        // Wider paper opens each title with "【" and closes it with "】" on the last element; on 58
        // paper the opener is dropped and the closer is an empty string.
        title.add(newStringElement(is58 ? "点菜分单" : "【点菜分单", 5, font));
        title.add(newStringElement(is58 ? "加菜分单" : "【加菜分单", 4, font));
        title.add(newStringElement(is58 ? "叫起分单" : "【叫起分单", 22, font));
        title.add(newStringElement("-", 6, font));
        title.add(newVarStringElement("%s", 6,
                26, font, "(外卖/外带)属性"));
        title.add(newStringElement("(等叫)", 7, font));
        title.add(newStringElement(is58 ? "" : "】", 0, font));
        group.add(title, new PrintLayoutParams(1));
        ViewPrintGroup platform = new ViewPrintGroup();
        platform.add(newVarStringElement("%s", 21,
                39, bigFont, "取餐号"));
        platform.add(newVarStringElement("%s", 26,
                26, bigFont, "外卖类型"));
        group.add(platform, new PrintLayoutParams(1));
        addBlank(group, 0);
        TableTitle.buildPreOrdain(this, group, 14,
                31, 32).setId(ID_PREORDAIN);
        TableTitle.buildH5(this, group, 15, 29,
                33, 34);
        TableTitle.buildTableTitle(this, group, 8, 9,
                16, 25, 13,
                29);
        addLine(group, "订单号", "%s", 43, 32);
        // On 58 paper, people and waiter get separate lines; wider paper combines them on one
        // line, and that combined line carries ID_PEOPLE_NUM.
        if (is58) {
            addLine(group, "人数", "%d", 18)
                    .setId(ID_PEOPLE_NUM);
            addLine(group, "服务员", "%s", 14);
        } else {
            addLine(group, newStringElement("人数：", 0, normalFont),
                    newVarStringElement("%d", 0, 18, normalFont, "人数"),
                    newStringElement("  服务员：", 0, normalFont),
                    newVarStringElement("%s", 0,
                            14, normalFont, "服务员")).setId(ID_PEOPLE_NUM);
        }
        add58Line(group, "下单时间", "%s", 11).setId(ID_ORDER_TIME);
        if (isShowBillId()) {
            addLine(group, "账单号", "%s", 19).setId(ID_BILLID);
        }
        // The split ending the heading is tagged ID_SPLIT1, and the split after the items is
        // tagged ID_SPLIT2.
        addSplit(group).setId(ID_SPLIT1);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        int width = getWidth();
        // Price column start is half the width minus 15; a width of 384 gives 192 − 15 = 177. The
        // header, set row, item row and addition model all reuse this value.
        int off = (width >> 1) - 15;
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement("   品名", 0, normalFont));
        if (showPrice()) {
            line.add(newStringElement("单价", 0, normalFont),
                    new PrintLayoutParams().setMargins(off, 0, 0, 0));
        }
        // The header quantity margin is computed as width / 4 first, then × 3, with integer
        // division. Width 384 gives 96 × 3 = 288, and 390 gives 97 × 3 = 291. Item rows place
        // quantity with getNumOff() instead.
        line.add(newStringElement("数量", 0, normalFont),
                new PrintLayoutParams().setMargins(width / 4 * 3, 0, 0, 0));
        group.add(line);
        ViewPrintFont itemFont = getItemFont();
        ViewPrintGroup line1 = new ViewPrintGroup((byte) 3);
        group.add(line1);
        // The set-name group is built with kind 4 when prices show and kind 1 otherwise.
        ViewPrintGroup comboName = new ViewPrintGroup(showPrice() ?
                (byte) 4 : (byte) 1);
        comboName.add(newStringElement("#", 16, itemFont));
        comboName.add(newVarStringElement("%s", 16,
                35, itemFont, "套餐名"));
        line1.add(comboName);
        if (showPrice()) {
            line1.add(newVarStringElement("%.2f", 16,
                    36, itemFont, "单价"), new PrintLayoutParams()
                    .setMargins(off, 0, 0, 0));
        }
        ViewPrintGroup line2 = new ViewPrintGroup((byte) 3);
        group.add(line2);
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newVarStringElement("%s",
                0, 0, itemFont, "品名"));
        name.add(newVarStringElement("%s", 0,
                1, itemFont, "赠退情况"));
        line2.add(name);
        // The item row's price uses variable 2, while the set row above uses variable 36.
        if (showPrice()) {
            line2.add(newVarStringElement("%.2f", 17,
                    2, itemFont, "单价"),
                    new PrintLayoutParams().setMargins(off, 0, 0, 0));
        }
        ViewPrintGroup num = new ViewPrintGroup();
        num.add(newVarStringElement("%.2f", 0, 4, itemFont, "数量"));
        num.add(newVarStringElement("%s", 0,
                5, itemFont, "单位"));
        line2.add(num, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));

        // A type-3 element embeds the addition sub-model, built with the same off so its price
        // lines up with the item price.
        if (showFoodAddition()) {
            ViewPrintElement foodAddition = new ViewPrintElement();
            foodAddition.setType((byte) 3);
            foodAddition.setModel(newBillFoodAdditionModel(off));
            group.add(foodAddition);
        }
        addSplit(group).setId(ID_SPLIT2);
        addLine(group, "备注", "%s", 9, 1, itemFont);
        addLine(group, "整单备注", "%s", 10, 2, itemFont);
        addLine(group, "活动", "%s", 42, 31, itemFont);
        addLine(group, "送达时间", "%s", 40, 20, itemFont);
        // Adds both a caption line and a barcode, and both read variable 28.
        if (isShowQuickFinishCode()) {
            addLine(group, "划菜码", "%s", 28, 0, itemFont)
                    .setId(ID_FINISH_CODE);
            addBarCode(group, "%sEND", 28);
        }
    }

    /**
     * Mirrors the item row in a sub-model: a "└" name, an optional price at off, and the quantity
     * at getNumOff().
     */
    private ViewPrintModel newBillFoodAdditionModel(int off) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("加料");
        ret.setType(59);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newStringElement(" └", 0, normalFont));
        name.add(newVarStringElement("%s", 0,
                0, normalFont, "品名"));
        line.add(name);
        if (showPrice()) {
            line.add(newVarStringElement("%.2f", 0,
                    1, normalFont, "单价"),
                    new PrintLayoutParams().setMargins(off, 0, 0, 0));
        }
        line.add(newVarStringElement("%.2f",
                0, 3, normalFont, "数量"),
                new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        return ret;
    }

    protected boolean isShowQuickFinishCode() {
        return (option & 0x100L) > 0;
    }

    /**
     * True exactly when bit 0x400 of option is set; this controls the price header and all price
     * columns.
     */
    private boolean showPrice() {
        return ((option & 0x400L) > 0);
    }

    /**
     * Barcode element of type 4 with condition 0, where format wraps the value of variable
     * finishCode ("%sEND" appends END). The 42×8 image size is scaled by 4 to 168×32 for layout,
     * with gravity 1.
     */
    protected void addBarCode(ViewPrintGroup group, String format, int finishCode) {
        ViewPrintElement ret = new ViewPrintElement();
        ret.setCondition(0);
        ret.setValue(format);
        ret.setArg(finishCode);
        ret.setType((byte) 4);
        ret.setImgWidth(42);
        ret.setImgHeight(8);
        group.add(ret, new PrintLayoutParams(ret.getImgWidth() * 4, ret.getImgHeight() * 4)
                .setGravity(1));
    }

    /**
     * Item font chosen by paper width; unlike the label model, these item lines are not bold.
     */
    private ViewPrintFont getItemFont() {
        return is58 ? ViewPrintFont.ITEM_FONT_58 : ViewPrintFont.ITEM_FONT;
    }
}
