/*
 * Lays out a slip for calling up a whole held order. addTitle builds a bracketed heading with an
 * order-type part. addBody prints table, order number, guest count, bill number and call time
 * lines. When option bit 0x400000000L is set, it adds a column header, a combo model, a
 * single-item or per-category model, and remark, promotion and delivery-time lines. The nested
 * models come from the private builders here and are attached through type-3 elements. The combo
 * and category models each embed the model from newBillSingleFoodModel. addBody derives numOff
 * from getWidth() and hands it down to each builder.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 叫起整单
 */
public class WakeFoodTableModel extends BasePrintModelBuilder {
    public static final String TAG = "WakeFoodTableModel";

    public static final boolean SHOW_COMBO_GROUP = false;

    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Builds the type-18 single-item row: an optional leading dot, the name, the gift/return and
     * waiting status, an optional unit price at numOff, and quantity with unit. dot is true when
     * the row is embedded in a combo; such rows skip the price column. A remark line is added only
     * for condition 0 or 6, each with its own second argument; any other condition gets no remark.
     */
    private ViewPrintModel newBillSingleFoodModel(int condition, boolean dot, int numOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        // Layouts without is58 print item rows in the big font.
        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 3);
        group.add(viewPrintGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup item = new ViewPrintGroup((byte) 4);

        if (dot) {
            item.add(newStringElement(" .", 0, font));
        }
        item.add(newVarStringElement("%s", condition, 0, font, "品名"));

        item.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        item.add(newVarStringElement("%s", condition, 15, font, "等叫情况"));

        viewPrintGroup.add(item);

        if (!dot && showPrice()) {
            //单价
            viewPrintGroup.add(newVarStringElement("%.2f", condition, 2, font, "单价"),
                    new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        }

        item = new ViewPrintGroup();
        item.add(newVarStringElement("%.2f", condition, 4, font, "数量"));
        item.add(newVarStringElement("%s", condition, 5, font, "单位"));
        // Quantity is placed at getNumOff(), independent of the numOff argument that positions the
        // price.
        viewPrintGroup.add(item, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));


        if (condition == 0) {
            addLine(group, "备注", "%s", 9, 1, font);
        } else if (condition == 6) {
            addLine(group, "备注", "%s", 9, 8, font);
        }
        return model;
    }

    /**
     * Builds a type-54 model with a centered combo group name above the dotted single-item model.
     * The condition is set on the nested element, while the inner items themselves are built with
     * condition 0.
     */
    private ViewPrintModel newComboGroupModel(int condition, int numOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐内菜品组");
        model.setType(54);
        ViewPrintData layout = model.getLayout();
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        ViewPrintElement elem = newVarStringElement("%s", 1, 0, getSmallItemFont(), "套餐组名");
        group.add(elem, new PrintLayoutParams(1));

        ViewPrintElement foodsElem = new ViewPrintElement();
        foodsElem.setType((byte) 3);
        foodsElem.setModel(newBillSingleFoodModel(0, true, numOff));
        foodsElem.setCondition(condition);
        group.add(foodsElem);
        return model;
    }

    /**
     * Builds the type-30 combo model. Its first row has the '#'-prefixed name with gift/return
     * status, the unit price at half the width, and quantity with unit at getNumOff(). The combo's
     * items follow as a dotted single-item model under the given condition, then a virtual split.
     */
    private ViewPrintModel newOrderComboFoodModel(int condition, int numOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(30);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 3);
        group.add(viewPrintGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup item = new ViewPrintGroup((byte) 4);
        item.add(newStringElement("#", condition, font));
        item.add(newVarStringElement("%s", condition, 0, font, "套餐名"));
        item.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        viewPrintGroup.add(item);

        if (showPrice()) {
            //单价
            viewPrintGroup.add(newVarStringElement("%.2f", condition, 2, font, "单价"),
                    new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
        }

        item = new ViewPrintGroup();
        // Quantity and unit use condition 0 while the name row uses the passed condition.
        item.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        item.add(newVarStringElement("%s", 0, 5, font, "单位"));
        viewPrintGroup.add(item, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));

        ViewPrintElement foodsElem = new ViewPrintElement();
        foodsElem.setType((byte) 3);
        foodsElem.setModel(newBillSingleFoodModel(0, true, numOff));
        foodsElem.setCondition(condition);
        group.add(foodsElem);

        addVirtualSplit(group, condition);
        return model;
    }

