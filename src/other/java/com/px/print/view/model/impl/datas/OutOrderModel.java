/*
 * Builds the print layout template for a takeaway order receipt, placing every section in the
 * title group: restaurant name and heading, pickup number and type, payment and delivery requests,
 * times and platform order number, remark, activity and invoice, a repeated dish list, fees, a
 * repeated discount list, paid and receivable totals, customer contact and optional restaurant
 * details. Five option bits decide the optional parts, and is58 changes fonts, the money offset
 * and the separator for narrow paper. Two factory methods return nested list models whose row
 * templates reuse the numOff and valueOff column offsets read at the start of addTitle.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class OutOrderModel extends BasePrintModelBuilder {
    /**
     * Public ids tag the optional restaurant name, title and time lines and the platform order
     * number line so they can be located after building.
     */
    public static final int ID_RESTAURANT_NAME = 1000;
    public static final int ID_TITLE = 2000;
    public static final int ID_ORDER_TIME = 3000;
    public static final int ID_RECEIVE_TIME = 4000;
    public static final int ID_WEB_ORDER = 5000;

    @Override
    protected void addTitle(ViewPrintGroup title){
        // Offsets are read once and reused in every row so amounts line up; on 58 paper the money
        // column starts 20 units further left, so a valueOff of 200 gives moneyOff 180.
        int numOff = getNumOff();
        int valueOff = getValueOff();
        int moneyOff = valueOff;
        if (is58){
            moneyOff -= 20;
        }
        ViewPrintElement elem2;
        // The blank spacer is added only together with the restaurant name.
        if(showHotelName()){
            elem2 = newVarStringElement("%s",0,0,bigFont,"餐厅名称").setSelfId(ID_RESTAURANT_NAME);
            title.add(elem2,new PrintLayoutParams(1));/*餐厅名称*/

            addBlank(title,30);
        }
        if(showTitle()) {
            ViewPrintGroup elem = new ViewPrintGroup();
            elem.setId(ID_TITLE);
            // On 58 paper the heading uses elemebigFont instead of bigFont.
            elem.add(newStringElement("外卖单", 0, is58 ? elemebigFont : bigFont));/*外卖单*/
            title.add(elem,new PrintLayoutParams(1));
        }
        {
            ViewPrintGroup elem3 = new ViewPrintGroup();
            elem3.add(newVarStringElement("%s",0,21,bigFont,"取餐号"));/*取餐号*/
            elem3.add(newVarStringElement("%s",0,1,bigFont,"外卖类型"));/*外卖类型*/
            title.add(elem3,new PrintLayoutParams(1));
        }
        addSplit(title);
        {
            elem2 = newVarStringElement("%s",0,11,bigFont,"付款方式");
            title.add(elem2,new PrintLayoutParams(1));/*付款方式*/
        }
        {
            elem2 = newVarStringElement("%s",0,2,bigFont,"送达要求");
            title.add(elem2,new PrintLayoutParams(1));/*送达要求*/
        }
        addSplit(title);
        if (showOrderTime()){
            add58Line(title,"订餐时间","%s",12)
                    .setId(ID_ORDER_TIME);/*订餐时间*/
            
        }
        if (showReceiveTime()){
            add58Line(title,"接单时间","%s",14)
                    .setId(ID_RECEIVE_TIME);/*接单时间*/
        }
        // Always printed, in bold normal font, with a half-width colon on 58 paper and a
        // full-width one otherwise, and tagged with ID_WEB_ORDER although it is not optional.
        addLine(title,"平台订单号","%s",24,0,ViewPrintFont.BOLD_NORMAL_FONT, is58 ? ":" : "：",ID_WEB_ORDER);/*平台订单号*/
        addSplit(title);
        {
            ViewPrintGroup elem = new ViewPrintGroup();
            elem.add(newStringElement("备注：",1,bigFont));
            elem.add(newVarStringElement("%s",1,6,bigFont,"备注"));/*备注*/
            title.add(elem);
        }
        {
            addLine(title,"活动","%s",23,7,bigFont);/*活动*/
        }
        {
            addLine(title,"发票","%s",22,6,bigFont);/*发票*/
        }
        addSplit(title,8);
        {
            elem2 = new ViewPrintElement();
            elem2.setType((byte) 3);
            elem2.setModel(getOutOrderSubFoodModel(numOff,valueOff));/*子菜*/
            title.add(elem2);
        }
        addSplit(title);
        {
            // Each fee row puts its label at the left and the amount with "元" at numOff; delivery
            // fee and box fee use conditions 2 and 3 and value slots 15 and 16.
            ViewPrintGroup elem3 = new ViewPrintGroup((byte) 3);
            title.add(elem3);
            elem3.add(newStringElement("配送费:",2,normalFont));
            ViewPrintGroup elem4 = new ViewPrintGroup();
            elem3.add(elem4,new PrintLayoutParams().setMargins(numOff,0,0,0));
            elem4.add(newVarStringElement("%.2f",2,15,normalFont,"配送费"));//15//配送费
            elem4.add(newStringElement("元",2,normalFont));
        }
        {
            ViewPrintGroup elem3 = new ViewPrintGroup((byte) 3);
            title.add(elem3);
            elem3.add(newStringElement("餐盒费:",3,normalFont));
            ViewPrintGroup elem4 = new ViewPrintGroup();
            elem3.add(elem4,new PrintLayoutParams().setMargins(numOff,0,0,0));
            elem4.add(newVarStringElement("%.2f",3,16,normalFont,"餐盒费"));
            elem4.add(newStringElement("元",3,normalFont));
        }
        title.add(newLine(normalFont));
        {
            elem2 = new ViewPrintElement();
            elem2.setType((byte) 3);
            elem2.setModel(getDiscountModel(valueOff));/*优惠*/
            title.add(elem2);
        }
        addSplit(title,9);
        {
            // Both totals share this one custom font for the amount while labels keep the normal
            // font; the amount group sits at moneyOff.
            ViewPrintFont font = new ViewPrintFont(1,18,0);
            {
                ViewPrintGroup elem3 = new ViewPrintGroup((byte) 3);
                ViewPrintGroup groups = new ViewPrintGroup();
                groups.add(newStringElement("已在线支付:",4,normalFont));
                ViewPrintGroup groupm = new ViewPrintGroup();
                groupm.add(newVarStringElement("%.2f",4,17,font,"在线支付金额"));
                groupm.add(newStringElement("元",4,font));
                elem3.add(groups, new PrintLayoutParams(80));
                elem3.add(groupm, new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
                title.add(elem3);
            }
            {
                ViewPrintGroup elem3 = new ViewPrintGroup((byte) 3);
                ViewPrintGroup groups = new ViewPrintGroup();
                groups.add(newStringElement("应收款:",5,normalFont));
                ViewPrintGroup groupm = new ViewPrintGroup();
                groupm.add(newVarStringElement("%.2f",5,7,font,"应收款"));
                groupm.add(newStringElement("元",5,font));
                elem3.add(groups, new PrintLayoutParams(80));
                elem3.add(groupm, new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
                title.add(elem3);
            }
        }
        addSplit(title);
        {
            title.add(newVarStringElement("%s",0,5,bigFont,"送餐地址"));/*送餐地址*/
        }
        {
            title.add(newVarStringElement("%s",0,4,bigFont,"点餐手机号码"));/*点餐手机号码*/
        }
        {
            title.add(newVarStringElement("%s",0,3,bigFont,"点餐人姓名"));/*点餐人姓名*/
        }
        // Restaurant details close the receipt only when bit 0x8_0000 is set, each line built with
        // the same layout params as the centred title lines.
        if (showHotelInfo()){
            addSplit(title);
            {
                title.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"),
                        new PrintLayoutParams(1));/*餐厅名称*/
            }
            {
                title.add(newVarStringElement("%s", 0, 9, normalFont, "餐厅地址"),
                        new PrintLayoutParams(1));/*地址*/
            }
            {
                title.add(newVarStringElement("%s", 0, 10, normalFont, "餐厅电话"),
                        new PrintLayoutParams(1));/*电话*/
            }
        }
    }

    /**
     * Dish row template repeated per dish: name, then "X" and quantity at valueOff, then the total
     * with "元" at numOff, the same offset the fee amounts use. Unlike the discount factory it is
     * public, so callers can build the dish list alone.
     */
    public ViewPrintModel getOutOrderSubFoodModel(int numOff,int valueOff){
        {
            ViewPrintModel orderSubFoodGroup = new ViewPrintModel();
            orderSubFoodGroup.setName("单菜");
            orderSubFoodGroup.setType(18);
            ViewPrintData layout = orderSubFoodGroup.getLayout();
            layout.setLayout(true);
            layout.setLayoutParams(new PrintLayoutParams(-1,
                    -2));
            ViewPrintGroup group = new ViewPrintGroup((byte) 2);
            layout.setGroup(group);
            ViewPrintGroup elem3;
            ViewPrintGroup elem4;
            {
                elem3 = new ViewPrintGroup((byte) 3);
                group.add(elem3);
                elem4 = new ViewPrintGroup((byte) 4);
                elem4.add(newVarStringElement("%s",0,0,normalFont,"品名"));/*品名*/
                elem3.add(elem4);
                elem4 = new ViewPrintGroup();
                elem4.add(newStringElement("X",0,normalFont));
                elem4.add(newVarStringElement("%.2f",0,4,normalFont,"数量"));/*数量*/
                elem3.add(elem4,new PrintLayoutParams().setMargins(valueOff,0,0,0));
                elem4 = new ViewPrintGroup();
                elem4.add(newVarStringElement("%.2f",0,6,normalFont,"总额"));/*总额*/
                elem4.add(newStringElement("元",0,normalFont));
                elem3.add(elem4,new PrintLayoutParams().setMargins(numOff,0,0,0));
            }
            return orderSubFoodGroup;
        }
    }

    /**
     * Discount row template repeated per discount: name and colon, then the amount with "元" at
     * getNumOff(), reading value slots 0 and 1 under condition 0.
     */
    private ViewPrintModel getDiscountModel(int valueOff){
        ViewPrintModel modelDiscount = new ViewPrintModel();
        modelDiscount.setName("优惠");
        modelDiscount.setType(19);
        ViewPrintData layout = modelDiscount.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                -2));
        {
            ViewPrintGroup group = new ViewPrintGroup((byte) 2);
            layout.setGroup(group);
            ViewPrintGroup elem3;
            ViewPrintGroup elem4;
            {
                elem3 = new ViewPrintGroup((byte) 3);
                group.add(elem3);

                elem4 = new ViewPrintGroup((byte) 4);
                elem3.add(elem4);
                elem4.add(newVarStringElement("%s",0,0,normalFont,"优惠名称"));//0
                elem4.add(newStringElement(":",0,normalFont));
                elem4 = new ViewPrintGroup();
                elem4.add(newVarStringElement("%.2f",0,1,normalFont,"优惠金额"));//1
                elem4.add(newStringElement("元",0,normalFont));
                elem3.add(elem4,new PrintLayoutParams().setMargins(getNumOff(),0,0,0));
            }
        }
        return modelDiscount;
    }

    /**
     * Each check tests one bit of option; "> 0" holds exactly when that bit is set.
     */
    private boolean showHotelName(){
        return (option & 0X8000L) > 0;
    }

    private boolean showTitle(){
        return (option & 0X1_0000L) > 0;
    }

    private boolean showOrderTime(){
        return (option & 0X2_0000L) > 0;
    }

    private boolean showReceiveTime(){
        return (option & 0X4_0000L) > 0;
    }

    private boolean showHotelInfo(){
        return (option & 0X8_0000L) > 0;
    }

    @Override
    public long getDefaultOption(){
        // 0xF_8000 is the union of the five bits tested above, 0x8000 through 0x8_0000, so
        // restaurant name, title, order time, receive time and restaurant details all show by
        // default.
        return 0X000F_8000L;
    }

    @Override
    protected String getName() {
        return "外卖单";
    }

    @Override
    protected int getType() {
        return 39;
    }
}
