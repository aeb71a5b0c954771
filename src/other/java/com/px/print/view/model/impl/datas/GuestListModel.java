/*
 * Builds the print layout for the guest bill template out of nested groups and elements. The title
 * section holds the logo, the restaurant name, a title row and order lines, and ends with the
 * first split. The body has a column header, then a combo-set model and a single-dish model, then
 * the end section. The dish model stores its price and quantity layout params in fields, and the
 * add-on model built inside the same call reuses them. Add-on rows therefore line up with the dish
 * columns. The money line depends on bit 0x20 of option.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 客单模板
 */
public class GuestListModel extends BasePrintModelBuilder {
    private static final String TAG = "GuestListModel";
    /**
     * Ids set on fixed groups, so those positions can be found later; the end section takes ids
     * from ID_END_START upward (+10, +1000, +2000).
     */
    public static final int ID_FIRST_SPLIT = 5000;
    public static final int ID_TITLE = 100;
    public static final int ID_END_START = 100000;
    private static final boolean SHOW_PRICE = true;
    private static final boolean SHOW_COMBO_GROUP = true;
    /**
     * Shared between newBillSingleFoodModel and newBillFoodAdditionModel; each dish-model call
     * overwrites them before its add-on model reads them.
     */
    private PrintLayoutParams numLayoutParams;
    private PrintLayoutParams priceLayoutParams;

    @Override
    public long getDefaultOption() {
        return 68719480320L;
    }

    protected String getName() {
        return "客单";
    }

    protected int getType() {
        return 4;
    }

    protected void addTitle(ViewPrintGroup group) {
        super.addTopLogo(group);
        ViewPrintFont font = bigFont;
        group.add(newVarStringElement("%s", 0, 0, font, "餐厅名称"), new PrintLayoutParams(1));
        addBlank(group, 30);
        // The title row joins fixed text with the dine-style variable, for example
        // "客单-(外卖/外带)属性-加菜".
        ViewPrintGroup title = new ViewPrintGroup();
        title.add(newStringElement("客单", 0, font));
        title.add(newStringElement("-", 19, font));
        title.add(newVarStringElement("%s", 19, 39, font, "(外卖/外带)属性"));
        title.add(newStringElement("-加菜", 16, font));
        title.add(newStringElement("", 0, font));
        group.add(title, new PrintLayoutParams(1)).setId(ID_TITLE);

        addBlank(group, 30);
        TableTitle.buildPreOrdain(this, group, 31, 47, 48);
        TableTitle.buildH5(this, group, 32, 42, 49, 50);
        TableTitle.buildTableTitle(this, group, 20, 21, 3, 36, 27, 42);
        addLine(group, "人数", "%d", 5);
        add58Line(group, "下单时间", "%s", 12);//下单时间
        addLine(group, "账单号", "%s", 9);
        addLine(group, "服务员", "%s", 7);
        //第一分割线
        addSplit(group).setId(ID_FIRST_SPLIT);
    }

