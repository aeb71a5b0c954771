/*
 * Builds the print layout for a per-item label. buildModel gives the layout side margins that
 * depend on paper width, then hands a fresh group to addBody. addBody fills it top to bottom: the
 * bold item-name row, an optional addition line, note lines and a divider, then table, card,
 * serial and pickup-number rows. Price, order-time and restaurant-name lines are added only when
 * their bits are set in the inherited option value. The inherited is58 flag picks the margins, the
 * name font, the divider height and the time caption.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.Print;
import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 打印单品标签
 */
public class SingleOrderLabelModel extends BasePrintModelBuilder {

    private static final String TAG = "SingleOrderLabelModel";

    /**
     * Ids attached with setId to the whole-order memo, unit price, time and restaurant-name
     * elements that addBody builds.
     */
    public static final int ID_ORDER_MEMO = 800;
    public static final int ID_PRICE = 1000;
    public static final int ID_TIME = 2000;
    public static final int ID_HOTEL_NAME = 3000;

    /**
     * Returns the same normal font whatever the paper width, so label body text keeps one size on
     * 58 and wider paper.
     */
    @Override
    protected ViewPrintFont getNormalFont(boolean is58) {
        return ViewPrintFont.NORMAL_FONT;
    }


    @Override
    public long getDefaultOption() {
        return 68719478272L;
    }

    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        // Only the left and right margins are set; top and bottom stay 0.
        int margin = is58 ? Print.LABEL_BORDER_40 : Print.LABEL_BORDER_50;
        layout.setLayoutParams(new PrintLayoutParams(-1, -2).setMargins(margin, 0, margin, 0));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        addBody(group);
    }

    @Override
    protected String getName() {
        return "标签单";
    }

    @Override
    protected int getType() {
        return 32;
    }

    /**
     * Each flag masks a single bit, so (option & mask) is either 0 or the mask itself. For
     * example, option 0x600 makes order time and price true, and restaurant name false.
     */
    protected boolean isShowOrderTime() {
        return (option & 0x200L) > 0;
    }

    protected boolean isShowRestaurantName() { return (option & 0x800L) > 0; }

    protected boolean isShowPrice() {
        return (option & 0x400L) > 0;
    }

    protected boolean isShowTableNum() {
        return (option & 0x1000L) > 0;
    }

    protected boolean isShowSerialNum() {
        return (option & 0x2000L) > 0;
    }

    /**
     * 加料
     */
    private ViewPrintModel newFoodAdditionModel() {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("加料");
        ret.setType(59);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup();
        all.add(name);
        name.add(newStringElement(" └", 0, normalFont));
        name.add(newVarStringElement("%s",
                0, 0, normalFont, "品名"));
        name.add(newStringElement("X", 0, normalFont));
        // "%.2f" always prints two decimals, so a quantity of 1 shows as "1.00".
        name.add(newVarStringElement("%.2f",
                0, 3, normalFont, "数量"));
        return ret;
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        // A blank of 64 comes before the name row, where the later separators use addBlank(group,
        // 0).
        addBlank(group, 64);
        ViewPrintGroup name = new ViewPrintGroup();
        group.add(name);
        // Bold font chosen by paper width. The row prints "#", the set name, "-", then the dish
        // name.
        ViewPrintFont nameFont = is58 ? ViewPrintFont.ITEM_FONT_58_BOLD : ViewPrintFont.ITEM_FONT_BOLD;
        name.add(newStringElement("#", 16, nameFont));
        name.add(newVarStringElement("%s", 16, 35, nameFont, "套餐名"));
        name.add(newStringElement("-", 16, nameFont));
        name.add(newVarStringElement("%s",
                0, 38, nameFont, "菜品名称"));

        // showFoodAddition comes from the base builder; the addition text is a single variable
        // element, not a sub-model.
        if (showFoodAddition()) {
            group.add(newVarStringElement("%s",
                    33, 44, normalFont, "菜品加料"));
        }

        addLine(group, "做法", "%s", 37, 18, normalFont);
        addLine(group, "备注", "%s", 9, 1, normalFont);
        // Only the whole-order memo line gets an id among these note lines.
        addLine(group, "整单备注", "%s", 10, 2, normalFont)
                .setId(ID_ORDER_MEMO);
        addLine(group, "活动", "%s", 42, 31, normalFont);
        // Divider height is 62 on 58 paper and 90 otherwise.
        addDrvDiv(group, is58 ? 62 : 90);
        // The table, card, serial and pickup rows each follow a caption with its value, then the
        // shared "当前及合计杯数" variable; the first three also append the dine-in or take-away value in
        // brackets.
        ViewPrintGroup tableNumLine = new ViewPrintGroup();
        tableNumLine.add(newStringElement("桌名：",
                27, normalFont));
        tableNumLine.add(newVarStringElement("%s",
                27, 16, normalFont, "桌名"));
        tableNumLine.add(newStringElement(" ",
                27, normalFont));
        tableNumLine.add(newVarStringElement("%s",
                27, 30, normalFont, "当前及合计杯数"));
        tableNumLine.add(newStringElement("（", 29, normalFont));
        tableNumLine.add(newVarStringElement("%s",
                29, 26, normalFont, "堂食or外带"));
        tableNumLine.add(newStringElement("）", 29, normalFont));
        group.add(tableNumLine);
        ViewPrintGroup cardNumLine = new ViewPrintGroup();
        cardNumLine.add(newStringElement("牌号：", 25, normalFont));
        cardNumLine.add(newVarStringElement("%s",
                25, 25, normalFont, "牌号"));
        cardNumLine.add(newStringElement(" ", 25, normalFont));
        cardNumLine.add(newVarStringElement("%s",
                25, 30, normalFont, "当前及合计杯数"));
        cardNumLine.add(newStringElement("（", 28, normalFont));
        cardNumLine.add(newVarStringElement("%s",
                28, 26, normalFont, "堂食or外带"));
        cardNumLine.add(newStringElement("）", 28, normalFont));
        group.add(cardNumLine);
        addBlank(group, 0);
        ViewPrintGroup line = new ViewPrintGroup();
        line.add(newStringElement("流水号：", 24, normalFont));
        line.add(newVarStringElement("%s",
                24, 29, normalFont, "流水号"));
        line.add(newStringElement("  ", 24, normalFont));
        line.add(newVarStringElement("%s",
                24, 30, normalFont, "当前及合计杯数"));
        line.add(newStringElement("（", 30, normalFont));
        line.add(newVarStringElement("%s",
                30, 26, normalFont, "堂食or外带"));
        line.add(newStringElement("）", 30, normalFont));
        group.add(line);
        addBlank(group, 0);
        ViewPrintGroup takeIdLine = new ViewPrintGroup();
        takeIdLine.add(newStringElement("取餐号：", 26, normalFont));
        takeIdLine.add(newVarStringElement("%s",
                26, 39, normalFont, "取餐号"));
        takeIdLine.add(newStringElement(" ", 26, normalFont));
        takeIdLine.add(newVarStringElement("%s",
                26, 30, normalFont, "当前及合计杯数"));
        takeIdLine.add(newVarStringElement("%s",
                26, 41, normalFont, "外卖名称"));
        group.add(takeIdLine);
        // One price bit adds two lines, unit price and set price, both with two decimals.
        if (isShowPrice()) {
            addLine(group, "单价", "%.2f", 2,
                    17, normalFont).setId(ID_PRICE);
            addLine(group, "套餐价", "%.2f", 36,
                    16, normalFont);
        }
        if (isShowOrderTime()) {
            // On 58 paper a shorter caption is used, with ":" passed as the separator; wider paper
            // uses the longer caption and the shorter addLine overload.
            if (is58) {
                addLine(group, "时间", "%s", 11,
                        0, normalFont, normalFont, ":").setId(ID_TIME);
            } else {
                addLine(group, "下单时间", "%s", 11,
                        0, normalFont).setId(ID_TIME);
            }
        }
        if (isShowRestaurantName()) {
            // The restaurant name is printed as a bare value with no caption.
            group.add(newVarStringElement("%s", 0,
                    27, normalFont, "餐厅名称")).setId(ID_HOTEL_NAME);
        }
    }

    /**
     * Tests bit 0x100, the same mask that SingleOrderModel uses for its finish-code flag.
     */
    protected boolean isShowQuickFinishCode() {
        return (option & 0x100L) > 0;
    }

    /**
     * Adds a type-8 element where only the image height is set from the argument.
     */
    private void addDrvDiv(ViewPrintGroup group, int height) {
        ViewPrintElement div = new ViewPrintElement();
        div.setImgHeight(height);
        div.setType((byte) 8);
        group.add(div);
    }
}