    /**
     * Builds the type-28 per-category model: a centered parenthesised category name, a line, the
     * single-item model under the given condition, and a virtual split. The heading parts use
     * condition 2.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int condition, int numOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("分类单菜");
        model.setType(28);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        group.add(getTypeGroup(2), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 2));
        ViewPrintElement foodsElem = new ViewPrintElement();
        foodsElem.setType((byte) 3);
        foodsElem.setModel(newBillSingleFoodModel(condition, false, numOff));
        group.add(foodsElem);
        addVirtualSplit(group, 2);
        return model;
    }

    private boolean showBill() {
        return (option & 0x200000L | 1L) > 0L;
    }

    private boolean showBillInfo() {
        return (option & 0x400000000L) > 0;
    }

    private boolean showPeople() {//人数
        return (option & 0x400000L | 1L) > 0L;
    }

    private boolean showPrice() {//单价
        return (option & 0x400L | 1L) > 0L;
    }

    private boolean showTime() {
        return (option & 0x800000L | 1L) > 0L;
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        group.add(new ViewPrintGroup(), new PrintLayoutParams(1));

        // Worked example: a width of 48 gives len 12 and numOff 12*2-15 = 9 for the price header.
        // The quantity header then sits at len*3 = 36.
        int width = getWidth();
        int len = width/4;
        int numOff = len * 2-15;

        addLine(group, "桌  名", "%s", 3, 0, smallFont);
        addLine(group, "订单号", "%s", 63, 44, smallFont);

        addLine(group, "消费人数", "%d", 5, 0, smallFont);
        addLine(group, "账 单 号", "%s", 9, 0, smallFont);

        addLine(group, "叫起时间", "%s", 37, 0, smallFont);
        addSplit(group);

        ViewPrintGroup item;
        // The whole item block hangs on bit 0x400000000L. The default option sets this bit, so the
        // block prints unless the caller clears it.
        if (showBillInfo()) {
            ViewPrintElement viewPrintElement;
            item = new ViewPrintGroup((byte) 3);
            item.add(newStringElement("   品名", 0, normalFont));
            if (showPrice()) {
                item.add(newStringElement("单价", 0, normalFont), new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
            }
            item.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(len * 3, 0, 0, 0));
            group.add(item);

            addSplit(group);

            // 套餐
            viewPrintElement = new ViewPrintElement();
            viewPrintElement.setType((byte) 3);
            // The combo model gets condition 6 for its own rows, while its inner items use 0.
            viewPrintElement.setModel(newOrderComboFoodModel(6, numOff));
            group.add(viewPrintElement);

            viewPrintElement = new ViewPrintElement();
            viewPrintElement.setType((byte) 3);
            // Category grouping swaps in the per-category model, which still embeds the plain
            // single-item model with the same condition 6.
            if (isSplitByType()) {
                viewPrintElement.setModel(newTypeBillSingleFoodModel(6, numOff));//包含分类
            } else {
                viewPrintElement.setModel(newBillSingleFoodModel(6, false, numOff));
            }
            group.add(viewPrintElement);

            ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;
            addLine(group, "备注", "%s", 22, 9, font);
            addLine(group, "活动", "%s", 62, 43, font);
            addLine(group, "送达时间", "%s", 61, 41, font);
        }
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        ViewPrintGroup item = new ViewPrintGroup();
        item.add(newStringElement("【叫起整单", 0, bigFont));
        // The hyphen and order-type text share condition 19, separate from the brackets' condition
        // 0.
        item.add(newStringElement("-", 19, bigFont));
        item.add(newVarStringElement("%s", 19, 39, bigFont, "外卖类型"));
        item.add(newStringElement("】", 0, bigFont));
        group.add(item, new PrintLayoutParams(1));
    }

    /**
     * Builds a parenthesised category-name group tagged with id 20000; all three elements carry
     * the given condition.
     */
    public ViewPrintGroup getTypeGroup(int condition) {
        ViewPrintGroup item = new ViewPrintGroup();
        ViewPrintFont font = boldNormalFont;
        item.add(newStringElement("(", condition, font));
        item.add(newVarStringElement("%s", condition, 0, font, "菜类名称"));
        item.add(newStringElement(")", condition, font));
        item.setId(20000);
        return item;
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public String getName() {
        return "叫起整单";
    }

    @Override
    public long getDefaultOption() {
        // Equals 0x400000000L (2^34), the bit showBillInfo tests, so by default the item block is
        // printed.
        return 17179869184L;
    }
}
