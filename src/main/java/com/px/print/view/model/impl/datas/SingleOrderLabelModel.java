/*
 * Builds the layout for a label ticket. buildModel sets a full-width layout with border margins on
 * both sides, creates the root column group and passes it to addBody. addBody then appends the
 * item line, an optional addition line, detail lines, a divider element, and the table, plate,
 * serial and pickup lines. Price, time and restaurant-name lines follow only when option bits
 * 0x400, 0x200 and 0x800 are set. is58 selects the item font, divider height, border width and the
 * wording of the time line.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.Print;
import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 标签单
 */
public class SingleOrderLabelModel extends BasePrintModelBuilder {
    public final static String TAG = "SingleOrderLabelModel";
    public static final int ID_ORDER_MEMO = 800;
    public static final int ID_PRICE = 1000;
    public static final int ID_TIME = 2000;
    public static final int ID_HOTEL_NAME = 3000;

    /**
     * Appends a type-8 element that carries only an image height. addBody passes 62 on 58 paper
     * and 90 otherwise.
     */
    private void addDrvDiv(ViewPrintGroup col, int imgHeight) {
        ViewPrintElement el = new ViewPrintElement();
        el.setImgHeight(imgHeight);
        el.setType((byte) 8);
        col.add(el);
    }

    @Override
    public void addBody(ViewPrintGroup col) {
        addBlank(col, 64);
        ViewPrintGroup tbrow = new ViewPrintGroup();
        ViewPrintFont tbt_font = is58 ? ViewPrintFont.ITEM_FONT_58_BOLD : ViewPrintFont.ITEM_FONT_BOLD;

        // The first row joins "#", the set-meal name, "-" and the dish name in the bold item font.
        tbrow.add(newStringElement("#", 16, tbt_font));
        tbrow.add(newVarStringElement("%s", 16, 35, tbt_font, "套餐名"));
        tbrow.add(newStringElement("-", 16, tbt_font));
        tbrow.add(newVarStringElement("%s", 0, 38, tbt_font, "菜品名称"));
        col.add(tbrow);
        if (showFoodAddition()) {
            col.add(newVarStringElement("%s", 33, 44, normalFont, "菜品加料"));
        }
        addLine(col, "做法", "%s", 37, 18, normalFont);
        addLine(col, "备注", "%s", 9, 1, normalFont);
        addLine(col, "整单备注", "%s", 10, 2, normalFont).setId(ID_ORDER_MEMO);
        addLine(col, "活动", "%s", 42, 31, normalFont);
        addDrvDiv(col, ((is58) ? 62 : 90));
        // Table, plate and serial rows share one pattern: a label, its value, the current and
        // total cup count, then dine-in or takeaway in brackets. The pickup row ends with the
        // takeaway name instead of the bracketed part.
        ViewPrintGroup ekv_col = new ViewPrintGroup();
        ekv_col.add(newStringElement("桌名：", 27, normalFont));
        ekv_col.add(newVarStringElement("%s", 27, 16, normalFont, "桌名"));
        ekv_col.add(newStringElement(" ", 27, normalFont));
        ekv_col.add(newVarStringElement("%s", 27, 30, normalFont, "当前及合计杯数"));
        ekv_col.add(newStringElement("（", 29, normalFont));
        ekv_col.add(newVarStringElement("%s", 29, 26, normalFont, "堂食or外带"));
        ekv_col.add(newStringElement("）", 29, normalFont));
        col.add(ekv_col);
        ekv_col = new ViewPrintGroup();
        ekv_col.add(newStringElement("牌号：", 25, normalFont));
        ekv_col.add(newVarStringElement("%s", 25, 25, normalFont, "牌号"));
        ekv_col.add(newStringElement(" ", 25, normalFont));
        ekv_col.add(newVarStringElement("%s", 25, 30, normalFont, "当前及合计杯数"));
        ekv_col.add(newStringElement("（", 28, normalFont));
        ekv_col.add(newVarStringElement("%s", 28, 26, normalFont, "堂食or外带"));
        ekv_col.add(newStringElement("）", 28, normalFont));
        col.add(ekv_col);
        addBlank(col, 0);
        ekv_col = new ViewPrintGroup();
        ekv_col.add(newStringElement("流水号：", 24, normalFont));
        ekv_col.add(newVarStringElement("%s", 24, 29, normalFont, "流水号"));
        ekv_col.add(newStringElement("  ", 24, normalFont));
        ekv_col.add(newVarStringElement("%s", 24, 30, normalFont, "当前及合计杯数"));
        ekv_col.add(newStringElement("（", 30, normalFont));
        ekv_col.add(newVarStringElement("%s", 30, 26, normalFont, "堂食or外带"));
        ekv_col.add(newStringElement("）", 30, normalFont));
        col.add(ekv_col);
        addBlank(col, 0);

        ekv_col = new ViewPrintGroup();
        ekv_col.add(newStringElement("取餐号：", 26, normalFont));
        ekv_col.add(newVarStringElement("%s", 26, 39, normalFont, "取餐号"));
        ekv_col.add(newStringElement(" ", 26, normalFont));
        ekv_col.add(newVarStringElement("%s", 26, 30, normalFont, "当前及合计杯数"));
        ekv_col.add(newVarStringElement("%s", 26, 41, normalFont, "外卖名称"));
        col.add(ekv_col);

        if (isShowPrice()) {
            addLine(col, "单价", "%.2f", 2, 17, normalFont).setId(ID_PRICE);
            addLine(col, "套餐价", "%.2f", 36, 16, normalFont);
        }
        if(isShowOrderTime()){
            // On 58 paper the time line uses a shorter label and a half-width colon.
            if (is58) {
                addLine(col, "时间", "%s", 11, 0, normalFont, normalFont, ":").setId(ID_TIME);
            } else {
                addLine(col, "下单时间", "%s", 11, 0,  normalFont).setId(ID_TIME);
            }
        }

        if (isShowRestaurantName()) {
            col.add(newVarStringElement("%s", 0, 27, normalFont, "餐厅名称")).setId(ID_HOTEL_NAME);
        }
    }

