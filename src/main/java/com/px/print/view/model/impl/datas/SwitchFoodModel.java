/*
 * Builds the print layout for a dish-transfer ticket. addTitle prints the heading, source and
 * target table, transfer time and waiter, then a split. addBody prints a name/quantity header,
 * then one nested item model between two splits.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SwitchFoodModel extends BasePrintModelBuilder {

    public static final String TAG = "SwitchFoodModel";

    /**
     * Item model (type 18): the name on the left, quantity and unit starting at tail, then a
     * remark line. On 58 mm paper it switches to the 58 mm small item font.
     */
    private ViewPrintModel getSubFoodModel(int tail) {
        ViewPrintModel rtn1 = new ViewPrintModel();
        rtn1.setType(18);
        rtn1.setName("转菜单菜项");

        ViewPrintData pd = rtn1.getLayout();
        pd.setLayout(true);


        pd.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup rtnValue1 = new ViewPrintGroup((byte) 2);
        pd.setGroup(rtnValue1);

        ViewPrintFont smallItemFont = ViewPrintFont.SMALL_ITEM_FONT;
        ViewPrintFont itemFont = is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : smallItemFont;
        ViewPrintGroup singel = new ViewPrintGroup((byte) 3);
        rtnValue1.add(singel);
        //项目名
        ViewPrintGroup linearLayout = new ViewPrintGroup((byte) 4);
        linearLayout.add(newVarStringElement( "%s", 0, 0, itemFont, "品名"));
        singel.add(linearLayout);
        //数量
        ViewPrintGroup linearLayout1 = new ViewPrintGroup();
        linearLayout1.add(newVarStringElement( "%.2f", 0, 4, itemFont, "数量"));
        linearLayout1.add(newVarStringElement( "%s", 0, 5, itemFont, "单位"));
        singel.add(linearLayout1, new PrintLayoutParams().setMargins(
                tail, 0, 0, 0));
        addLine(rtnValue1, "备注", "%s", 9, 1, itemFont);

        return rtn1;
    }




    @Override
    public void addBody(ViewPrintGroup rtn) {
        // numOff is shared by the header's 数量 cell and the item model's quantity cell, so both
        // start at the same offset.
        int numOff = getNumOff();

        //标题
        ViewPrintGroup top = new ViewPrintGroup((byte) 3);
        top.add(newStringElement( "  品名", 0, this.normalFont));
        top.add(newStringElement( "数量", 0, this.normalFont),
                new PrintLayoutParams().setMargins(
                        numOff,
                        0, 0, 0));
        rtn.add(top);
        addSplit(rtn);

        ViewPrintElement foodModel = new ViewPrintElement();
        foodModel.setType((byte) 3);
        foodModel.setModel(getSubFoodModel(numOff));
        rtn.add(foodModel);

        addSplit(rtn);
    }


    @Override
    public void addTitle(ViewPrintGroup rtn) {
        //单：
        rtn.add(newStringElement( "【转菜单】", 0, this.bigFont), new PrintLayoutParams(1));

        // Table lines use the larger item font, switched to its 58 mm variant on narrow paper.
        ViewPrintFont itemFont = ViewPrintFont.ITEM_FONT;
        if (is58) {
            itemFont = ViewPrintFont.ITEM_FONT_58;
        }
        //原台：
        addLine(rtn, "原  台", "%s", 3, 0, itemFont);
        //目标台：
        addLine(rtn, "目标台", "%s", 9, 0, itemFont);


        add58Line(rtn, "转菜时间", "%s", 0);


        addLine(rtn, "服务员", "%s", 1);


        addSplit(rtn);
    }

    /**
     * No option bits are set by default.
     */
    @Override
    public long getDefaultOption() {
        return 0L;
    }

    @Override
    public String getName() {
        return "转菜单";
    }

    @Override
    public int getType() {
        return 16;
    }
}
