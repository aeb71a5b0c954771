/*
 * Builds the print layout tree for a takeaway order ticket: addTitle appends header, order info, a
 * nested food sub-model, fee rows, a nested discount sub-model, payment totals, delivery contact
 * and an optional restaurant footer, in that order, into the column group it receives. Each nested
 * part is its own ViewPrintModel with a full-width layout and a column group of rows, wrapped in a
 * type-3 ViewPrintElement. Which optional blocks appear depends on bits of the inherited option
 * field. Column positions come from getNumOff and getValueOff, and some are shifted left when is58
 * is set.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 外卖单
 */
public class OutOrderModel extends BasePrintModelBuilder {
    /**
     * Ids that addTitle attaches to the restaurant name, title, order time, receive time and
     * platform order number rows, so those rows carry fixed identifiers in the built tree.
     */
    public static final int ID_RESTAURANT_NAME = 1000;
    public static final int ID_TITLE = 2000;
    public static final int ID_ORDER_TIME = 3000;
    public static final int ID_RECEIVE_TIME = 4000;
    public static final int ID_WEB_ORDER = 5000;

    /**
     * Builds the discount sub-model as one row. The row holds a name followed by a colon, then an
     * amount formatted to two decimals with the yuan unit. The amount group is offset from the
     * name by getNumOff().
     */
    private ViewPrintModel getDiscountModel(int valueOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("优惠");
        model.setType(19);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup col = new ViewPrintGroup((byte) 2);
        data.setGroup(col);
        ViewPrintGroup tbrow = new ViewPrintGroup((byte) 3);
        ViewPrintGroup item = new ViewPrintGroup((byte) 4);
        tbrow.add(item);
        item.add(newVarStringElement("%s", 0, 0, normalFont, "优惠名称"));
        item.add(newStringElement(":", 0, normalFont));


        item = new ViewPrintGroup();
        item.add(newVarStringElement("%.2f", 0, 1, normalFont, "优惠金额"));
        item.add(newStringElement("元", 0, normalFont));
        tbrow.add(item, new PrintLayoutParams().setMargins(getNumOff(), 0, 0, 0));
        col.add(tbrow);
        return model;
    }

