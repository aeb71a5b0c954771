/*
 * Builds the print layout for a single-item dish cancellation ticket ("单品退菜"). addTitle writes the
 * title and header fields (table title, guests, cancel time, bill number, waiter) and then a
 * split. addBody writes a name/quantity column header, one item row with a negated quantity and
 * its unit, a remark, a split, and finally the cancel reason.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class CancelFoodModel extends BasePrintModelBuilder {

    public static final String TAG = "CancelFoodModel";

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public String getName() {
        return "单品退菜";
    }

    @Override
    public void addTitle(ViewPrintGroup title){
        title.add(newStringElement("【退菜单】",0,bigFont), new PrintLayoutParams(1));

        if(is58){
            //桌名,消费人数
            TableTitle.buildCancelFoodTableTitle(this, title, 8, 9,16,25,13,29,18,false);
            addLine(title,"消费人数","%s",18,0);
            // Cancel time goes through add58Line in both layouts, unlike the other header lines.
            add58Line(title,"退菜时间","%s",12);

            addLine(title,"账 单 号","%s",19,0);
            addLine(title,"服 务 员","%s",13,0);
        }else{
            //桌名,消费人数
            TableTitle.buildCancelFoodTableTitle(this, title, 8, 9,16,25,13,29,18,false);
            addLine(title,"消费人数","%s",18,0);
            add58Line(title,"退菜时间","%s",12);

            addLine(title,"账 单 号","%s",19,0);
            addLine(title,"服 务 员","%s",13,0);
        }
        addSplit(title);
    }

    @Override
    public void addBody(ViewPrintGroup body){
        //品名，数量
        int numOff = getNumOff();
        ViewPrintGroup naslGroup = new ViewPrintGroup((byte)3);
        naslGroup.add(newStringElement("  品名", 0, normalFont));
        naslGroup.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        body.add(naslGroup);

        // Starts with the wide font and switches to the 58 variant when is58 is set.
        ViewPrintFont itemFont = ViewPrintFont.SMALL_ITEM_FONT;
        if(is58){
            itemFont = ViewPrintFont.SMALL_ITEM_FONT_58;
        }

        //  Build line
        ViewPrintGroup itemRoot = new ViewPrintGroup((byte)3);
        ViewPrintGroup subGroup = new ViewPrintGroup((byte)4);
        subGroup.add(newVarStringElement("%s", 0, 0, itemFont, "品名"));
        itemRoot.add(subGroup);

        ViewPrintGroup vg = new ViewPrintGroup();
        // The format puts a minus in front of the value, so a quantity of 2 prints as "-2.00".
        vg.add(newVarStringElement("-%.2f",0,4,itemFont,"数量"));
        vg.add(newVarStringElement("%s",0,5,itemFont,"单位"));
        itemRoot.add(vg,new PrintLayoutParams().setMargins(numOff,0,0,0));
        body.add(itemRoot);
        // The remark line comes right after the item row and before the split.
        addLine(body,"备注","%s",9,1,itemFont);
        addSplit(body);

        // The cancel reason is the last line, placed after the split.
        addLine(body,"退菜原因","%s",23,3,itemFont);
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }
}
