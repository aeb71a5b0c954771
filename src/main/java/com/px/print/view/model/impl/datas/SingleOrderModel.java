/*
 * Builds the print layout for an order split ticket, writing into the ViewPrintGroup passed to
 * addTitle and addBody. addTitle lays out the ticket kind, pickup number, preorder and table
 * headers, order number, headcount, waiter, order time and an optional bill number. addBody lays
 * out a column header, combo and food rows, optional add-on rows, remark and delivery lines, and
 * an optional finish code with barcode. Bits in the inherited option field decide whether price
 * cells and the finish code appear. Several elements are tagged with the ID_ constants through
 * setId.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SingleOrderModel extends BasePrintModelBuilder {

    /**
     * Ids set with setId on particular elements: ID_SPLIT1 marks the split ending the title,
     * ID_SPLIT2 the split before the remark lines, and the others mark the bill number,
     * finish-code, order-time, headcount and preorder elements.
     */
    public static final int ID_BILLID = 10000;
    public static final int ID_FINISH_CODE = 90000;
    public static final int ID_ORDER_TIME = 5000;
    public static final int ID_PEOPLE_NUM = 3000;
    public static final int ID_PREORDAIN = 2000;
    public static final int ID_SPLIT1 = 20000;
    public static final int ID_SPLIT2 = 80000;
    public static final String TAG = "SingleOrderModel";


    /**
     * Nested model (type 59) for each add-on row: a "└" marker and the name, an optional unit
     * price, then the quantity at getNumOff(). The price margin is the right offset computed in
     * addBody, the same one the 单价 header uses, so prices line up under it.
     */
    private ViewPrintModel newBillFoodAdditionModel(int right) {
        ViewPrintModel rtnValue = new ViewPrintModel();
        rtnValue.setName("加料");
        rtnValue.setType(59);
        ViewPrintData pd = rtnValue.getLayout();
        pd.setLayout(true);
        ViewPrintGroup rtn = new ViewPrintGroup((byte) 2);
        pd.setGroup(rtn);
        ViewPrintGroup singel = new ViewPrintGroup((byte) 3);
        rtn.add(singel);
        pd.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup linearLayout = new ViewPrintGroup((byte) 4);
        linearLayout.add(newStringElement( " └", 0, this.normalFont));
        linearLayout.add(newVarStringElement( "%s", 0, 0, this.normalFont, "品名"));
        singel.add(linearLayout);
        if (showPrice()) {
            singel.add(newVarStringElement( "%.2f", 0, 1, this.normalFont, "单价"),
                    new PrintLayoutParams().setMargins(right, 0, 0, 0));
        }
        singel.add(newVarStringElement( "%.2f", 0, 3, this.normalFont, "数量"),
                new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        return rtnValue;
    }

    /**
     * Appends a barcode element (type 4) that renders field through format, centered with gravity
     * 1. The layout box is four times the image size, so 42 × 8 becomes 168 × 32.
     */
    public void addBarCode(ViewPrintGroup rtn, String format, int field) {

        ViewPrintElement barCodeFinish = new ViewPrintElement();
        barCodeFinish.setCondition(0);
        barCodeFinish.setValue(format);
        barCodeFinish.setArg(field);
        barCodeFinish.setType((byte) 4);
        barCodeFinish.setImgWidth(42);
        barCodeFinish.setImgHeight(8);
        rtn.add(barCodeFinish,
                new PrintLayoutParams(
                        barCodeFinish.getImgWidth() * 4,
                        barCodeFinish.getImgHeight() * 4)
                        .setGravity(1));
    }

    @Override
    public void addBody(ViewPrintGroup rtn) {
        int w = getWidth();
        // The unit price column starts 15 short of the midpoint; a width of 384 gives 192 - 15 =
        // 177. This one value is reused for the combo, food and add-on price cells.
        int right = (w >> 1) - 15;
        ViewPrintGroup top = new ViewPrintGroup((byte) 3);
        top.add(newStringElement( "   品名", 0, this.normalFont));
        if (showPrice()) {

            top.add(newStringElement( "单价", 0, this.normalFont),
                    new PrintLayoutParams().setMargins(
                            right, 0, 0, 0));
        }
        // The header's 数量 sits at w / 4 * 3 with integer division first: 384 gives 288, while 382
        // gives 95 * 3 = 285. Food rows place their quantity at getNumOff() instead.
        top.add(newStringElement( "数量",  0, this.normalFont),
                new PrintLayoutParams().setMargins(
                        w / 4 * 3, 0, 0, 0));
        rtn.add(top);

        ViewPrintFont itemFont = getItemFont();
        ViewPrintGroup comboTop = new ViewPrintGroup((byte) 3);
        rtn.add(comboTop);

        // With no price cell after it, the combo name row uses group kind 1 instead of 4.
        ViewPrintGroup linearLayout = new ViewPrintGroup(
                showPrice() ? (byte) 4 : (byte) 1);
        linearLayout.add(newStringElement( "#", 16, itemFont));
        linearLayout.add(newVarStringElement( "%s", 16, 35, itemFont, "套餐名"));
        comboTop.add(linearLayout);
        if (showPrice()) {

            comboTop.add(newVarStringElement( "%.2f", 16, 36, itemFont, "单价"),
                    new PrintLayoutParams().setMargins(
                            right, 0, 0, 0));
        }

        ViewPrintGroup foodTop = new ViewPrintGroup((byte) 3);
        rtn.add(foodTop);
        ViewPrintGroup linearLayout2 = new ViewPrintGroup((byte) 4);
        linearLayout2.add(newVarStringElement( "%s", 0, 0, itemFont, "品名"));
        linearLayout2.add(newVarStringElement( "%s", 0, 1, itemFont, "赠退情况"));
        foodTop.add(linearLayout2);
        if (showPrice()) {

            foodTop.add(newVarStringElement( "%.2f", 17, 2, itemFont, "单价"),
                    new PrintLayoutParams().setMargins(
                            right, 0, 0, 0));
        }
        ViewPrintGroup linearLayout3 = new ViewPrintGroup();
        linearLayout3.add(newVarStringElement( "%.2f", 0, 4, itemFont, "数量"));
        linearLayout3.add(newVarStringElement( "%s", 0, 5, itemFont, "单位"));
        foodTop.add(linearLayout3, new PrintLayoutParams().setMargins(
                getNumOff(), 0, 0, 0));

        // Add-on rows are added as a nested model element (type 3) only when showFoodAddition()
        // returns true.
        if (showFoodAddition()) {
            ViewPrintElement billFoodAddTitle = new ViewPrintElement();
            billFoodAddTitle.setType((byte) 3);
            billFoodAddTitle.setModel(newBillFoodAdditionModel(right));
            rtn.add(billFoodAddTitle);
        }

        addSplit(rtn).setId(ID_SPLIT2);
        addLine(rtn, "备注", "%s",  9, 1, itemFont);
        addLine(rtn, "整单备注", "%s",10, 2, itemFont);
        addLine(rtn, "活动", "%s", 42, 31, itemFont);
        addLine(rtn, "送达时间", "%s", 40, 20, itemFont);
        // The finish code is printed both as a text line and as a barcode. Both are given field
        // 28, and the barcode's %sEND format appends END to the value.
        if (isShowQuickFinishCode()) {
            addLine(rtn, "划菜码", "%s", 28, 0, itemFont).setId(ID_FINISH_CODE);
            addBarCode(rtn, "%sEND", 28);
        }
    }

    @Override
    public void addTitle(ViewPrintGroup rtn) {
        ViewPrintGroup rtnValue = new ViewPrintGroup();
        rtnValue.add(newStringElement( is58? "点菜分单": "【点菜分单", 5, this.bigFont));
        rtnValue.add(newStringElement( is58? "加菜分单": "【加菜分单", 4, this.bigFont));
        rtnValue.add(newStringElement( is58? "叫起分单": "【叫起分单", 22, this.bigFont));
        rtnValue.add(newStringElement( "-", 6, this.bigFont));
        rtnValue.add(newVarStringElement( "%s", 6, 26, this.bigFont, "(外卖/外带)属性"));
        rtnValue.add(newStringElement( "(等叫)", 7, this.bigFont));
        rtnValue.add(newStringElement( is58? "": "】", 0, this.bigFont));
        rtn.add(rtnValue,new PrintLayoutParams(1));

        ViewPrintGroup linearLayout1 = new ViewPrintGroup();
        linearLayout1.add(newVarStringElement( "%s", 21, 39, this.bigFont, "取餐号"));
        linearLayout1.add(newVarStringElement( "%s",21, 26, this.bigFont, "外卖类型"));
        rtn.add(linearLayout1, new PrintLayoutParams(1));
        addBlank(rtn, 0);


        TableTitle.buildPreOrdain(this, rtn, 14, 31, 32).setId(ID_PREORDAIN);
        TableTitle.buildH5(this, rtn, 15, 29, 33,34);
        //头部
        TableTitle.buildTableTitle(this, rtn, 8, 9, 16,25,13,29);

        addLine(rtn, "订单号", "%s", 43, 32);

        // On 58 mm paper headcount and waiter print on separate lines; otherwise they share one
        // line. Either way the headcount line carries ID_PEOPLE_NUM.
        if(is58){
            addLine(rtn, "消费人数", "%d", 18).setId(ID_PEOPLE_NUM);
            addLine(rtn, "服务员", "%s", 14);
        }else{
            addLine(rtn, newStringElement( "消费人数：", 0, this.normalFont),
                    newVarStringElement( "%d", 0, 18, this.normalFont, "消费人数"),
                    newStringElement( "  服务员：", 0, this.normalFont),
                    newVarStringElement( "%s", 0, 14, this.normalFont, "服务员")).setId(ID_PEOPLE_NUM);
        }
        add58Line(rtn, "下单时间", "%s", 11).setId(ID_ORDER_TIME);
        if (isShowBillId()) {
            addLine(rtn,"账单号", "%s", 19).setId(ID_BILLID);
        }
        addSplit(rtn).setId(ID_SPLIT1);
    }


    private ViewPrintFont getItemFont() {
        return is58 ? ViewPrintFont.ITEM_FONT_58 : ViewPrintFont.ITEM_FONT;
    }

    /**
     * Price cells appear when mask 0x400 is set in option; the quick finish code below uses mask
     * 0x100.
     */
    private boolean showPrice() {
        return (this.option & 0x400L) > 0L;
    }

    public boolean isShowQuickFinishCode() {
        return  (this.option & 0x100L) > 0L;
    }

    @Override
    public long getDefaultOption() {
        return 68719476864L;
    }

    @Override
    public String getName() {
        return "点菜分单";
    }

    @Override
    public int getType() {
        return 6;
    }
}
