/*
 * Builds the call-up whole-order ticket: a bracketed heading with an optional takeout type, then
 * header lines for table, order, people, bill and call-up time. When the bill-info bit is set, a
 * dish section follows. The dish section nests child print models: a combo model that itself nests
 * single-dish models, and a single-dish model that is either listed flat or wrapped under category
 * headings. addBody computes the price column margin once and passes it into every child model,
 * and fonts switch on is58.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**叫起模板*/
public class WakeFoodTableModel extends BasePrintModelBuilder {

    private static final String TAG = "WakeFoodTableModel";
    private static final boolean SHOW_COMBO_GROUP = false;

    @Override
    public long getDefaultOption() {
        // The default sets only the bill-info bit read by showBillInfo, so the dish section is
        // built by default.
        return 0x400000000L;
    }

    private boolean showBill() {
        return (option & 0x200000L | 1L) > 0L;
    }

    private boolean showPeople() {
        return (option & 0x400000L | 1L) > 0L;
    }

    private boolean showTime() {
        return (option & 0x800000L | 1L) > 0L;
    }

    private boolean showPrice() {
        return (option & 0x400L | 1L) > 0L;
    }

    @Override
    protected String getName() {
        return "叫起整单";
    }

    @Override
    protected int getType() {
        return 57;
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        ViewPrintGroup platform = new ViewPrintGroup();
        group.add(platform, new PrintLayoutParams(1));
        // Columns are set in quarters of the width. A width of 384 gives size 96, a price margin
        // of 96 * 2 - 15 = 177, and a quantity heading at 288.
        int width = getWidth();
        int size = width / 4;
        int priceLeftMargin = size * 2 - 15;
        addLine(group, "桌  名", "%s", 3, 0, smallFont);
        // The order number binds argument 63 under condition 44. The other header lines use
        // condition 0.
        addLine(group, "订单号", "%s", 63, 44, smallFont);
        addLine(group, "人  数", "%d", 5, 0, smallFont);
        addLine(group, "账 单 号", "%s", 9, 0, smallFont);
        addLine(group, "叫起时间", "%s", 37, 0, smallFont);
        addSplit(group);
        // Everything below depends on bit 0x400000000: the column headings, the dishes, and the
        // remark, activity and delivery lines.
        if (showBillInfo()){
            //菜品标题
            ViewPrintGroup line = new ViewPrintGroup((byte) 3);
            line.add(newStringElement("   品名", 0, normalFont));
            // The price heading uses the same priceLeftMargin that is passed down to the
            // single-dish models.
            if (showPrice()){
                line.add(newStringElement("单价", 0, normalFont),
                        new PrintLayoutParams().setMargins(
                                priceLeftMargin, 0, 0, 0
                        ));
            }
            line.add(newStringElement("数量", 0, normalFont),
                    new PrintLayoutParams().setMargins(size * 3, 0, 0, 0));
            group.add(line);
            addSplit(group);
            //套餐
            ViewPrintElement comboFood = new ViewPrintElement();
            // Type 3 elements carry a nested model. Condition 6 is passed to both dish models
            // below.
            comboFood.setType((byte) 3);
            comboFood.setModel(newOrderComboFoodModel(6, priceLeftMargin));
            group.add(comboFood);
            //单菜
            ViewPrintElement food = new ViewPrintElement();
            food.setType((byte) 3);
            // Splitting by type wraps the single dishes in a model with a category heading instead
            // of listing them flat.
            if (isSplitByType()) {
                food.setModel(newTypeBillSingleFoodModel(6, priceLeftMargin));
            } else {
                food.setModel(newBillSingleFoodModel(6, false, priceLeftMargin));
            }
            group.add(food);
            //备注
            ViewPrintFont smallItemFont = is58 ?
                    getSmallItemFont() : bigFont;
            // The remark, activity and delivery lines use the item font chosen above, each under
            // its own condition.
            addLine(group, "备注", "%s", 22, 9, smallItemFont);
            //活动
            addLine(group, "活动", "%s", 62, 43, smallItemFont);
            //送达时间
            addLine(group, "送达时间", "%s", 61, 41, smallItemFont);
        }
    }

    /**
     * Category model, type 28: a parenthesised category name and a line under condition 2, then
     * the nested single dishes under the caller's condition, then a dashed split under condition
     * 2.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int condition, int priceLeftMargin) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("分类单菜");
        ret.setType(28);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        int nameCondition = 2;
        all.add(getTypeGroup(nameCondition), new PrintLayoutParams(1));
        all.add(newLine(normalFont, nameCondition));
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(newBillSingleFoodModel(condition, false, priceLeftMargin));
        all.add(food);
        addVirtualSplit(all, nameCondition);
        return ret;
    }

    /**
     * Group id 20000 marks the category heading, and argument 0 supplies the category name.
     */
    protected ViewPrintGroup getTypeGroup(int nameCondition) {
        ViewPrintGroup name = new ViewPrintGroup();
        ViewPrintFont font = boldNormalFont;
        name.add(newStringElement("(", nameCondition, font));
        name.add(newVarStringElement("%s", nameCondition, 0, font, "菜类名称"));
        name.add(newStringElement(")", nameCondition, font));
        name.setId(20000);
        return name;
    }

