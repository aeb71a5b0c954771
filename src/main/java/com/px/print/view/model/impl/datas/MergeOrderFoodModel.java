/*
 * Builds the print layout for the whole-order food ticket by adding elements to a ViewPrintGroup.
 * addTitle emits the heading. addBody emits the header lines, the column headers, the nested item
 * models for combo and single dishes, and then the remark, activity and delivery-time lines. The
 * inherited is58 flag picks the narrower layouts and fonts, and bits of the inherited option mask
 * decide which optional columns and lines appear. Item models nest: a combo model holds a
 * combo-group model that holds single-dish rows, and a non-combo single-dish row may hold an
 * addition model.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class MergeOrderFoodModel extends BasePrintModelBuilder
{
    /**
     * This is a compile-time true, so newComboGroupModel always adds the combo group name line.
     */
    public static final boolean SHOW_COMBO_GROUP = true;
    /**
     * These ids are tagged onto the standalone people, bill and time lines. They are set only when
     * those lines print on their own, never on the combined wide-paper lines.
     */
    public static final int ID_PEOPLE_NUM = 1000;
    public static final int ID_BILL_NUM = 2000;
    public static final int ID_ORDER_TIME = 3000;

    @Override
    public void addTitle(ViewPrintGroup viewPrint)
    {
        ViewPrintGroup titleGroup = new ViewPrintGroup();
        // Both headings are added, with conditions 17 and 16. The 58 layout drops the 【 and 】
        // brackets, which is why the closing element is an empty string there.
        if (is58)
        {
            titleGroup.add(newStringElement("点菜整单",
                    17,
                    bigFont));
        }
        else
        {
            titleGroup.add(newStringElement("【点菜整单", 17, bigFont));
        }
        if (is58)
        {
            titleGroup.add(newStringElement("加菜整单",
                    16,
                    bigFont));
        }
        else
        {
            titleGroup.add(newStringElement("【加菜整单", 16, bigFont));
        }
        titleGroup.add(newStringElement("-",
                19,
                bigFont));
        // The variable field follows the dash and shares its condition 19.
        titleGroup.add(newVarStringElement("%s",
                19,
                0x27,
                bigFont,
                "外卖类型"));
        titleGroup.add(newStringElement(is58 ? "" : "】", 0, bigFont));

        viewPrint.add(titleGroup, new PrintLayoutParams(1));
    }

    @Override
    public void addBody(ViewPrintGroup viewPrint)
    {

        ViewPrintGroup takemealGroup = new ViewPrintGroup();
        takemealGroup.add(
            newVarStringElement("%s", 42,
                60,
                bigFont,
                "取餐号"));
        takemealGroup.add(
            newVarStringElement("%s", 42,
                39,
                bigFont,
                "外卖类型"));

        viewPrint.add(takemealGroup, new PrintLayoutParams(1));

        int w = getWidth();
        int off = w / 4;

        // For example, a width of 384 gives off = 96, so the price column starts at 2*96-15 = 177
        // and the quantity header at 3*96 = 288.
        int priceLoc = 2 * off - 15;

        TableTitle.buildPreOrdain(this, viewPrint, 31, 47, 48);
        TableTitle.buildH5(this, viewPrint, 32, 42, 49, 50);
        TableTitle.buildTableTitle(this, viewPrint, 20, 21, 3, 36, 27, 42);
        addLine(viewPrint, "订单号", "%s", 63, 0x2c);
        // On wide paper with both people and bill enabled, the two share one untagged line.
        // Otherwise each enabled one gets its own line tagged with its id.
        if (!is58 && showPeople() && showBill())
        {
            addLine(viewPrint, "消费人数", 5, "%d", 0, "账单号", 9, "%s", 0, 50, false);
        }
        else
        {
            if (showPeople())
            {
                addLine(viewPrint, "消费人数", "%d",
                    5).setId(ID_PEOPLE_NUM);
            }
            if (showBill())
            {
                addLine(viewPrint, "账 单 号", "%s",
                    9).setId(ID_BILL_NUM);
            }
        }

        // The waiter line is printed in both branches. Only wide paper with time enabled merges it
        // with the order time. Otherwise the time line, if enabled, comes first through add58Line,
        // and the waiter line follows.
        if (!is58 && showTime())
        {
            addLine(viewPrint, "服务员", 7, "%s", 0, "下单时间", 12, "%s", 0, 60, false);
        }
        else
        {
            if (showTime())
            {
                add58Line(viewPrint, "下单时间", "%s",
                    12).setId(ID_ORDER_TIME);
            }
            addLine(viewPrint, "服 务 员", "%s",
                7);
        }


        addSplit(viewPrint);

        // In the column header row the name sits at the left, the price at priceLoc only when the
        // price bit is set, and the quantity at 3*off. The item rows place their quantity at
        // getNumOff() instead.
        ViewPrintGroup titleLine1 = new ViewPrintGroup((byte) 3);
        titleLine1.add(newStringElement("   品名", 0, normalFont));
        if (showPrice())
        {
            PrintLayoutParams layout = new PrintLayoutParams()
                    .setMargins(priceLoc, 0, 0, 0);
            titleLine1.add(newStringElement("单价", 0, normalFont), layout);
        }
        PrintLayoutParams layout = new PrintLayoutParams()
                .setMargins(3 * off, 0, 0, 0);
        titleLine1.add(newStringElement("数量", 0, normalFont), layout);
        viewPrint.add(titleLine1);

        // 分隔
        addSplit(viewPrint);

        // Combo dishes are added before single dishes. Both item models get condition 6, which in
        // newBillSingleFoodModel selects the remark line with field 8.
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(newOrderComboFoodModel(6, priceLoc));
        viewPrint.add(element);

        element = new ViewPrintElement();
        element.setType((byte) 3);
        // With type splitting, single dishes are wrapped in a per-category model headed by
        // getTypeGroup. Otherwise a flat single-dish model is used.
        if (isSplitByType())
        {
            element.setModel(newTypeBillSingleFoodModel(6, priceLoc));
        }
        else
        {
            element.setModel(newBillSingleFoodModel(6, false, priceLoc, false));
        }
        viewPrint.add(element);

        // The 58 layout uses the small item font and wider paper uses bigFont for the trailing
        // remark, activity and delivery-time lines.
        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        addLine(viewPrint, "备注", "%s", 22, 9, font);

        addLine(viewPrint, "活动", "%s", 62, 43, font);

        addLine(viewPrint, "送达时间", "%s", 61, 41, font);
    }


    /**
     * The is58 check is repeated here, so newComboGroupModel, which calls this without its own
     * check, gets SMALL_ITEM_FONT on wide paper.
     */
    private ViewPrintFont getSmallItemFont()
    {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Each flag masks one bit of option. Bit 56 is below the sign bit, so a set bit gives a
     * positive value. Under getDefaultOption, people (22), bill (21) and time (23) are on, while
     * price (10) and food index (56) are off.
     */
    private boolean isShowFoodIndex()
    {
        return (option & (1L << 56)) > 0;
    }

    private boolean showPrice()
    {
        return (option & (1L << 10)) > 0;
    }

    private boolean showPeople()
    {
        return (option & (1L << 22)) > 0;
    }

    private boolean showBill()
    {
        return (option & (1L << 21)) > 0;
    }

    private boolean showTime()
    {
        return (option & (1L << 23)) > 0;
    }

    /**
     * Builds the bold "(name)" category heading under the given condition and tags it with id
     * 20000. newTypeBillSingleFoodModel calls it with condition 2.
     */
    public ViewPrintGroup getTypeGroup(int condition)
    {
        ViewPrintGroup item = new ViewPrintGroup();

        ViewPrintFont font = boldNormalFont;

        item.add(newStringElement("(", condition, font));
        item.add(newVarStringElement("%s", condition, 0, font, "菜类名称"));
        item.add(newStringElement(")", condition, font));

        item.setId(20000);

        return item;
    }

    /**
     * The combo model has type 30. Its row holds an index or "#" prefix, the combo name and the
     * 赠退情况 field, an optional price at priceLoc, and the quantity and unit at getNumOff(). The row
     * is followed by a nested combo-group element and a virtual split.
     */
    private ViewPrintModel newOrderComboFoodModel(int condition, int priceLoc)
    {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(30);


        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        ViewPrintGroup titleGroup1 = new ViewPrintGroup((byte) 3);
        group.add(titleGroup1);

        PrintLayoutParams headerLayout = new PrintLayoutParams(-1, -2);
        layout.setLayoutParams(headerLayout);

        ViewPrintGroup nameGroup = new ViewPrintGroup((byte) 4);
        if (isShowFoodIndex())
        {
            nameGroup.add(newVarStringElement("%s", condition, 0x15, font, "排序"));
            nameGroup.add(newStringElement(".", condition, normalFont));
        }
        else
        {
            nameGroup.add(newStringElement("#", condition, font));
        }

        nameGroup.add(newVarStringElement("%s", condition, 0, font, "套餐名"));
        nameGroup.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));

        titleGroup1.add(nameGroup);



        if (showPrice())
        {
            PrintLayoutParams layout1 = new PrintLayoutParams()
                    .setMargins(priceLoc, 0, 0, 0);
            titleGroup1.add(newVarStringElement("%.2f", condition, 2, font, "单价"), layout1);
        }

        ViewPrintGroup numGroup = new ViewPrintGroup();
        numGroup.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        numGroup.add(newVarStringElement("%s", 0, 5, font, "单位"));
        titleGroup1.add(numGroup,
                new PrintLayoutParams()
                        .setMargins(getNumOff(), 0, 0, 0));


        // 套餐组菜品
        ViewPrintElement comboGroupItem = new ViewPrintElement();
        comboGroupItem.setType((byte) 3);
        comboGroupItem.setModel(newComboGroupModel(condition, priceLoc));
        // The nested element carries the caller's condition, while the combo-group model builds
        // its inner rows with condition 0.
        comboGroupItem.setCondition(condition);
        group.add(comboGroupItem);

        addVirtualSplit(group, condition);
        return model;
    }

    /**
     * The category-split model has type 28. It holds the category heading from getTypeGroup(2),
     * then the single-dish model with isTypeSplit true so its index uses field 24, then a virtual
     * split under condition 2.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int condition, int priceLoc)
    {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("分类单菜");
        model.setType(28);

        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup verticalGroup = new ViewPrintGroup((byte) 2);
        layout.setGroup(verticalGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup typeGroup = getTypeGroup(2);

        verticalGroup.add(typeGroup, new PrintLayoutParams(1));

        ViewPrintElement items = new ViewPrintElement();
        items.setType((byte) 3);
        items.setModel(newBillSingleFoodModel(condition, false, priceLoc, true));
        verticalGroup.add(items);

        addVirtualSplit(verticalGroup, 2);
        return model;
    }

    /**
     * The combo-group model has type 54. It holds the group name line, then the item rows built
     * with isComboItem true, which leave out the price and additions.
     */
    private ViewPrintModel newComboGroupModel(int condition, int priceLoc)
    {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐内菜品组");
        model.setType(54);

        ViewPrintData layout = model.getLayout();
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintFont font = getSmallItemFont();
        if (SHOW_COMBO_GROUP)
        {
            ViewPrintElement comboGroup = newVarStringElement("%s", 1, 0, font, "套餐组名");
            group.add(comboGroup, new PrintLayoutParams(1));
        }


        ViewPrintElement singleItem = new ViewPrintElement();
        singleItem.setType((byte) 3);
        singleItem.setModel(newBillSingleFoodModel(0, true, priceLoc, false));
        singleItem.setCondition(condition);
        group.add(singleItem);

        return model;
    }

    /**
     * The single-dish model has type 18 and serves the plain, type-split and combo-item paths. For
     * example, the plain path passes condition 6 and isComboItem false, giving an optional index
     * (field 21), price, additions and a remark from field 8. The combo path passes condition 0,
     * giving a " ." prefix, no price, no additions and a remark from field 1.
     */
    private ViewPrintModel newBillSingleFoodModel(int condition, boolean isComboItem, int priceLoc, boolean isTypeSplit)
    {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);

        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintFont font = is58 ? getSmallItemFont() : bigFont;

        ViewPrintGroup titleGroup1 = new ViewPrintGroup((byte) 3);
        group.add(titleGroup1);

        PrintLayoutParams headerLayout = new PrintLayoutParams(-1, -2);
        layout.setLayoutParams(headerLayout);

        ViewPrintGroup titleLine1 = new ViewPrintGroup((byte) 4);
        if (isComboItem)
        {
            titleLine1.add(newStringElement(" .", 0, font));
        }
        else
        {
            if (isShowFoodIndex())
            {
                titleLine1.add(newVarStringElement("%s", condition,
                                isTypeSplit ? 24 : 21,
                        normalFont, "排序"));
                titleLine1.add(newStringElement(".", condition, normalFont));
            }
        }

        titleLine1.add(newVarStringElement("%s", condition, 0, font, "品名"));
        titleLine1.add(newVarStringElement("%s", condition, 1, font, "赠退情况"));
        titleLine1.add(newVarStringElement("%s", condition, 15, font, "等叫情况"));

        titleGroup1.add(titleLine1);

        if (!isComboItem)
        {
            if (showPrice())
            {
                PrintLayoutParams layout1 = new PrintLayoutParams()
                        .setMargins(priceLoc, 0, 0, 0);
                titleGroup1.add(newVarStringElement("%.2f", condition, 2, font, "单价"), layout1);
            }
        }

        ViewPrintGroup numGroup = new ViewPrintGroup();
        numGroup.add(newVarStringElement("%.2f", condition, 4, font, "数量"));
        numGroup.add(newVarStringElement("%s", condition, 5, font, "单位"));
        titleGroup1.add(numGroup,
                new PrintLayoutParams()
                        .setMargins(getNumOff(), 0, 0, 0));

        if (!isComboItem)
        {
            if (showFoodAddition())
            {
                ViewPrintElement foodAddiElement = new ViewPrintElement();
                foodAddiElement.setType((byte) 3);
                ViewPrintModel foodAddi = newBillFoodAdditionModel(priceLoc, condition);
                foodAddiElement.setModel(foodAddi);
                group.add(foodAddiElement);
            }
        }

        // Only conditions 0 and 6 get a remark line, and any other value gets none.
        if (condition == 0)
        {
            addLine(group, "备注", "%s", 9, 1, font);
        }
        else if (condition == 6)
        {
            addLine(group, "备注", "%s", 9, 8, font);
        }

        return model;
    }

    /**
     * Addition rows have type 59 and are indented with " └". Their fields differ from the dish
     * row: price is field 1, quantity is field 3, and there is no unit element.
     */
    private ViewPrintModel newBillFoodAdditionModel(int priceLoc, int condition)
    {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("加料");
        model.setType(59);

        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        ViewPrintGroup titleLine2 = new ViewPrintGroup((byte) 3);
        group.add(titleLine2);

        PrintLayoutParams addLayoutParams = new PrintLayoutParams(-1, -2);
        layout.setLayoutParams(addLayoutParams);

        ViewPrintGroup nameGroup = new ViewPrintGroup((byte) 4);
        nameGroup.add(newStringElement(" └", condition, normalFont));
        nameGroup.add(newVarStringElement("%s", condition, 0, normalFont, "品名"));
        titleLine2.add(nameGroup);

        if (showPrice())
        {
            titleLine2.add(newVarStringElement("%.2f", condition, 1, normalFont, "单价"),
                    new PrintLayoutParams()
                            .setMargins(priceLoc, 0, 0, 0));
        }
        titleLine2.add(newVarStringElement("%.2f", condition, 3, normalFont, "数量"),
                new PrintLayoutParams()
                        .setMargins(getNumOff(), 0, 0, 0));

        return model;
    }

    /**
     * The default mask sets bits 36, 23, 22, 21 and 1. Bits 36 and 1 are not read by this class.
     */
    @Override
    public long getDefaultOption()
    {
        return (1L << 36)
                | (1L << 23)
                | (1L << 22)
                | (1L << 21)
                | (1L << 1);

    }

    /**
     * Type code 5 identifies this builder, and getName returns the same heading text that addTitle
     * prints without brackets.
     */
    @Override
    public int getType()
    {
        return 5;
    }

    @Override
    public String getName()
    {
        return "点菜整单";
    }
}