    /**
     * Builds the per-dish sub-model as one row holding name, quantity and total. The quantity is
     * offset by valueOff and the total group by numOff.
     */
    private ViewPrintModel getOutOrderPocketFoodModel(int numOff, int valueOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup col = new ViewPrintGroup((byte) 2);
        data.setGroup(col);
        ViewPrintGroup tbrow = new ViewPrintGroup((byte) 3);
        col.add(tbrow);
        ViewPrintGroup item = new ViewPrintGroup((byte) 4);
        item.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        tbrow.add(item);
        // On 58 paper the quantity column moves 23 units left. For example, a valueOff of 200
        // becomes 177. The shift applies only inside this row, because valueOff is a local copy.
        valueOff = is58 ? valueOff - 23 : valueOff;
        tbrow.add(newVarStringElement("%s", 0, 4, normalFont, "数量"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        item = new ViewPrintGroup();
        item.add(newVarStringElement("%.2f", 0, 6, normalFont, "总额"));
        item.add(newStringElement("元", 0, normalFont));
        tbrow.add(item, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        return model;
    }

    /**
     * Builds a one-row sub-model of the requested type that holds a single big-font variable
     * string. addTitle uses it with type 21.
     */
    private ViewPrintModel getSubModel(int model_type) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("子项");
        model.setType(model_type);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup col = new ViewPrintGroup((byte) 2);
        data.setGroup(col);
        ViewPrintGroup tbrow = new ViewPrintGroup((byte) 3);
        tbrow.add(newVarStringElement("%s", 1, 0, bigFont, "虚拟号码"));
        col.add(tbrow);
        return model;
    }

    /**
     * Wraps the sub-model in a type-3 element, appends it to col and returns it, so the caller
     * does not have to add it again.
     */
    private ViewPrintElement getSubViewPrintElement(ViewPrintGroup col, int model_type) {
        ViewPrintElement el = new ViewPrintElement();
        el.setType((byte) 3);
        el.setModel(getSubModel(model_type));
        col.add(el);
        return el;
    }

    /**
     * Each show* test checks one bit of option, and a set bit means its block is printed.
     */
    private boolean showHotelInfo() {
        return (option & 0x80000L) > 0L;
    }

    private boolean showHotelName() {
        return (option & 0x8000L) > 0L;
    }

    private boolean showOrderTime() {
        return (option & 0x20000L) > 0L;
    }

    private boolean showReceiveTime() {
        return (option & 0x40000L) > 0L;
    }

    private boolean showTitle() {
        return (option & 0x10000L) > 0L;
    }

    @Override
    public String getName() {
        return "外卖单";
    }

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public long getDefaultOption() {
        // 1015808 is 0xF8000, which sets bits 0x8000, 0x10000, 0x20000, 0x40000 and 0x80000. By
        // default the restaurant name, title, order time, receive time and restaurant footer are
        // therefore all shown.
        return 1015808L;
    }

    @Override
    public void addTitle(ViewPrintGroup col) {
        int numOff = getNumOff();
        int valueOff = getValueOff();
        // payOff places the paid and receivable amounts. On 58 paper it sits 20 units left of
        // valueOff, so a valueOff of 200 gives a payOff of 180.
        int payOff = valueOff;
        if (is58) {
            payOff -= 20;
        }
        if (showHotelName()) {
            col.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称").setSelfId(ID_RESTAURANT_NAME), new PrintLayoutParams(1));
            addBlank(col, 30);
        }
        if (showTitle()) {
            ViewPrintGroup txt_col = new ViewPrintGroup();
            txt_col.setId(ID_TITLE);
            txt_col.add(newStringElement("外卖单", 0, is58 ? elemebigFont : bigFont));
            col.add(txt_col, new PrintLayoutParams(1));
        }
        // Serial number and platform share one line. This line and the payment and delivery lines
        // below it are added whatever the option bits are.
        ViewPrintGroup txt_col = new ViewPrintGroup();
        txt_col.add(newVarStringElement("%s", 0, 21, bigFont, "流水号"));
        txt_col.add(newVarStringElement("%s", 0, 1, bigFont, "平台"));
        col.add(txt_col, new PrintLayoutParams(1));
        addSplit(col);
        col.add(newVarStringElement("%s", 0, 11, bigFont, "付款方式"), new PrintLayoutParams(1));
        col.add(newVarStringElement("%s", 0, 2, bigFont, "送达要求"), new PrintLayoutParams(1));
        addSplit(col);
        if (showOrderTime()) {
            add58Line(col, "下单时间", "%s", 12).setId(ID_ORDER_TIME);
        }
        if (showReceiveTime()) {
            add58Line(col, "接单时间", "%s", 14).setId(ID_RECEIVE_TIME);
        }
        // The separator is a half-width colon on 58 paper and a full-width colon otherwise.
        addLine(col, "平台订单号", "%s", 24, 0, ViewPrintFont.BOLD_NORMAL_FONT, is58 ? ":" : "：", ID_WEB_ORDER);
        addSplit(col);
        ViewPrintGroup remark = new ViewPrintGroup();
        remark.add(newStringElement("备注：", 1, bigFont));
        remark.add(newVarStringElement("%s", 1, 6, bigFont, "备注"));
        col.add(remark);
        addLine(col, "赠品", "%s", 23, 7, bigFont);
        addLine(col, "发票", "%s", 22, 6, bigFont);
        addLine(col, "      税号", "%s", 26, 11, bigFont);


        // The food list is nested as a sub-model. It receives the unadjusted valueOff, and the
        // pocket dish row applies its own 58 shift.
        ViewPrintElement el = new ViewPrintElement();
        el.setType((byte) 3);
        el.setModel(getOutOrderSubFoodModel(numOff, valueOff));
        col.add(el);

        addSplit(col);


        // Fee rows keep the label first and place the amount-plus-unit group at the numOff margin,
        // so the amounts align with the dish totals.
        ViewPrintGroup row = new ViewPrintGroup((byte) 3);
        col.add(row);
        row.add(newStringElement("配送费:", 2, normalFont));
        ViewPrintGroup item_col = new ViewPrintGroup();
        row.add(item_col, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        item_col.add(newVarStringElement("%.2f", 2, 15, normalFont, "配送费"));
        item_col.add(newStringElement("元", 2, normalFont));
        row = new ViewPrintGroup((byte) 3);
        col.add(row);
        row.add(newStringElement("餐盒费:", 3, normalFont));
        item_col = new ViewPrintGroup();
        row.add(item_col, new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        item_col.add(newVarStringElement("%s", 3, 16, normalFont, "餐盒费"));
        item_col.add(newStringElement("元", 3, normalFont));
        col.add(newLine(normalFont));
        //==============优惠=================================================
        ViewPrintElement Discount = new ViewPrintElement();
        Discount.setType((byte) 3);
        Discount.setModel(getDiscountModel(valueOff));
        col.add(Discount);
        addSplit(col, 9);
        // Paid and receivable amounts use a separate larger font. Their labels get a fixed 80
        // layout value and their amounts the payOff margin.
        ViewPrintFont font_conpon = new ViewPrintFont(1, 18, 0);
        row = new ViewPrintGroup((byte) 3);
        col.add(row);
        ViewPrintGroup item_col_left = new ViewPrintGroup();
        item_col_left.add(newStringElement("已在线支付:", 4, normalFont));
        ViewPrintGroup item_col_right = new ViewPrintGroup();
        item_col_right.add(newVarStringElement("%.2f", 4, 17, font_conpon, "在线支付金额"));
        item_col_right.add(newStringElement("元", 4, font_conpon));
        row.add(item_col_left, new PrintLayoutParams(80));
        row.add(item_col_right, new PrintLayoutParams().setMargins(payOff, 0, 0, 0));
        row = new ViewPrintGroup((byte) 3);
        col.add(row);
        item_col_left = new ViewPrintGroup();
        item_col_left.add(newStringElement("应收款:", 5, normalFont));
        item_col_right = new ViewPrintGroup();
        item_col_right.add(newVarStringElement("%.2f", 5, 7, font_conpon, "应收款"));
        item_col_right.add(newStringElement("元", 5, font_conpon));
        row.add(item_col_left, new PrintLayoutParams(80));
        row.add(item_col_right, new PrintLayoutParams().setMargins(payOff, 0, 0, 0));
        addSplit(col);
        col.add(newVarStringElement("%s", 0, 5, bigFont, "送餐地址"));
        //==========电话============================================================

        ViewPrintGroup item_hor = new ViewPrintGroup();
        col.add(item_hor);
        item_hor.add(newStringElement("顾客号码：", 0, bigFont));
        ViewPrintGroup item_c = new ViewPrintGroup();
        item_hor.add(item_c);
        item_c.add(newVarStringElement("%s", 0, 4, bigFont, "点餐手机号码"));
        // The type-21 sub-model is appended directly after the customer phone group.
        getSubViewPrintElement(col, 21);

        col.add(newVarStringElement("%s", 0, 3, bigFont, "联系人"));
        // The restaurant footer prints only when bit 0x80000 is set. It repeats the restaurant
        // name in the normal font, then gives the address and phone.
        if (showHotelInfo()) {
            addSplit(col);
            col.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"), new PrintLayoutParams(1));
            col.add(newVarStringElement("%s", 0, 9, normalFont, "餐厅地址"), new PrintLayoutParams(1));
            col.add(newVarStringElement("%s", 0, 10, normalFont, "餐厅电话"), new PrintLayoutParams(1));
        }
    }

    /**
     * Builds the pocket sub-model: a pocket-name line followed by the nested per-dish sub-model.
     * The numOff and valueOff it receives are passed through to the per-dish row.
     */
    public ViewPrintModel getOutOrderSubFoodModel(int numOff, int valueOff) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("口袋菜");
        model.setType(20);
        ViewPrintData data = model.getLayout();
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup col = new ViewPrintGroup((byte) 2);
        data.setGroup(col);
        new ViewPrintGroup((byte) 1);
        col.add(newVarStringElement("%s", 0, 0, normalFont, "口袋"), new PrintLayoutParams(1));
        ViewPrintElement el = new ViewPrintElement();
        el.setType((byte) 3);
        el.setModel(getOutOrderPocketFoodModel(numOff, valueOff));
        col.add(el);
        return model;
    }
}
