/*
 * Builds the print layout for a whole-order dish cancellation ticket ("退菜整单"). addBody writes a
 * large title, then header fields arranged one way for 58 printers (is58) and another for wide
 * ones, then a name/quantity column header. Below that it adds two nested list elements, one
 * holding a combo-dish row model and one holding a single-dish row model. The combo model nests
 * its own single-dish model with isComboItem true, so a combo's items print under the combo row.
 * Both row builders use the same shape: a name group, then a quantity-and-unit group pushed right
 * by getNumOff().
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CancelFoodFullModel extends BasePrintModelBuilder {

    /**
     * Returns the combo row model: a "#" marker and the combo name, a whole-number quantity and
     * unit, then a nested element whose model is a single-dish row, then a virtual split line.
     */
    private ViewPrintModel newBillComboFoodModel(int margin){
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(30);

        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        ViewPrintGroup root = new ViewPrintGroup((byte)2);
        data.setGroup(root);
        ViewPrintFont font = getSmallItemFont();

        ViewPrintGroup subGroup = new ViewPrintGroup((byte)3);
        root.add(subGroup);
        // Layout params are set on the data after the groups are created, the same as in
        // newBillSingleFoodModel.
        data.setLayoutParams(new PrintLayoutParams(-1,-2));

        ViewPrintGroup nameGroup = new ViewPrintGroup((byte)4);
        nameGroup.add(newStringElement("#",margin,font));
        nameGroup.add(newVarStringElement("%s",margin, 0,font,"套餐名"));
        subGroup.add(nameGroup);

        ViewPrintGroup vg = new ViewPrintGroup();
        // "%.0f" drops decimals, so a combo quantity of 2 prints as "2", while single dishes use
        // "%.2f".
        vg.add(newVarStringElement("%.0f",0,4,font,"数量"));
        vg.add(newVarStringElement("%s",0,5,font,"单位"));
        // getNumOff() is the same offset addBody uses for the "数量" header, so quantities line up
        // under that column.
        subGroup.add(vg, new PrintLayoutParams().setMargins(getNumOff(),0,0,0));

        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte)3);
        // The nested single-dish model always gets margin 0 and isComboItem true, so combo items
        // are indented by the leading space element, not by the margin.
        element.setModel(newBillSingleFoodModel(0,true));
        // The margin argument is passed on as the element's condition; addBody calls this with 0.
        element.setCondition(margin);
        root.add(element);

        addVirtualSplit(root,margin);
        return model;
    }

    /**
     * Picks the 58 variant of the small item font when is58 is set; both row builders call this.
     */
    private ViewPrintFont getSmallItemFont(){
        return is58? ViewPrintFont.SMALL_ITEM_FONT_58:ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Returns the single-dish row model: name, quantity to two decimals, unit, and then a remark
     * ("备注") line under it. When isComboItem is true, a single-space element is put before the
     * name so items inside a combo print indented by one space.
     */
    private ViewPrintModel newBillSingleFoodModel(int margin,boolean isComboItem){
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);

        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        ViewPrintGroup root = new ViewPrintGroup((byte)2);
        data.setGroup(root);
        ViewPrintFont font = getSmallItemFont();

        ViewPrintGroup subGroup = new ViewPrintGroup((byte)3);
        root.add(subGroup);
        data.setLayoutParams(new PrintLayoutParams(-1,-2));

        ViewPrintGroup nameGroup = new ViewPrintGroup((byte)4);
        if(isComboItem){
            nameGroup.add(newStringElement(" ",margin,font));
        }
        nameGroup.add(newVarStringElement("%s",margin, 0,font,"品名"));
        subGroup.add(nameGroup);

        ViewPrintGroup vg = new ViewPrintGroup();
        // Two decimals, so a quantity of 1.5 prints as "1.50".
        vg.add(newVarStringElement("%.2f",0,4,font,"数量"));
        vg.add(newVarStringElement("%s",0,5,font,"单位"));
        subGroup.add(vg, new PrintLayoutParams().setMargins(getNumOff(),0,0,0));

        addLine(root,"备注","%s",9,1,font);
        return model;
    }

    @Override
    public long getDefaultOption() {
        return 0;
    }

    @Override
    public String getName() {
        return "退菜整单";
    }

    @Override
    public int getType() {
        return 49;
    }

    @Override
    public void addBody(ViewPrintGroup body) {
        body.add(newStringElement("【退菜整单】",0,bigFont), new PrintLayoutParams(1));

        //桌名,消费人数
        body.add(newLine(normalFont));
        // On a 58 printer each header field gets its own labeled line. The wide layout puts table
        // name and guest count together on one double-height row.
        if(is58){
            addLine(body,"桌  名","%s",3,0,ViewPrintFont.FONT_DOUBLE_HEIGHT);
            addLine(body,"消费人数","%s",5,0);
            addLine(body,"退菜时间","%s",62,0);

            addLine(body,"账 单 号","%s",9,0);
            addLine(body,"服 务 员","%s",7,0);
        }else{
            addLine(body
                    ,newStringElement("桌 名: ",0,ViewPrintFont.FONT_DOUBLE_HEIGHT)
                    ,newVarStringElement("%s",0,3,ViewPrintFont.FONT_DOUBLE_HEIGHT,"桌名")
                    ,newStringElement("  消费人数: ",0,ViewPrintFont.FONT_DOUBLE_HEIGHT)
                    ,newVarStringElement("%s",0,5,ViewPrintFont.FONT_DOUBLE_HEIGHT,"人数")
            );
            addLine(body
                    ,"账 单 号"
                    ,"%s"
                    ,9
                    ,0
            );

            addLine(body,"退菜时间","%s",62,0);
            addLine(body,"服 务 员","%s",7,0);
        }
        addSplit(body);
        // numOff here matches the row builders so the header and the item quantities share one
        // column.
        ViewPrintGroup naslGroup = new ViewPrintGroup((byte)3);
        naslGroup.add(newStringElement("   品名", 0, normalFont));
        naslGroup.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        body.add(naslGroup);
        addSplit(body);

        //套餐
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte)3);
        element.setModel(newBillComboFoodModel(0));
        body.add(element);
        //单菜
        ViewPrintElement emt = new ViewPrintElement();
        emt.setType((byte)3);
        emt.setModel(newBillSingleFoodModel(0,false));
        body.add(emt);
        // Closing split after the item lists.
        addSplit(body);
    }
}