    @Override
    protected void addTitle(ViewPrintGroup group) {
        ViewPrintGroup title = new ViewPrintGroup();
        // The dash and the takeout type share condition 19, so both follow the same condition,
        // while the brackets use condition 0.
        title.add(newStringElement("【叫起整单", 0, bigFont));
        title.add(newStringElement("-", 19, bigFont));
        title.add(newVarStringElement("%s", 19, 39, bigFont, "外卖类型"));
        title.add(newStringElement("】", 0, bigFont));
        group.add(title, new PrintLayoutParams(1));
    }

    //region 套餐
    /**套餐*/
    private ViewPrintModel newOrderComboFoodModel(int condition, int priceLeftMargin) {
        // Combo model, type 30. Its header row holds '#', the combo name and the gift or return
        // note, an optional price at half the width, and quantity with unit at getNumOff. The
        // combo's dishes and a dashed split follow the header.
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐");
        ret.setType(30);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintFont smallItemFont = is58 ?
                getSmallItemFont() : bigFont;
        //套餐菜--标题
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1
                , -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newStringElement("#", condition, smallItemFont));
        name.add(newVarStringElement("%s", condition, 0, smallItemFont, "套餐名"));
        name.add(newVarStringElement("%s", condition, 1, smallItemFont, "赠退情况"));
        line.add(name);
        if (showPrice()) {
            line.add(newVarStringElement("%.2f", condition, 2, smallItemFont, "单价")
                    , new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
        }
        ViewPrintGroup num = new ViewPrintGroup();
        num.add(newVarStringElement("%.2f", 0, 4, smallItemFont, "数量"));
        num.add(newVarStringElement("%s", 0, 5, smallItemFont, "单位"));
        line.add(num, new PrintLayoutParams().setMargins(getNumOff()
                , 0, 0, 0));
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        // The nested dishes are built with condition 0 in combo mode, while the element holding
        // them takes the combo's condition.
        food.setModel(newBillSingleFoodModel(0, true, priceLeftMargin));
        food.setCondition(condition);
        all.add(food);
        addVirtualSplit(all, condition);
        return ret;
    }

    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**单菜*/
    private ViewPrintModel newBillSingleFoodModel(
            int condition, boolean combo, int priceLeftMargin) {
        // Single-dish model, type 18: name, gift or return note and waiting note, then price and
        // quantity columns, then a remark line.
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("单菜");
        ret.setType(18);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintFont font = is58 ? getSmallItemFont()
                : bigFont;
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        // Combo dishes get a ' .' prefix and never a price column, even when showPrice holds.
        if (combo) {
            name.add(newStringElement(" .", 0, font));
        }
        name.add(newVarStringElement("%s", condition, 0, font, "品名"));
        name.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        name.add(newVarStringElement("%s", condition, 15, font, "等叫情况"));
        line.add(name);
        if (!combo && showPrice()) {
            line.add(newVarStringElement("%.2f", condition, 2, font, "单价")
                    , new PrintLayoutParams().setMargins(priceLeftMargin, 0, 0, 0));
        }
        ViewPrintGroup num = new ViewPrintGroup();
        num.add(newVarStringElement("%.2f", condition, 4, font, "数量"));
        num.add(newVarStringElement("%s", condition, 5, font, "单位"));
        line.add(num, new PrintLayoutParams().setMargins(getNumOff()
                , 0, 0, 0));
        // The remark line depends on the condition: 0 uses condition 1, 6 uses condition 8, and
        // any other value adds no remark. Both cases bind argument 9.
        if (condition == 0) {//备注
            addLine(all, "备注", "%s", 9, 1, font);
        } else if (condition == 6) {//备注
            addLine(all, "备注", "%s", 9, 8, font);
        }
        return ret;
    }

    private ViewPrintModel newComboGroupModel(int condition, int priceLeftMargin) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐内菜品组");
        ret.setType(54);
        ViewPrintData layout = ret.getLayout();
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        //组名
        all.add(newVarStringElement("%s", 1, 0
                , getSmallItemFont(), "套餐组名")
                , new PrintLayoutParams(1));
        //具体菜品
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(newBillSingleFoodModel(0, true, priceLeftMargin));
        food.setCondition(condition);
        all.add(food);
        return ret;
    }
    //endregion

    private boolean showBillInfo(){
        // Bill-info bit 0x400000000, the same bit that getDefaultOption sets.
        return (option & 0x400000000L) > 0L;
    }

}
