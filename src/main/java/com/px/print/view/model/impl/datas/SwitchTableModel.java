/*
 * Builds the print layout for a table-change ticket. addTitle prints the heading, table name,
 * headcount, bill number and change time. addBody prints the source and target tables and, only
 * when mask 0x80000000 is set in option, a list of combos and single foods followed by whole-order
 * remark, pickup number and delivery time. Combo rows embed a nested single-food model for their
 * sub-items. When isSplitByType() is true, foods are wrapped in a per-category model. Price cells
 * and category splitting read PrintOptionView.FOOD_OPTION, not this builder's option field.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.PrintOptionView;
import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SwitchTableModel extends BasePrintModelBuilder{

    public static final String TAG = "SwitchTableModel";


    private ViewPrintFont getSmallItemFont() {
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Combo model (type 30): "#", the combo name and its gift/return state, an optional unit price
     * at half the width, and quantity and unit at getNumOff(). It is followed by the combo's
     * sub-items and a closing virtual split. tail goes to the header cells, the sub-item element's
     * condition and the split; addBody passes 6.
     */
    private ViewPrintModel newBillComboFoodModel(int tail) {
        ViewPrintModel rtn1 = new ViewPrintModel();
        rtn1.setName("套餐");
        rtn1.setType(30);

        ViewPrintData pd = rtn1.getLayout();
        pd.setLayout(true);
        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 2);
        pd.setGroup(viewPrintGroup);

        // On wider paper combo rows use bigFont; on 58 mm they use the small item font.
        ViewPrintFont smallItemFont = is58 ? getSmallItemFont() : this.bigFont;

        ViewPrintGroup singel = new ViewPrintGroup((byte) 3);
        viewPrintGroup.add(singel);
        pd.setLayoutParams(new PrintLayoutParams(-1, -2));


        ViewPrintGroup linearLayout = new ViewPrintGroup((byte) 4);
        linearLayout.add(newStringElement("#", tail, smallItemFont));
        linearLayout.add(newVarStringElement("%s", tail, 0, smallItemFont, "套餐名"));
        linearLayout.add(newVarStringElement( "%s",  tail,1, smallItemFont, "赠退情况"));
        singel.add(linearLayout);

        if (showPrice()) {
            singel.add(newVarStringElement("%.2f", tail, 2, smallItemFont, "单价"),
                    new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
        }


        ViewPrintGroup linearLayout1 = new ViewPrintGroup();
        linearLayout1.add(newVarStringElement("%.2f", 0, 4, smallItemFont, "数量"));
        linearLayout1.add(newVarStringElement("%s", 0, 5, smallItemFont, "单位"));
        singel.add(linearLayout1, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));

        ViewPrintElement comboFoodItems = new ViewPrintElement();
        comboFoodItems.setType((byte) 3);
        // Sub-items are built with tail 0 and the combo-sub flag, so each gets a " ." prefix, no
        // price cell, and the remark line with second number 1.
        comboFoodItems.setModel(newBillSingleFoodModel(0, true));
        comboFoodItems.setCondition(tail);
        viewPrintGroup.add(comboFoodItems);
        //最后的分割线

        addVirtualSplit(viewPrintGroup, tail);

        return rtn1;
    }
    private boolean showBill() {
        return (this.option & 0x80000000L) > 0L;
    }


    /**
     * Single-food model (type 18). With isComboFoodSub true the row gets a " ." prefix and skips
     * the price cell. The remark line depends on tail: 0 adds it with second number 1, 6 adds it
     * with 8, and any other tail adds no remark.
     */
    private ViewPrintModel newBillSingleFoodModel(int tail,boolean isComboFoodSub) {
        ViewPrintModel rtn1 = new ViewPrintModel();
        rtn1.setName("单菜");
        rtn1.setType(18);

        ViewPrintData pd = rtn1.getLayout();
        pd.setLayout(true);
        ViewPrintGroup rtn = new ViewPrintGroup((byte) 2);
        pd.setGroup(rtn);

        ViewPrintFont itemFont = is58 ? getSmallItemFont() : this.bigFont;

        ViewPrintGroup singel = new ViewPrintGroup((byte) 3);
        rtn.add(singel);
        pd.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup linearLayout = new ViewPrintGroup((byte) 4);
        if(isComboFoodSub){
            linearLayout.add(newStringElement(" .", 0, itemFont));
        }
        linearLayout.add(newVarStringElement("%s", tail, 0, itemFont, "品名"));
        linearLayout.add(newVarStringElement("%s", tail,1, itemFont, "赠退情况"));
        linearLayout.add(newVarStringElement("%s", tail,15, itemFont, "等叫情况"));
        singel.add(linearLayout);

        if(!isComboFoodSub) {
            if (showPrice()) {
                singel.add(newVarStringElement("%.2f", tail, 2, itemFont, "单价"),
                        new PrintLayoutParams().setMargins(getWidth() >> 1, 0, 0, 0));
            }
        }
        ViewPrintGroup linearLayout1 = new ViewPrintGroup();
        linearLayout1.add(newVarStringElement("%.2f", tail, 4, itemFont, "数量"));
        linearLayout1.add(newVarStringElement("%s", tail, 5, itemFont, "单位"));
        singel.add(linearLayout1, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        if (tail == 0) {
            addLine(rtn, "备注", "%s", 9, 1, itemFont);
        } else if (tail == 6) {
            addLine(rtn, "备注", "%s", 9, 8, itemFont);
        }
        return rtn1;
    }

    /**
     * Wraps the single-food model in a category model (type 28): a centered "(category)" heading,
     * a line, the foods, then a virtual split.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int tail) {
        ViewPrintModel rtn1 = new ViewPrintModel();
        rtn1.setName("分类单菜");
        rtn1.setType(28);

        ViewPrintData pd = rtn1.getLayout();
        pd.setLayout(true);

        ViewPrintGroup rtn = new ViewPrintGroup((byte) 2);
        pd.setGroup(rtn);
        pd.setLayoutParams(new PrintLayoutParams(-1, -2));
        rtn.add(getTypeGroup(2),new PrintLayoutParams(1));
        rtn.add(newLine(this.normalFont, 2));
        ViewPrintElement billSingleFood2 = new ViewPrintElement();
        billSingleFood2.setType((byte) 3);
        billSingleFood2.setModel(newBillSingleFoodModel(tail,false));
        rtn.add(billSingleFood2);
        addVirtualSplit(rtn, 2);
        return rtn1;
    }

    @Override
    public void addBody(ViewPrintGroup rtn) {
        // Header columns sit at multiples of a quarter width, while row price cells use getWidth()
        // >> 1. A width of 384 gives 192 for both; 386 gives 192 for the header and 193 for the
        // rows.
        int quarterWidth = getWidth() / 4;

        //原台：
        ViewPrintFont itemFont = ViewPrintFont.ITEM_FONT;
        if (is58) {
            itemFont = ViewPrintFont.ITEM_FONT_58;
        }
        addLine(rtn, "原  台", "%s", 3, 0, itemFont);
        //目标台：
        addLine(rtn, "目标台", "%s", 9, 0, itemFont);
        //增加分隔符
        addSplit(rtn);
        // Without mask 0x80000000 in option the ticket ends after the tables and split, with no
        // item list and no remark, pickup or delivery lines.
        if(!showBill()){
            return;
        }
        //标题、项目名、赠送或退、单价、数量
        ViewPrintGroup top = new ViewPrintGroup((byte) 3);
        top.add(newStringElement( "   品名", 0, this.normalFont));
        if (showPrice()) {
            top.add(newStringElement( "单价", 0, this.normalFont),
                    new PrintLayoutParams().setMargins(quarterWidth * 2, 0, 0, 0));
        }
        top.add(newStringElement("数量", 0, this.normalFont),
                new PrintLayoutParams().setMargins(quarterWidth * 3, 0, 0, 0));
        rtn.add(top);
        addSplit(rtn);

        ViewPrintElement billCombo = new ViewPrintElement();
        billCombo.setType((byte) 3);
        billCombo.setModel(newBillComboFoodModel(6));
        rtn.add(billCombo);
        //单菜 的打印模板，逐个增加单菜

        ViewPrintElement billFood = new ViewPrintElement();
        billFood.setType((byte) 3);
        // isSplitByType() chooses between the category-wrapped model and the plain single-food
        // model, both built with tail 6.
        if (isSplitByType()) {
            billFood.setModel(newTypeBillSingleFoodModel(6));
        } else {
            billFood.setModel(newBillSingleFoodModel(6,false));
        }
        rtn.add(billFood);


        // The remark, pickup and delivery lines use bigFont on wider paper and the small item font
        // on 58 mm.
        ViewPrintFont font1 = is58? getSmallItemFont(): this.bigFont;
        //整单备注：
        addLine(rtn, "整单备注", "%s",  22, 9, font1);
        addLine(rtn, "取 餐 号", "%s",  60, 42, font1);
        addLine(rtn, "送达时间", "%s",  61, 41, font1);

    }


    @Override
    public void addTitle(ViewPrintGroup rtn) {
        //【换台单】：
        rtn.add(newStringElement("【换台单】", 0, this.bigFont),
                new PrintLayoutParams(1));


        //消费人数：
        if(is58) {
            //桌  名：
            addLine(rtn, "桌  名", "%s", 3, 0);
            //消费人数：
            addLine(rtn, "消费人数", "%d", 5, 0);
            //账 单 号：
            addLine(rtn, "账 单 号", "%s", 6, 0);
        }else {
            // On wider paper the table name and headcount share one line; 58 mm prints them as
            // separate lines.
            addLine(rtn, newStringElement( "桌 名: ", 0, this.normalFont),
                    newVarStringElement( "%s", 0, 3, this.normalFont, "桌名"),
                    newStringElement( "   消费人数: ", 0, this.normalFont),
                    newVarStringElement( "%d", 0, 5, this.normalFont, "人数"));
            //账 单 号：
            addLine(rtn, "账 单 号", "%s", 6, 0);
        }
        //换台时间：
        add58Line(rtn, "换台时间", "%s", 0);

        //增加分隔符
        addSplit(rtn);
    }

    /**
     * Category heading "(name)" in the bold normal font, with tail passed to every cell; the group
     * gets id 20000.
     */
    public ViewPrintGroup getTypeGroup(int tail) {
        ViewPrintGroup rtn = new ViewPrintGroup();
        ViewPrintFont boldNormalFont = this.boldNormalFont;
        rtn.add(newStringElement("(", tail, boldNormalFont));
        rtn.add(newVarStringElement("%s", tail, 0, boldNormalFont, "菜类名称"));
        rtn.add(newStringElement(")", tail, boldNormalFont));
        rtn.setId(20000);
        return rtn;
    }

    /**
     * Both checks read the static PrintOptionView.FOOD_OPTION, mask 2 for category splitting and
     * mask 0x400 for prices, so this builder's own option value does not affect them.
     */
    @Override
    public boolean isSplitByType() {
        return  (PrintOptionView.FOOD_OPTION & 2L) > 0L;
    }
    private boolean showPrice() {
        return  (PrintOptionView.FOOD_OPTION & 0x400L) > 0L;
    }
    @Override
    public long getDefaultOption() {
        return 0L;
    }

    @Override
    public String getName() {
        return "换台单";
    }

    @Override
    public int getType() {
        return 7;
    }
}
