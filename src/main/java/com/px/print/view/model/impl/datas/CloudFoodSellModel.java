/*
 * Builds the print template for a dish sales report of type 62. addTitle prints the ticket name,
 * the restaurant name and three time lines between splits, and also creates the four column
 * margins that later rows reuse. addBody prints three totals, then header rows for categories and
 * dishes, each chosen by its own option bit. It then embeds a sub-model of type 64 holding the
 * repeating category row, which in turn nests a type 65 sub-model for dish rows. The margin fields
 * are assigned only in addTitle, so addTitle must run before addBody on the same instance.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CloudFoodSellModel extends BasePrintModelBuilder {
    @Override
    public int getType() {
        return 62;
    }

    @Override
    public String getName() {
        return "菜品销售表";
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        // Every column margin is derived from this gauge. On 58mm paper left is 54, giving
        // quantity 74, receivable 108 and received 162; otherwise left is 75, giving 95, 150 and
        // 225.
        int left = leftBackGauge();
        printLayoutParamNum = new PrintLayoutParams().setMargins(left + 20, 0, 0, 0);
        printLayoutParamNeedMoney = new PrintLayoutParams().setMargins(2 * left, 0, 0, 0);
        printLayoutParamRealMoney = new PrintLayoutParams().setMargins(3 * left, 0, 0, 0);
        printLayoutParamPlaceholder = new PrintLayoutParams().setMargins(0, 0, 0, 0).setGravity(5);

        group.add(newVarStringElement("%s", 0, 0, bigFont, "小票名字"),
                new PrintLayoutParams(1));

        group.add(newVarStringElement("%s", 0, 1, ViewPrintFont.FONT_DOUBLE_HEIGHT, "餐厅名称"),
                new PrintLayoutParams(1));


        addSplit(group);
        add58Line(group, "开始时间", "%s", 2);

        add58Line(group, "终止时间", "%s", 3);

        add58Line(group, "打印时间", "%s", 4);

        addSplit(group);
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        int valueOff = getValueOff();
        addTotal(group, valueOff);
    }


    @Override
    public long getDefaultOption() {
        // 2097152 equals 0x200000, the bit tested by showFoodInfo, so by default dish rows are on
        // and category rows (0x400000) are off.
        return 2097152L;
    }

    /**
     * Dish data row template. The name sits in its own nested group, and quantity, receivable,
     * received and a blank placeholder follow at the same margin fields as the header built in
     * addTotal, so the figures line up under their titles.
     */
    private ViewPrintGroup foodGroup() {
        ViewPrintGroup foodGroup = new ViewPrintGroup((byte) 3);
        ViewPrintGroup tmp = new ViewPrintGroup((byte) 4);
        tmp.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        foodGroup.add(tmp);
        foodGroup.add(newVarStringElement("%s", 0, 1, normalFont, "数量"), printLayoutParamNum);
        foodGroup.add(newVarStringElement("%s", 0, 2, normalFont, "应收"), printLayoutParamNeedMoney);
        foodGroup.add(newVarStringElement("%s", 3, 3, normalFont, "实收"), printLayoutParamRealMoney);
        foodGroup.add(newVarStringElement("%s", 4, 5, normalFont, " "), printLayoutParamPlaceholder);
        return foodGroup;
    }

    /**
     * Wraps the dish row in its own sub-model of type 65 with layout params (-1, -2); addFoodType
     * embeds it through an element of type 3.
     */
    private ViewPrintModel getFood() {
        ViewPrintModel tmp = new ViewPrintModel();
        tmp.setName("菜品详情");
        tmp.setType(65);
        ViewPrintData data = tmp.getLayout();
        data.setLayout(true);
        ViewPrintGroup dataGroup = new ViewPrintGroup((byte) 2);
        data.setGroup(dataGroup);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        dataGroup.add(foodGroup());
        return tmp;
    }

    /**
     * Builds the type 64 sub-model that addTotal embeds. With the category bit set it opens with a
     * split and the category row, and with the dish bit set it nests the dish sub-model. If both
     * bits are off, its group stays empty.
     */
    private ViewPrintModel addFoodType() {
        ViewPrintModel tmp = new ViewPrintModel();
        tmp.setName("菜品分类");
        tmp.setType(64);
        ViewPrintData data = tmp.getLayout();
        data.setLayout(true);
        ViewPrintGroup dataGroup = new ViewPrintGroup((byte) 2);
        data.setGroup(dataGroup);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        // This split replaces the one addTotal skips when categories are shown, so exactly one
        // split separates the headers from the data in either case.
        if (showFoodType()) {
            addSplit(dataGroup);
            dataGroup.add(typeGroupon());
        }
        if (showFoodInfo()) {
            ViewPrintElement element = new ViewPrintElement();
            element.setType((byte) 3);
            element.setModel(getFood());
            dataGroup.add(element);
        }
        return tmp;
    }

    /**
     * Category data row in bold, placed at the same four margins as the headers. Only the layout
     * differs by paper width.
     */
    private ViewPrintGroup typeGroupon() {
        ViewPrintFont title = ViewPrintFont.BOLD_NORMAL_FONT;
        ViewPrintGroup typeGroup;
        if (!is58) {
            typeGroup = new ViewPrintGroup((byte) 3);
            typeGroup.add(newVarStringElement("%s", 0, 0, title, "菜品分类"));
            typeGroup.add(newVarStringElement("%s", 0, 1, title, "数量"), printLayoutParamNum);
            typeGroup.add(newVarStringElement("%s", 0, 2, title, "应收"), printLayoutParamNeedMoney);
            typeGroup.add(newVarStringElement("%s", 3, 3, title, "实收"), printLayoutParamRealMoney);
            typeGroup.add(newVarStringElement("%s", 4, 4, title, " "), printLayoutParamPlaceholder);

            return typeGroup;
        }

        // On 58mm paper the category name gets its own row above the figures
        typeGroup = new ViewPrintGroup((byte) 2);
        typeGroup.add(newVarStringElement("%s", 0, 0, title, "菜品分类"));
        ViewPrintGroup childGroup = new ViewPrintGroup((byte) 3);
        childGroup.add(newVarStringElement("%s", 0, 1, title, "数量"), printLayoutParamNum);
        childGroup.add(newVarStringElement("%s", 0, 2, title, "应收"), printLayoutParamNeedMoney);
        childGroup.add(newVarStringElement("%s", 3, 3, title, "实收"), printLayoutParamRealMoney);
        childGroup.add(newVarStringElement("%s", 4, 4, title, " "), printLayoutParamPlaceholder);
        typeGroup.add(childGroup);

        return  typeGroup;
    }


    private void addTotal(ViewPrintGroup group, int valueOff) {

        // Totals are printed with two decimals and aligned at the offset from getValueOff that
        // addBody passes in.
        addLine(group, "销售数量", "%.2f", 5, 0, valueOff);
        addLine(group, "菜品应收", "%.2f", 6, 0, valueOff);
        addLine(group, "菜品实收", "%.2f", 7, 3, valueOff);

        addSplit(group);

        // Dish headers use the small font on 58mm paper and the normal font otherwise, while
        // category headers are always bold.
        ViewPrintFont bold = is58 ? smallFont : normalFont;
        ViewPrintFont title = ViewPrintFont.BOLD_NORMAL_FONT;
        if (showFoodType()) {
            ViewPrintGroup typeGroup = new ViewPrintGroup((byte) 3);
            typeGroup.add(newStringElement("菜品分类", 1, title));
            typeGroup.add(newStringElement("数量", 1, title), printLayoutParamNum);
            typeGroup.add(newStringElement("应收", 1, title), printLayoutParamNeedMoney);
            typeGroup.add(newStringElement("实收", 2, title), printLayoutParamRealMoney);
            // Four spaces keep the placeholder column occupied in the header row.
            typeGroup.add(newStringElement("    ", 0, title), printLayoutParamPlaceholder);

            group.add(typeGroup);
        }

        if (showFoodInfo()) {
            ViewPrintGroup foodGroup = new ViewPrintGroup((byte) 3);

            foodGroup.add(newStringElement("菜品名称", 1, bold));
            foodGroup.add(newStringElement("数量", 1, bold), printLayoutParamNum);
            foodGroup.add(newStringElement("应收", 1, bold), printLayoutParamNeedMoney);
            foodGroup.add(newStringElement("实收", 2, bold), printLayoutParamRealMoney);
            foodGroup.add(newStringElement("    ", 0, bold), printLayoutParamPlaceholder);
            group.add(foodGroup);

        }
        // When categories are shown, the sub-model already opens with a split (see addFoodType),
        // so the outer split is added only in the other case.
        if (!showFoodType()) {
            addSplit(group, 1);
        }

        // Data rows are not added directly: an element of type 3 carries the sub-model from
        // addFoodType, which holds the templates that repeat per row.
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(addFoodType());
        group.add(element);

    }

    /**
     * Left gauge that the margins in addTitle are multiples of; it is narrower on 58mm paper.
     */
    private int leftBackGauge() {
        return is58 ? 54 : 75;
    }

    // Option bit that enables the per-dish detail rows
    private boolean showFoodInfo() {
        return (option & 0x200000L) > 0L;
    }

    // Option bit that enables the per-category rows
    private boolean showFoodType() {
        return (option & 0x400000L) > 0L;
    }


    /**
     * Column positions shared by header and data rows; they stay null until addTitle assigns them.
     */
    public PrintLayoutParams printLayoutParamNum;
    public PrintLayoutParams printLayoutParamNeedMoney;
    public PrintLayoutParams printLayoutParamRealMoney;
    public PrintLayoutParams printLayoutParamPlaceholder;
}