    protected void addBody(ViewPrintGroup group) {
        int width = getWidth();
        // The header and every item row place columns at multiples of a quarter of the width: with
        // width 48, size is 12, price starts at 24 and quantity at 36.
        int size = width / 4;
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement("  品名", 0, normalFont));
        line.add(newStringElement("单价", 0, normalFont), new PrintLayoutParams().setMargins(size * 2, 0, 0, 0));
        line.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(size * 3, 0, 0, 0)).setId(5004);
        group.add(line);
        // 套餐组
        ViewPrintElement comboFood = new ViewPrintElement();
        comboFood.setType((byte) 3);
        comboFood.setModel(newBillComboFoodModel(size, 6));
        group.add(comboFood);

        //单菜
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        //配置切换
        boolean highLight = isSplitByTypeChanged();
        if (isSplitByType()) {
            //按类别打印
            food.setModel(newTypeBillSingleFoodModel(size, 6, highLight));
        } else {
            //普通按菜品打印
            food.setModel(newBillSingleFoodModel(size, 6, false, 30000, highLight));
        }
        group.add(food);
        //结尾
        addEnd(group);
    }

    //单菜组
    private ViewPrintModel newBillSingleFoodModel(int size, int condition, boolean combo, int idStart, boolean highLight) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("单菜");
        ret.setType(18);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);

        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setId(idStart);
        layout.setGroup(all);
        all.setHighLight(highLight);
        ViewPrintFont font = getSmallItemFont();
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        if (combo) {
            // Items inside a combo get a " ." prefix to mark them as sub-items.
            name.add(newStringElement(" .", 0, font));
        }
        name.add(newVarStringElement("%s", condition, 0, font, "品名"));
        name.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        line.add(name);
        if (!combo) {
            // The assignment stores these params for the add-on rows built below in this same
            // call.
            line.add(newVarStringElement("%.2f", condition, 2, font, "单价"), priceLayoutParams = new PrintLayoutParams().setMargins(size * 2, 0, 0, 0));
        }
        ViewPrintGroup num = new ViewPrintGroup();
        num.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        num.add(newVarStringElement("%s", 0, 5, font, "单位"));
        // Quantity sits 2 left of the header column: with size 12 it starts at 34, not 36.
        line.add(num, numLayoutParams = new PrintLayoutParams().setMargins(size * 3 - 2, 0, 0, 0));
        // Add-ons are only built for non-combo rows, which is the only path where
        // priceLayoutParams has just been set.
        if (!combo && showFoodAddition()) {
            ViewPrintElement foodAddition = new ViewPrintElement();
            foodAddition.setType((byte) 3);
            // The add-on rows are highlighted if the parent is, or if the add-on setting alone
            // just changed.
            foodAddition.setModel(newBillFoodAdditionModel(combo, highLight || isShowFoodAdditionChanged()));
            all.add(foodAddition);
        }
        addLine(all, "备注", "%s", 9, 1, font);
        return ret;
    }


    //加料组
    private ViewPrintModel newBillFoodAdditionModel(boolean combo, boolean highLight) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("加料");
        ret.setType(59);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(highLight);
        layout.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newStringElement(" └", 0, normalFont));
        name.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        line.add(name);
        if (!combo) {
            // Reuses the parent row's params so add-on price and quantity line up under the dish
            // columns.
            line.add(newVarStringElement("%.2f", 0, 1, normalFont, "单价"), priceLayoutParams);
        }
        line.add(newVarStringElement("%.2f", 0, 3, normalFont, "数量"), numLayoutParams);
        return ret;
    }

    //菜品分类模板
    private ViewPrintModel newTypeBillSingleFoodModel(int size, int condition, boolean highLight) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("单菜");
        ret.setType(28);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);

        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(highLight);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        int nameCondition = 2;
        ViewPrintGroup name = new ViewPrintGroup();
        name.add(newVarStringElement("%s", nameCondition, 0, boldNormalFont, "菜类名称"));
        name.add(newStringElement("  ", nameCondition, boldNormalFont));
        name.add(newVarStringElement("%s", nameCondition, 1, boldNormalFont, "应收金额"));
        all.add(name, new PrintLayoutParams(1));
        all.add(newLine(normalFont, nameCondition));
        //单菜
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(newBillSingleFoodModel(size, condition, false, 25000, highLight));
        all.add(food);
        //备注
        addLine(all, "备注", "%s", 9, 1, boldNormalFont);
        addVirtualSplit(all, nameCondition);
        return ret;
    }


    /**
     * Builds a set-meal row: "#" marker, name, status, price and quantity, then the nested combo
     * group list under the same condition, closed by a virtual split.
     */
    private ViewPrintModel newBillComboFoodModel(int size, int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐");
        ret.setType(30);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);

        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintFont font = getSmallItemFont();
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newStringElement("#", condition, font));
        name.add(newVarStringElement("%s", condition, 0, font, "套餐名"));
        name.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        line.add(name);
        line.add(newVarStringElement("%.2f", condition, 2, font, "单价"), new PrintLayoutParams().setMargins(size * 2, 0, 0, 0));
        ViewPrintGroup num = new ViewPrintGroup();
        num.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        num.add(newVarStringElement("%s", 0, 5, font, "单位"));
        line.add(num, new PrintLayoutParams().setMargins(size * 3 - 2, 0, 0, 0));

        // 套菜内列表
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        // The inner list is built with combo=true, so its dish rows drop the price column and the
        // add-ons.
        food.setModel(newComboGroupModel(size, condition, true, 10000));
        food.setCondition(condition);
        all.add(food);
        addVirtualSplit(all, condition);
        return ret;
    }

    private void addEnd(ViewPrintGroup group) {
        // The end split starts the end id range; later lines take offsets from it.
        addSplit(group).setId(ID_END_START);
        if (isPrintMoney()) {
            // The total is added only when bit 0x20 is set in option, and it is highlighted when
            // that bit alone was the change.
            addLine(group, "消费合计", "%.2f", 54, 0, getValueOff(), isPrintMoneyChanged());
        }
        addLine(group, "整单备注", "%s", 22, 9, normalFont).setId(ID_END_START + 10);
        addLine(group, "发票抬头", "%s", 52, 34);
        addRedPayQRCode(group).setId(ID_END_START + 1000);
        super.addBottomLogo(group, ID_END_START + 2000);
    }

    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * 套菜内菜品组
     */
    private ViewPrintModel newComboGroupModel(int size, int condition, boolean combo, int idStart) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐内菜品组");
        ret.setType(54);
        ViewPrintData layout = ret.getLayout();
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        layout.setLayout(true);

        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        // The combo group name is printed on its own line, with layout param 1, above its dishes.
        all.add(newVarStringElement("%s", 1, 0, getSmallItemFont(), "套餐组名"), new PrintLayoutParams(1));

        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        // Condition 0 is passed to the inner dish rows; the outer condition is instead set on the
        // element holding them.
        food.setModel(newBillSingleFoodModel(size, 0, true, 10000, false));
        food.setCondition(condition);
        all.add(food);
        return ret;
    }

    protected boolean isPrintMoney() {
        // Tests only bit 0x20; other bits of option do not affect it.
        return (option & 0x20L) > 0L;
    }

    protected boolean isPrintMoneyChanged() {
        // Exact equality: this is true only when changeOption is exactly 0x20, not when other bits
        // also changed.
        return changeOption == 0x20L;
    }


    protected boolean isShowFoodAdditionChanged() {
        // The same exact-match rule applies to the add-on display bit.
        return changeOption == 0x10_0000_0000L;
    }
}