    @Override
    public void buildModel(ViewPrintData data) {
	    data.setLayout(true);
        // The same border is used for both the left and right margins, so content is inset
        // symmetrically.
        int border = (is58) ? Print.LABEL_BORDER_40 : Print.LABEL_BORDER_50;
        data.setLayoutParams(new PrintLayoutParams(-1, -2).setMargins(border, 0, border, 0));
        ViewPrintGroup col = new ViewPrintGroup((byte) 2); //column
        data.setGroup(col);
        addBody(col);
    }

    @Override
    public long getDefaultOption() {
        // 68719478272 is 2^36 plus 0x600. This sets bit 36 along with 0x200 and 0x400, so the
        // order time and price lines print by default while the restaurant name (0x800) does not.
        return 68719478272L;
    }

    @Override
    public ViewPrintFont getNormalFont(boolean custom) {
        // The custom flag is ignored, and the label always uses NORMAL_FONT.
        return ViewPrintFont.NORMAL_FONT;
    }

    @Override
    public String getName() {
        return "标签单";
    }

    @Override
    public int getType() {
        return 32;
    }

    public boolean isShowOrderTime() { return (option & 0x200L) > 0L; }

    public boolean isShowPrice() {
        return (option & 0x400L) > 0L;
    }

    /**
     * isShowQuickFinishCode, isShowSerialNum and isShowTableNum are not called in this class.
     * addBody adds the table, plate and serial rows without checking any option bit.
     */
    public boolean isShowQuickFinishCode() {
        return (option & 0x100L) > 0L;
    }

    public boolean isShowRestaurantName() { return (option & 0x800L) > 0L; }

    public boolean isShowSerialNum() {
        return (option & 0x2000L) > 0L;
    }

    public boolean isShowTableNum() {
        return (option & 0x1000L) > 0L;
    }
}
