/*
 * Builds the print layout template for a whole-order dish ticket: a title, a header block of order
 * fields, a column heading, then nested list models for combos and single dishes, and closing
 * remark, activity and delivery-time lines. The inherited option bitmask decides which header
 * lines and the price column appear, and is58 switches fonts and brackets for narrow paper. Each
 * private factory returns a ViewPrintModel whose layout group holds one row template. The
 * single-dish factory is reused for plain dishes, dishes grouped by category and dishes inside a
 * combo, with a flag and level changing which parts it adds.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class MergeOrderFoodModel extends BasePrintModelBuilder {
    /**
     * Public ids let other code find the people-count, order-time and bill-number lines; each is
     * attached only when its option bit causes that line to be built.
     */
    public static final int ID_PEOPLE_NUM = 1000;
    public static final int ID_ORDER_TIME = 2000;
    public static final int ID_BILL_NUM = 3000;
    /**
     * Because this stays true, addBody always adds the combo list ahead of the single-dish list.
     */
    private static final boolean SHOW_COMBO_GROUP = true;

    @Override
    public long getDefaultOption(){
        // Sets bits 0x20_0000, 0x40_0000 and 0x80_0000, so bill number, people count and order
        // time show by default; bit 0x400 is clear, so prices stay hidden until the option
        // changes.
        return 0X10_00E0_0002L;
    }

    private boolean showBill(){
        // Each show check masks one bit of option; since every mask is positive, "> 0" holds
        // exactly when that bit is set.
        return (option & 0X0020_0000L) > 0;
    }

    private boolean showPeople(){
        return (option & 0X0040_0000L) > 0;
    }

    private boolean showTime(){
        return (option & 0X0080_0000L) > 0;
    }

    private boolean showPrice(){
        return (option & 0X0400L) > 0;
    }

    @Override
    protected String getName() {
        return "点菜整单";
    }

    @Override
    protected int getType() {
        return 5;
    }

    @Override
    protected void addBody(ViewPrintGroup body){
        ViewPrintGroup modeElem = new ViewPrintGroup();
        modeElem.add(newVarStringElement("%s",42,
                                         60,bigFont,"取餐号"));
        modeElem.add(newVarStringElement("%s",45,
                                         39,bigFont,"外卖类型"));
        body.add(modeElem,new PrintLayoutParams(1));
        // Column offsets come from the paper width: prices start at half the width less 15 and the
        // quantity heading at three quarters, so a width of 384 gives w1 = 96, w2 = 177 and the
        // quantity heading at 288.
        int width = getWidth();
        int w1 = width / 4;
        int w2 = w1 * 2 - 15;
        TableTitle.buildPreOrdain(this,body,31,47,48);
        TableTitle.buildH5(this,body,32,42,49,50);
        TableTitle.buildTableTitle(this,body,20,21,3,36,27,42);
        addLine(body,"订单号","%s",63,44);
        // Optional header lines are guarded by their option bits, so a disabled line is never
        // built and its id is never assigned.
        if(showPeople()){
            addLine(body,"人数","%d",5)
                    .setId(ID_PEOPLE_NUM);
        }
        if(showTime()) {
            add58Line(body, "下单时间", "%s", 12)
                    .setId(ID_ORDER_TIME);
        }
        if(showBill()){
            addLine(body,"账 单 号","%s",9)
                    .setId(ID_BILL_NUM);
        }
        addLine(body,"服 务 员","%s",7);/*服务员*/
        addSplit(body);
        ViewPrintGroup group;
        // The price heading uses margin w2, the same value passed as valueOff to every row model,
        // so price values sit under it.
        group = new ViewPrintGroup((byte)3);
        group.add(newStringElement("   品名",0,normalFont));
        if(showPrice()){
            group.add(newStringElement("单价",0,normalFont),
                    new PrintLayoutParams().setMargins(w2,0,0,0));
        }
        group.add(newStringElement("数量",0,normalFont),
                new PrintLayoutParams().setMargins(w1 * 3,0,0,0));
        body.add(group);
        addSplit(body);
        if(SHOW_COMBO_GROUP){
            ViewPrintElement elem6 = new ViewPrintElement();
            elem6.setType((byte) 3);
            elem6.setModel(newOrderComboFoodModel(6,w2));
            body.add(elem6);
        }
        {
            ViewPrintElement elem6 = new ViewPrintElement();
            elem6.setType((byte) 3);
            // When split by type, single dishes are wrapped in a per-category model that prints a
            // category heading first; otherwise the plain list is used. Both paths use level 6, so
            // each dish gets the remark line built for condition 6.
            if(isSplitByType()){
                elem6.setModel(newTypeBillSingleFoodModel(6,w2));/*整单单菜*/
            }else {
                elem6.setModel(newBillSingleFoodModel(6,false, w2));/*整单单菜*/
            }
            body.add(elem6);
        }
        ViewPrintFont itemFont = is58 ? getSmallItemFont() : bigFont;
        {
            addLine(body,"备注","%s",22,9,itemFont);/*单注*/
        }
        {
            addLine(body,"活动","%s",62,43,itemFont);/*活动*/
        }
        {
            addLine(body,"送达时间","%s",61,41,itemFont);
        }
    }

    /**
     * Each repetition prints the bracketed category name, a line, the dishes and a virtual split.
     * The category parts use fixed condition 2 whatever level is passed; only the nested dish list
     * receives level.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int level,int valueOff){
        ViewPrintModel typeBillGroup = new ViewPrintModel();
        typeBillGroup.setName("分类单菜");
        typeBillGroup.setType(28);
        ViewPrintData layout = typeBillGroup.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);

        layout.setGroup(group);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                                                     -2));
        int condition = 2;
        /*分类*/
        group.add(getTypeGroup(condition), new PrintLayoutParams(1));
        group.add(newLine(normalFont,condition));/*线*/
        ViewPrintElement elem5 = new ViewPrintElement();
        elem5.setType((byte) 3);
        elem5.setModel(newBillSingleFoodModel(level,false, valueOff));/*整单单菜*/
        group.add(elem5);
        addVirtualSplit(group,condition);
        return typeBillGroup;
    }

    /**
     * All three parts of "(name)" share the caller's condition and bold font, and the group gets
     * id 20000; it is protected so a subclass can replace it.
     */
    protected ViewPrintGroup getTypeGroup(int condition){
        ViewPrintGroup group = new ViewPrintGroup();
        group.add(newStringElement("(",condition,boldNormalFont));
        group.add(newVarStringElement("%s",condition,0,boldNormalFont,"菜类名称"));
        group.add(newStringElement(")",condition,boldNormalFont));
        group.setId(20000);
        return group;
    }

    @Override
    protected void addTitle(ViewPrintGroup title){
        // Holds two alternative titles, whole order and added dishes, each with its own condition,
        // followed by a dash and the takeaway type sharing condition 19; on 58 paper the opening
        // brackets are dropped and the closing one becomes an empty string.
        ViewPrintGroup groupTitle = new ViewPrintGroup();
        groupTitle.add(newStringElement(is58 ? "点菜整单" : "【点菜整单",17,bigFont));/*点菜整单*/
        groupTitle.add(newStringElement(is58 ? "加菜整单" : "【加菜整单",16,bigFont));/*加菜整单*/
        groupTitle.add(newStringElement("-",19,bigFont));
        groupTitle.add(newVarStringElement("%s",19,39,bigFont,"外卖类型"));/*外卖类型*/
        groupTitle.add(newStringElement(is58 ? "" : "】",0,bigFont));
        title.add(groupTitle,new PrintLayoutParams(1));
    }

    /**
     * Combo row template: a header with "#", combo name, gift or return state, optional price at
     * valueOff and quantity with unit at getNumOff(), then a nested model for the dish groups
     * inside the combo, then a virtual split. The level becomes the condition of the header texts
     * and of the nested element.
     */
    private ViewPrintModel newOrderComboFoodModel(int level,int valueOff){
        ViewPrintModel orderFoodGroup = new ViewPrintModel();
        orderFoodGroup.setName("套餐");
        orderFoodGroup.setType(30);
        ViewPrintData layout = orderFoodGroup.getLayout();
        layout.setLayout(true);
        int condition = level;
        ViewPrintGroup group = new ViewPrintGroup((byte)2);/*整单套餐*/
        layout.setGroup(group);
        ViewPrintFont viewPrintFont = is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : bigFont;
        ViewPrintGroup elemGroup = new ViewPrintGroup((byte) 3);
        group.add(elemGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                                                     -2));
        ViewPrintElement elem3;
        ViewPrintGroup elem4;
        elem4 = new ViewPrintGroup((byte) 4);
        elem4.add(newStringElement("#",condition,viewPrintFont));
        elem4.add(newVarStringElement("%s",condition,0,
                viewPrintFont,"套餐名"));
        elem4.add(newVarStringElement("%s",condition,1,
                viewPrintFont,"赠退情况"));
        elemGroup.add(elem4);
        if(showPrice()){
            // The combo price is placed at valueOff, in line with the price heading and single dishes.
            elemGroup.add(newVarStringElement("%.2f",condition,2,
                                    viewPrintFont,"单价"),    /*单价*/
                    new PrintLayoutParams().setMargins(valueOff,0,0,0));
        }
        elem4 = new ViewPrintGroup();
        elem4.add(newVarStringElement("%.2f",0,4,viewPrintFont,"数量"));
        elem4.add(newVarStringElement("%s",0,5,viewPrintFont,"单位"));
        elemGroup.add(elem4,new PrintLayoutParams().setMargins(getNumOff(),0,0,0));
        /*套餐组*/
        elem3 = new ViewPrintElement();
        elem3.setType((byte) 3);
        elem3.setModel(newComboGroupModel(condition,valueOff));/*菜组*/
        elem3.setCondition(condition);
        group.add(elem3);
        addVirtualSplit(group,condition);
        return orderFoodGroup;
    }

    private ViewPrintFont getSmallItemFont(){
        return is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT;
    }

    /**
     * Single-dish row template reused as the plain list (level 6), inside the category model, and
     * inside combo groups (level 0, isComboFood true). A combo member gets a " ." prefix and drops
     * its own price and addition sublist. Only levels 0 and 6 add a remark line, passing 1 at
     * level 0 and 8 at level 6; any other level gets none.
     */
    private ViewPrintModel newBillSingleFoodModel(int level,boolean isComboFood
            ,int valueOff){
        ViewPrintModel billSingleFoodGroup = new ViewPrintModel();
        billSingleFoodGroup.setName("单菜");
        billSingleFoodGroup.setType(18);
        ViewPrintData layout = billSingleFoodGroup.getLayout();
        layout.setLayout(true);
        int condition = level;
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        boolean comboFood = isComboFood;
        ViewPrintFont viewPrintFont = is58 ? getSmallItemFont() : bigFont;
        ViewPrintGroup elemGroup = new ViewPrintGroup((byte) 3);
        group.add(elemGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                                                     -2));
        ViewPrintGroup elem4;
        elem4 = new ViewPrintGroup((byte) 4);
        if (comboFood) {
            elem4.add(newStringElement(" .", 0, viewPrintFont));
        }
        elem4.add(newVarStringElement("%s",condition,0,viewPrintFont,
                "品名"));/*品名*/
        elem4.add(newVarStringElement("%s",condition,1,
                viewPrintFont,"赠退情况"));
        elem4.add(newVarStringElement("%s",condition,15,
                viewPrintFont,"等叫情况"));/*等叫情况*/
        elemGroup.add(elem4);
        // Price appears only for a non-combo row with bit 0x400 set, placed at valueOff under the
        // price heading.
        if(!comboFood && showPrice()){
            elemGroup.add(newVarStringElement("%.2f",condition,2,viewPrintFont,
                                    "单价"),    /*单价*/
                    new PrintLayoutParams().setMargins(valueOff,0,0,0));
        }
        elem4 = new ViewPrintGroup();
        elem4.add(newVarStringElement("%.2f",condition,4,viewPrintFont,"数量"));
        elem4.add(newVarStringElement("%s",condition,5,viewPrintFont,"单位"));
        elemGroup.add(elem4,new PrintLayoutParams().setMargins(getNumOff(),0,0,0));
        // The addition sublist is nested inside the dish row's group, so additions print directly
        // under their dish.
        if (!comboFood && showFoodAddition()) {
            ViewPrintElement foodAddition = new ViewPrintElement();
            foodAddition.setType((byte) 3);
            foodAddition.setModel(newBillFoodAdditionModel(valueOff,condition));
            group.add(foodAddition);
        }
        if (condition == 0) {
            addLine(group, "备注", "%s", 9, 1,
                    viewPrintFont);/*单注*/
        } else if (condition == 6) {
            addLine(group, "备注", "%s", 9, 8,
                    viewPrintFont);/*单注*/
        }
        return billSingleFoodGroup;
    }

    /**
     * Addition row template: a " └" marker and name, optional price at valueOff and quantity at
     * getNumOff(), all in normal font under the dish row's condition. It reads price from slot 1
     * and quantity from slot 3, not the 2 and 4 a dish row uses.
     */
    private ViewPrintModel newBillFoodAdditionModel(int valueOff,int condition){
        ViewPrintModel billFoodAdditionGroup = new ViewPrintModel();
        billFoodAdditionGroup.setName("加料");
        billFoodAdditionGroup.setType(59);
        ViewPrintData layout = billFoodAdditionGroup.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        ViewPrintFont viewPrintFont = normalFont;
        ViewPrintGroup elemGroup = new ViewPrintGroup((byte)3);
        group.add(elemGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                -2));
        ViewPrintGroup elem4;
        elem4 = new ViewPrintGroup((byte) 4);
        elem4.add(newStringElement(" \u2514",condition,viewPrintFont));
        elem4.add(newVarStringElement("%s",condition,0,viewPrintFont,
                "品名"));/*品名*/
        elemGroup.add(elem4);
        if(showPrice()) {
            elemGroup.add(newVarStringElement("%.2f", condition, 1,
                    viewPrintFont, "单价"),    /*单价*/
                    new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        }
        elemGroup.add(newVarStringElement("%.2f", condition, 3,
                viewPrintFont, "数量"),
                new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        return billFoodAdditionGroup;
    }

    /**
     * Prints the group name in the small item font under condition 1, then member dishes built at
     * level 0 in combo mode, so each member gets the " ." prefix and the level-0 remark line; the
     * nesting element takes the combo's level as its condition.
     */
    private ViewPrintModel newComboGroupModel(int level,int valueOff){
        ViewPrintModel comboGroup = new ViewPrintModel();
        comboGroup.setName("套餐内菜品组");
        comboGroup.setType(54);
        ViewPrintData layout = comboGroup.getLayout();
        layout.setLayoutParams(new PrintLayoutParams(-1,
                                                     -2));
        int condition = level;
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        group.add(newVarStringElement("%s",1,0,getSmallItemFont(),"套餐组名"),
                new PrintLayoutParams(1));
        ViewPrintElement elem3 = new ViewPrintElement();
        elem3.setType((byte) 3);
        elem3.setModel(newBillSingleFoodModel(0,true, valueOff));
        elem3.setCondition(condition);
        group.add(elem3);
        return comboGroup;
    }
}
