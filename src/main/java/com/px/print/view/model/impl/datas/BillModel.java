/*
 * Builds the printable layout tree for a checkout bill template out of nested ViewPrintGroup and
 * ViewPrintElement nodes, each bound to data fields by index. The one-argument buildModel maps the
 * numeric type to pre-order, pre-bill and invoice flags. The four-argument buildModel then
 * appends, top to bottom: logo, restaurant name and bill title, header fields (addTitle), dish
 * rows (addFood), discounts (addDiscountInfo), payments (addPay), footer (addBillEnd), an optional
 * QR code and the bottom logo. Repeating rows such as dishes, combos, add-ons, payments, coupons
 * and member info are nested ViewPrintModel templates. Option bits in the inherited option and
 * changeOption fields decide which sections appear and which are highlighted. Column offsets
 * computed while building the dish rows are kept in moneyOff and numOff and reused by later rows.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 结账单打印模板
 */
public class BillModel extends BasePrintModelBuilder {
    /**
     * Id set through the add call that appends the dish column header group in addFood.
     */
    public static final int ID_FOOD_TITLE_END = 5100;

    /**
     * Id set on the split that closes the header block at the end of addTitle.
     */
    public static final int ID_FIRST_SPLIT = 5000;
    /**
     * Set only where the bill number gets a line of its own. In the wide layout with the people
     * count shown, the bill number shares a line and gets no id.
     */
    public static final int ID_BILL_ID = 2000;// 账单号id
    /**
     * Set only in the 58 mm / pre-order branch of addTitle. The wide layout puts the cashier on a
     * shared line without this id.
     */
    public static final int ID_CHECKER = 3000;// 收银员id
    /**
     * Set only in the 58 mm / pre-order branch; the wide layout highlights the shared line but
     * gives it no id.
     */
    public static final int ID_PEOPLE_NUM = 1000;// 消费人数id

    /**
     * Id on the split after all dish lists, including the voided list when it is shown.
     */
    public static final int ID_FOOD_END = 50000;
    /**
     * Marks the first discount line. ID_DISCOUNT_START + 80 (60080) goes on the round-off line for
     * final bills or on the total-discount line for pre-orders; the branches exclude each other,
     * so only one of them is tagged per build.
     */
    public static final int ID_DISCOUNT_START = 60000;// 6w开头为优免开始
    /**
     * Tags the deposit line in addPay.
     */
    public static final int ID_BODY_END = 100000;// 押金
    /**
     * Added only when the bill is not an invoice bill.
     */
    public static final int ID_INVOICE_TITLE = 110000;// 发票抬头
    /**
     * Id on the blank line that opens the footer in addBillEnd.
     */
    public static final int ID_END_START = 200000;
    public static final int ID_BOTTOM_LOGO = 300000;// 底部logo

    /**
     * Base id for combo rows: the combo name gets 9000, the gift/return note 9001, the unit price
     * 9010 and the quantity/unit group 9020.
     */
    public static final int ID_COMBO_FOOD_START = 9000;

    /**
     * Written by addFood as column index times column width, and used there to align the lunch-box
     * and delivery-fee amounts under the "总额" header.
     */
    public int moneyOff = 0;//金额元素的偏移量
    public static final boolean SHOW_COMBO_GROUP = true;
    public static final boolean COMBO_ADD_SPLIT = false;//套餐子菜后面是否加分割
    /**
     * Read in newTypeBillSingleFoodModel. Since it is true, a dashed split follows every category
     * block.
     */
    public static final boolean TYPE_ADD_SPLIT = true;//分类单菜后面是否加分割
    public static final String TAG = "BillModel";
    /**
     * Returned by getName.
     */
    public final String modelName;
    /**
     * Numeric template type. buildModel(ViewPrintData) derives the pre-order, pre-bill and invoice
     * flags from it, and getType returns it.
     */
    public final int type;

    public BillModel(int type, String name) {
        this.type = type;
        this.modelName = name;
    }

    /**
     * Quantity column offset, overwritten each time newBillSingleFoodModel builds a non-combo row.
     * newBillFoodAdditionModel reads it to put add-on quantities under the dish quantities, so it
     * must be set before the add-on model is built, as it is inside newBillSingleFoodModel.
     */
    public int numOff = 0;

    /**
     * 添加点餐
     */
    public void addFood(ViewPrintGroup group, boolean isPreOrder, boolean hasMemberPrice) {
        // Two price columns (unit and member price) only fit when member prices exist and the
        // paper is not 58 mm; otherwise a single column is used.
        final int count_columns = hasMemberPrice && !is58 ? 2 : 1;// 列数
        // Integer division splits the width into count_columns + 4 slots. Example with getWidth()
        // 48: no member price gives 48/5 = 9, and member price on wide paper gives 48/6 = 8.
        final int width = getWidth() / (count_columns + 4);
        ViewPrintGroup j = new ViewPrintGroup((byte) 3);
        j.add(newStringElement("  品名", 0, normalFont));
        // Column index of the unit price. With getWidth() 48: no member price puts 单价 at 2*9=18,
        // 数量 at 27 and 总额 at 36. Member price on wide paper gives 16, 24, 32, 40. Member price on
        // 58 mm starts at index 1, giving 9, 18, 27, 36.
        int off = hasMemberPrice ? count_columns : 2;
        j.add(newStringElement("单价", 0, normalFont), new PrintLayoutParams().setMargins(off * width, 0, 0, 0));
        if (hasMemberPrice) {
            off++;
            j.add(newStringElement("会员价", 0, normalFont), new PrintLayoutParams().setMargins(off * width, 0, 0, 0));
        }
        off++;
        // The quantity header tag uses id 5104, just above ID_FOOD_TITLE_END.
        j.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins(off * width, 0, 0, 0)).setId(5104);
        off++;
        moneyOff = off * width;
        j.add(newStringElement("总额", 0, normalFont), new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        group.add(j).setId(ID_FOOD_TITLE_END);
        // Voided dishes are listed when the pre-bill cancel option is on for a pre-order, or when
        // the general cancel option is on.
        boolean is4 = (isPreOrder && isShowPreBillCancel()) || isShowCancel();
        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        // With voided items shown, the combo template gets 0 instead of 6 as its off value and is4
        // as its isVoided flag, which switches its sequence number to field 20.
        food.setModel(newBillComboFoodModel(hasMemberPrice, count_columns, width, is4 ? 0 : 6, isPreOrder, is4));
        group.add(food);

        ViewPrintElement singleFood = new ViewPrintElement();
        singleFood.setType((byte) 3);
        // Carries the highlight flag for the dish rows when the split-by-type option has just
        // changed.
        boolean change = isSplitByTypeChanged();
        // Category mode wraps dish rows under a category header (ids from 25000). Otherwise a flat
        // dish list with ids from 30000 is used.
        if (isSplitByType()) {
            singleFood.setModel(newTypeBillSingleFoodModel(hasMemberPrice, count_columns, width, 6, change, is4));
        } else {
            singleFood.setModel(newBillSingleFoodModel(hasMemberPrice, count_columns, width, 6, false, 30000, change, false, false, is4));
        }
        group.add(singleFood);

        // The voided list uses id base 31000 and isVoided true, so its rows take their sequence
        // number from field 22. Its highlight follows isShowCancellChanged.
        if (is4) {//添加已退菜菜品
            ViewPrintElement singleFoodVoided = new ViewPrintElement();
            singleFoodVoided.setType((byte) 3);
            singleFoodVoided.setModel(newBillSingleFoodModel(hasMemberPrice, count_columns, width, 5, false, 31000,
                    isShowCancellChanged(), false, true, is4));
            group.add(singleFoodVoided);
        }

        addSplit(group).setId(ID_FOOD_END);//添加分割线并赋值id

        // The total amount comes from field 18 and is right-aligned at getValueOff(), not at
        // moneyOff.
        addLine(group, "金额合计", "%.2f", 18, 0, getValueOff());

        // Pre-orders show member total, service fee and receivable right under the dishes. Final
        // bills show service fee and receivable at the top of addDiscountInfo.
        if (isPreOrder) {
            int valueOff = getValueOff();
            if (hasMemberPrice) {
                addLine(group, "会员合计", "%.2f", 16, 0, valueOff);
            }
            addLine(group, "服务费", "%.2f", 17, 6, valueOff);
            addLine(group, "应收合计", "%.2f", 55, 0, valueOff);
            addSplit(group);
        }

        addSplit(group, 50);
        // The label and the amount both use 48 as their second argument. The amount is field 68,
        // aligned with the 总额 column through moneyOff.
        ViewPrintGroup lun_hex = new ViewPrintGroup((byte) 3);
        lun_hex.add(newStringElement("餐盒费:", 48, normalFont));
        lun_hex.add(newVarStringElement("%.2f", 48, 68, normalFont, "餐盒费"), new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        group.add(lun_hex);

        // The delivery fee row follows the same pattern, with 47 as the shared second argument and
        // field 73 as the amount.
        ViewPrintGroup pei = new ViewPrintGroup((byte) 3);
        pei.add(newStringElement("配送费:", 47, normalFont));
        pei.add(newVarStringElement("%.2f", 47, 73, normalFont, "配送费"), new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        group.add(pei);
    }

    /**
     * 添加优惠信息
     */
    public void addDiscountInfo(ViewPrintGroup group, boolean hasMemberPrice, boolean isPreOrder) {
        // One offset keeps all amounts in this block in the same column.
        int valueOff = getValueOff();
        // Final bills print service fee and receivable here; pre-orders printed them in addFood.
        if (!isPreOrder) {
            addLine(group, "服务费", "%.2f", 17, 6, valueOff);//服务费
            addLine(group, "应收金额", "%.2f", 55, 6, valueOff, ViewPrintFont.MID_FONT);//应收金额
            addVirtualSplit(group, 0);
        }

        // Pre-orders list round-off near the top. Final bills list it after the payment rows
        // further down.
        if (isPreOrder) {
            addLine(group, "抹零", "%.2f", 21, 8, valueOff);//抹零
            addLine(group, "系统抹零", "%.2f", 59, 40, valueOff);//系统抹零
        }
        //会员信息
        if (hasMemberPrice) {
            addLine(group, "会员价折扣", "%.2f", 66, 43, valueOff);
            // Prints as "会员折扣(<card type>)：" with the card type name from field 65 and the amount
            // from field 67.
            addDiscount(group, "会员折扣", "%.2f", 67, 44, valueOff, "%s", 65, "会员卡类型名称");
            addLine(group, "会员应收合计", "%.2f", 80, 59, valueOff, ViewPrintFont.MID_FONT);
        }
        addLine(group, "美团预点餐优惠", "%.2f", 79, 58, valueOff).setId(ID_DISCOUNT_START);//美团预点餐优惠
        //优惠信息
        addDiscount(group, "全单折扣", "%.2f", 13, 3, valueOff, "%s", 63, "全单折扣名称");//全单折扣
        addDiscount(group, "方案折扣", "%.2f", 15, 5, valueOff, "%s", 64, "方案折扣名称");//方案折扣
        addLine(group, "套餐折扣", "%.2f", 75, 51, valueOff);//套餐折扣
        addLine(group, "菜品折扣", "%.2f", 14, 4, valueOff);//菜品折扣
        addLine(group, "赠菜金额", "%.2f", 71, 46, valueOff);//赠菜金额
        addLine(group, "免单金额", "%.2f", 55, 1, valueOff);//免单金额
        //付款信息
        if (!isPreOrder) {
            ViewPrintElement vipScorePay = new ViewPrintElement();
            vipScorePay.setType((byte) 3);
            vipScorePay.setModel(newBillVipScorePayModel(getValueOff(), 6, 1));//会员积分抵现
            group.add(vipScorePay);

            ViewPrintElement payInfo = new ViewPrintElement();
            payInfo.setType((byte) 3);
            // The second argument is 8 when member-used money is merged and 4 otherwise, and the
            // amount comes from field 1.
            payInfo.setModel(newBillPayModel(getValueOff(), mergeVipUseMoney() ? 8 : 4, 1));//付款项
            group.add(payInfo);

            ViewPrintElement couponPay = new ViewPrintElement();
            couponPay.setType((byte) 3);
            couponPay.setModel(newBillCouponPayModel(getValueOff(), 5, 2));//优惠付款项
            group.add(couponPay);//券优惠
            addLine(group, "抹零", "%.2f", 21, 8, valueOff).setId(ID_DISCOUNT_START + 80);//抹零
            addLine(group, "系统抹零", "%.2f", 59, 40, valueOff);//系统抹零
        }
        //优免信息
        if (isPreOrder) {
            addLine(group, "优免合计", "%.2f", 77, 56, valueOff).setId(ID_DISCOUNT_START + 80);//优免合计
            addSplit(group, 56);

        } else {
            // When the merge option is off, one row labels the same amount (field 58, second
            // argument 37) as both "优免金额" and "活动补贴". The row is highlighted if the merge option
            // has just changed.
            if (!mergeVipUseMoney()) {
                ViewPrintGroup actual_money = new ViewPrintGroup((byte) 3);
                actual_money.setHighLight(isMergeVipUseMoneyChanged());//合并优免金额下
                actual_money.add(newStringElement("优免金额：", 61, ViewPrintFont.MID_FONT));
                actual_money.add(newStringElement("活动补贴：", 49, ViewPrintFont.MID_FONT));
                actual_money.add(newVarStringElement("%.2f", 37, 58, ViewPrintFont.MID_FONT, "优免金额/活动补贴"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
                group.add(actual_money);
            }

            // The dashed split's argument follows the merge option: 54 when merged, 37 otherwise.
            addVirtualSplit(group, mergeVipUseMoney() ? 54 : 37);
        }
    }

    /**
     * 添加折扣行: 名称(折扣名称)： 金额
     */
    private ViewPrintGroup addDiscount(ViewPrintGroup group, String name, String format, int index, int off,
                                       int valueOff, String nameFormat, int nameIndex, String nameDesc) {
        // Row shape is "name(" + variable name + ")：" on the left, then the amount at valueOff.
        // Example: 全单折扣 takes its name from field 63 and its amount from field 13. All parts share
        // the off value. Returns what group.add returns, so callers can chain setId or
        // setHighLight.
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        ViewPrintGroup title = new ViewPrintGroup((byte) 4);
        title.add(newStringElement(name + "(", off, normalFont));
        title.add(newVarStringElement(nameFormat, off, nameIndex, normalFont, nameDesc));
        title.add(newStringElement(")：", off, normalFont));
        line.add(title);
        ViewPrintGroup value = new ViewPrintGroup();
        value.add(newVarStringElement(format, off, index, normalFont, name));
        line.add(value, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return group.add(line);
    }

    private ViewPrintGroup addOutDis(ViewPrintGroup group, String name, String format, int index, int off,
                                     int valueOff, String nameFormat, int nameIndex, String nameDesc) {
        // Builds exactly the same row shape as addDiscount from the same arguments.
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        ViewPrintGroup title = new ViewPrintGroup((byte) 4);
        title.add(newStringElement(name + "(", off, normalFont));
        title.add(newVarStringElement(nameFormat, off, nameIndex, normalFont, nameDesc));
        title.add(newStringElement(")：", off, normalFont));
        line.add(title);
        ViewPrintGroup value = new ViewPrintGroup();
        value.add(newVarStringElement(format, off, index, normalFont, name));
        line.add(value, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return group.add(line);
    }

    /**
     * 添加账单结束
     */
    public void addBillEnd(ViewPrintGroup group) {
        // The blank line carries ID_END_START so the footer can be located. Advertisement, address
        // and phone follow, each from fields 23, 24 and 25 and laid out with PrintLayoutParams(1).
        group.add(newLine(normalFont)).setId(ID_END_START);
        group.add(newVarStringElement("%s", 0, 23, normalFont, "餐厅广告"), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 24, normalFont, "餐厅地址"), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 25, normalFont, "餐厅电话"), new PrintLayoutParams(1));
    }

    /**
     * 添加账单头部信息
     */
    public void addTitle(ViewPrintGroup group, boolean isPreOrder) {
        //预约单
        TableTitle.buildPreOrdain(this, group, 31, 47, 48);
        // H5
        TableTitle.buildH5(this, group, 32, 42, 49, 50);
        //TABLE
        TableTitle.buildBillTableTitle(this, group, 20, 21, 3, 36, 27, 42);
        // 58 mm
        if (is58 || isPreOrder) {
            // Narrow paper and pre-orders use one field per line, and the two times go through
            // add58Line.
            if (isShowConsumePeopleNum()) {
                ViewPrintGroup view = addLine(group, "消费人数", "%d", 5);
                view.setId(ID_PEOPLE_NUM);
                view.setHighLight(isShowConsumePeopleNumChanged());
            }
            addLine(group, "账单号", "%s", 9).setId(ID_BILL_ID);
            add58Line(group, "开台时间", "%s", 10);
            // The same field 11 is labelled as pre-settlement time or checkout time depending on
            // the bill kind.
            add58Line(group, isPreOrder ? "预结时间" : "结账时间", "%s", 11);
            addLine(group, "服务员", "%s", 6);
            addLine(group, "收银员", "%s", 8).setId(ID_CHECKER);
        } else {
            // The wide layout pairs two fields per line using the 11-argument addLine. The
            // trailing 50 or 60 and the flag are passed through as given.
            if (isShowConsumePeopleNum()) {
                addLine(group, "消费人数", 5, "%d", 0, "账单号", 9, "%s", 0, 50, false).setHighLight(isShowConsumePeopleNumChanged());
            } else {
                addLine(group, "账单号", "%s", 9).setId(ID_BILL_ID);
            }
            addLine(group, "收银员", 8, "%s", 0, "开台时间", 10, "%s", 0, 60, true);
            addLine(group, "服务员", 6, "%s", 0, "结账时间", 11, "%s", 0, 60, true);

        }
        // The pickup number comes from field 74 with 45 as its second argument.
        addLine(group, "取餐号", "%s", 74, 45);
        //会员信息
        if (!isPreOrder && !isShowVipInfo()) {
            ViewPrintGroup input = new ViewPrintGroup();
            input.setHighLight(isShowVipInfoChanged());
            input.add(newStringElement("会员姓名：", 15, normalFont));
            input.add(newVarStringElement("%s", 15, 33, normalFont, "会员姓名"));
            group.add(input);
        }
        //分隔线
        addSplit(group).setId(ID_FIRST_SPLIT);
    }

    @Override
    public long getDefaultOption() {
        // Enables bit 55 (people count, read by isShowConsumePeopleNum) and bit 36 (the bit
        // isShowFoodAdditionChanged compares against). The value is 2^55 + 2^36.
        return 1l << 55 | 1l << 36;
    }

    /**
     * 添加付款
     */
    public void addPay(ViewPrintGroup group, boolean isPreOrder, boolean isInvoice) {
        // 分割线
        if (isPreOrder) {
            // Pre-orders get an extra blank line before the payment rows.
            group.add(newLine(normalFont));
        }
        int valueOff = getValueOff();//结束分隔的偏移量
        ViewPrintElement payInfo = new ViewPrintElement();//创建付款项
        payInfo.setType((byte) 3);
        // The payment sub-model's second argument is 9 for pre-orders, 7 for final bills when
        // member-used money is merged, and 10 otherwise. The amount comes from field 1 for
        // pre-orders and field 3 for final bills.
        int condition = isPreOrder ? 9 : 10;
        if (!isPreOrder) {
            condition = mergeVipUseMoney() ? 7 : condition;
        }
        payInfo.setModel(newBillPayModel(getValueOff(), condition, isPreOrder ? 1 : 3));
        group.add(payInfo);//添加付款项

        // The on-account holder's name uses normalFont for the label and bigFont for the value.
        addLine(group, "挂账人姓名", "%s", 46, 30, normalFont, bigFont);
        addLine(group, "找零", "%.2f", 20, 7, valueOff);
        if (isPreOrder) {
            addLine(group, "应付金额", "%.2f", 45, 0, valueOff);
        } else {
            // Received amount (field 82) and customer-paid amount (field 19) are printed only when
            // member-used money is not merged. Both rows are highlighted when that option has just
            // changed.
            if (!mergeVipUseMoney()) {
                ViewPrintGroup shi_price = new ViewPrintGroup((byte) 3);
                shi_price.setHighLight(isMergeVipUseMoneyChanged());//合并优免金额下
                shi_price.add(newStringElement("实收金额：", 60, ViewPrintFont.MID_FONT));
                shi_price.add(newVarStringElement("%.2f", 60, 82, ViewPrintFont.MID_FONT, "实收金额"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
                ViewPrintGroup guo_kek = new ViewPrintGroup((byte) 3);
                guo_kek.setHighLight(isMergeVipUseMoneyChanged());//合并优免金额下
                guo_kek.add(newStringElement("顾客实际支付：", 45, ViewPrintFont.MID_FONT));
                guo_kek.add(newVarStringElement("%.2f", 45, 19, ViewPrintFont.MID_FONT, "顾客实际支付"), new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
                group.add(shi_price);
                group.add(guo_kek);
            }
        }
        // Pre-orders use solid splits and final bills use dashed ones, both here and below the
        // deposit.
        if (isPreOrder) {
            addSplit(group, 28);
        } else {
            addVirtualSplit(group, 28);
        }
        addLine(group, "押金", "%.2f", 43, 28, valueOff, normalFont).setId(ID_BODY_END);//押金
        if (!isPreOrder) {
            //会员信息
            addVipInfo(group);
        }
        //分隔线
        if (isPreOrder) {
            addSplit(group);
        } else {
            addVirtualSplit(group, 0);
        }
        // Invoice bills omit the invoice title line, so ID_INVOICE_TITLE is absent in that case.
        if (!isInvoice) {
            addLine(group, "发票抬头", "%s", 52, 33).setId(ID_INVOICE_TITLE);
        }
    }

    /**
     * 左边序号+多元素
     */
    public ViewPrintModel newBillSingleFoodModel(boolean hasMemberPrice, int columns, int itemW, int off, boolean isComboPart, int id, boolean change, boolean isOrigin, boolean isVoided, boolean isPreBill) {
        // Builds a repeating dish row. The first line holds the sequence number, name and notes,
        // followed by price, member price, quantity and total columns. Combo children show only
        // quantity and unit. `id` is the base for child ids: flat list 30000 gives 30005 for the
        // name, 30006 for the gift/return note, 30050 for the price and 30055 for the quantity.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);
        ViewPrintData view = model.getLayout();
        view.setLayout(true);
        ViewPrintGroup j = new ViewPrintGroup((byte) 2);
        j.setHighLight(change);
        view.setGroup(j);
        // With member price on 58 mm (not for combo children), the name group becomes its own line
        // in j, so the price columns print on the line below.
        boolean is58desi = hasMemberPrice && is58 && !isComboPart;
        ViewPrintGroup group = new ViewPrintGroup((byte) 3);
        view.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup food = new ViewPrintGroup(is58desi ? (byte) 1 : (byte) 4);
        food.setId(id);
        // Combo children get a " ." prefix instead of a sequence number.
        if (isComboPart) {
            food.add(newStringElement(" .", 0, normalFont));
        } else if (isShowFoodIndex()) {
            // Sequence field choice: voided uses 22. A pre-bill uses 24 in category mode and 20
            // otherwise. Any other bill uses 23 in category mode and 21 otherwise. Example: a
            // category-mode final bill reads field 23.
            if (isVoided) {
                food.add(newVarStringElement("%s", off, 22, normalFont, "排序"));
            } else {
                if (isPreBill) {
                    food.add(newVarStringElement("%s", off, isOrigin ? 24 : 20, normalFont, "排序"));
                } else {
                    food.add(newVarStringElement("%s", off, isOrigin ? 23 : 21, normalFont, "排序"));
                }

            }
            food.add(newStringElement(".", off, normalFont));
        }
        food.add(newVarStringElement("%s", off, 0, normalFont, "品名")).setId(id + 5);
        food.add(newVarStringElement("%s", off, 1, normalFont, "赠退情况")).setId(id + 6);
        food.add(newVarStringElement("%s", off, 19, normalFont, "时段优惠"));
        food.add(newVarStringElement("%s", off, 16, normalFont, "折扣情况"));

        // Highlighting goes on whichever group holds the name line. Combo children are never
        // highlighted.
        if (is58desi) {
            food.setHighLight(change || isShowFoodIndexChanged());
            j.add(food);
        } else {
            if (!isComboPart)
                group.setHighLight(change || isShowFoodIndexChanged());
            group.add(food);
        }
        j.add(group);
        if (isComboPart) {
            ViewPrintGroup fold = new ViewPrintGroup();
            fold.add(newVarStringElement("%.3f", off, 4, normalFont, "数量"));//数量
            fold.add(newVarStringElement("%s", off, 5, normalFont, "单位"));//单位
            // Places quantity under the header's 数量 column. Example: no member price and itemW 9
            // gives index 3, so 27. Member price on wide paper gives 2+2=4, so 4*8=32.
            int off_idex = hasMemberPrice ? columns + 2 : 3;
            group.add(fold, new PrintLayoutParams().setMargins(itemW * off_idex, 0, 0, 0));
        } else {
            // head_split is post-incremented after each column, giving the header's order: unit
            // price, member price if any, quantity, total.
            int head_split = hasMemberPrice ? columns : 2;
            group.add(newVarStringElement("%.2f", off, 2, normalFont, "单价")
                    , new PrintLayoutParams().setMargins(itemW * head_split++, 0, 0, 0)).setId(id + 50);//单价
            if (hasMemberPrice) {//再 会员价
                group.add(newVarStringElement("%.2f", off, 3, normalFont, "会员价")
                        , new PrintLayoutParams().setMargins(itemW * head_split++, 0, 0, 0));
            }
            ViewPrintGroup fold = new ViewPrintGroup();
            fold.add(newVarStringElement("%.3f", off, 4, normalFont, "数量"));//数量
            fold.add(newVarStringElement("%s", off, 5, normalFont, "单位"));//单位
            // Saved so the add-on model built below can align its quantity with this column.
            numOff = itemW * head_split++;
            group.add(fold, new PrintLayoutParams().setMargins(numOff, 0, 0, 0)).setId(id + 55);
            group.add(newVarStringElement("%.2f", off, 6, normalFont, "总额"), new PrintLayoutParams().setMargins(itemW * head_split, 0, 0, 0));//总额

            // Add-ons are appended as a nested sub-model below the dish row. It is highlighted
            // with the row or when the add-on option has just changed.
            if (showFoodAddition()) {
                ViewPrintElement add = new ViewPrintElement();
                add.setType((byte) 3);
                add.setModel(newBillFoodAdditionModel(hasMemberPrice, columns, itemW, off, false, change || isShowFoodAdditionChanged()));
                j.add(add);
            }
        }
        return model;
    }

    /**
     * 左边序号+多元素
     */
    public ViewPrintModel newBillComboFoodModel(boolean hasMemberPrice, int columns, int itemW, int off, boolean isIgnoreCancellPrice, boolean isVoided) {
        // Builds the combo row: a header line like a dish row with ids from ID_COMBO_FOOD_START,
        // then a nested model for the combo's groups and a dashed split. Unlike dish rows, the 58
        // mm split applies whenever member prices exist.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(30);
        ViewPrintData view = model.getLayout();
        view.setLayout(true);
        ViewPrintGroup j = new ViewPrintGroup((byte) 2);
        view.setGroup(j);
        ViewPrintGroup group = new ViewPrintGroup((byte) 3);
        boolean is58desi = hasMemberPrice && is58;
        view.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup food = new ViewPrintGroup(is58desi ? (byte) 1 : (byte) 4);
        // Field 20 is used for voided lists and 21 otherwise. Without sequence numbers a "#" marks
        // the combo line.
        if (isShowFoodIndex()) {
            if (isVoided) {
                food.add(newVarStringElement("%s", off, 20, normalFont, "排序"));
            } else {
                food.add(newVarStringElement("%s", off, 21, normalFont, "排序"));
            }
            food.add(newStringElement(".", off, normalFont));
        } else {
            food.add(newStringElement("#", off, normalFont));
        }
        food.add(newVarStringElement("%s", off, 0, normalFont, "套餐名")).setId(ID_COMBO_FOOD_START);
        food.add(newVarStringElement("%s", off, 1, normalFont, "赠退情况")).setId(ID_COMBO_FOOD_START + 1);
        food.add(newVarStringElement("%s", off, 19, normalFont, "时段优惠"));
        food.add(newVarStringElement("%s", off, 16, normalFont, "折扣情况"));
        if (is58desi) {
            food.setHighLight(isShowFoodIndexChanged());
            j.add(food);
        } else {
            group.setHighLight(isShowFoodIndexChanged());
            group.add(food);
        }
        j.add(group);
        // Same column walk as the dish rows, so the combo's price, quantity and total sit under
        // the header columns.
        int head_split = hasMemberPrice ? columns : 2;
        group.add(newVarStringElement("%.2f", off, 2, normalFont, "单价"),
                new PrintLayoutParams().setMargins(itemW * head_split++, 0, 0, 0)).setId(ID_COMBO_FOOD_START + 10);//单价
        if (hasMemberPrice) {//再 会员价
            group.add(newVarStringElement("%.2f", off, 3, normalFont, "会员价")
                    , new PrintLayoutParams().setMargins(itemW * head_split++, 0, 0, 0));
        }
        ViewPrintGroup fold = new ViewPrintGroup();
        fold.add(newVarStringElement("%.3f", off, 4, normalFont, "数量"));//数量
        fold.add(newVarStringElement("%s", off, 5, normalFont, "单位"));//单位
        group.add(fold, new PrintLayoutParams().setMargins(itemW * head_split++, 0, 0, 0))
                .setId(ID_COMBO_FOOD_START + 20);
        group.add(newVarStringElement("%.2f", off, 6, normalFont, "总额"), new PrintLayoutParams().setMargins(itemW * head_split, 0, 0, 0));//总额
        ViewPrintElement combo = new ViewPrintElement();
        combo.setType((byte) 3);
        // Child group model with id base 10000. Its condition is set to the same off value the
        // combo row uses.
        combo.setModel(newComboGroupModel(hasMemberPrice, columns, itemW, off, true, 10000));
        combo.setCondition(off);
        j.add(combo);
        // The split uses the same off value as the combo row.
        addVirtualSplit(j, off);
        return model;
    }

    private ViewPrintModel newComboGroupModel(boolean hasMemberPrice, int columns, int itemW, int off, boolean addSplit, int id) {
        // Builds one combo group: the group name in bold from field 0, then the group's dishes as
        // combo-part rows with id base 10000. The nested dish model also gets its condition set to
        // off.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐内菜品组");
        model.setType(54);
        ViewPrintData j = model.getLayout();
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        j.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        j.setGroup(group);
        //套餐名字
        group.add(newVarStringElement("%s", 1, 0, boldNormalFont, "套餐组名"));
        //数据
        ViewPrintElement singleFood = new ViewPrintElement();
        singleFood.setType((byte) 3);
        singleFood.setModel(newBillSingleFoodModel(hasMemberPrice, columns, itemW, 0, true, id, false, false, false, false));
        singleFood.setCondition(off);
        group.add(singleFood);
        return model;
    }

    /**
     * 如果是58mm，单价,会员价，数量,总额会在下面显示
     */
    private ViewPrintModel newBillFoodAdditionModel(boolean hasMemberPrice, int columns, int itemW, int off, boolean addSplit, boolean isHighLight) {
        // Builds an add-on row: " └" plus the name, the price (field 1) at the unit price column,
        // and the quantity (field 3) at numOff. It depends on numOff having been set by the dish
        // model that builds it.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("加料");
        model.setType(59);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        group.setHighLight(isHighLight);
        j.setGroup(group);
        // Callers here pass addSplit false, so this matches the dish row's 58 mm rule.
        boolean is58desi = hasMemberPrice && is58 && !addSplit;
        // c is the unit price column index, the same one head_split starts with in the dish model.
        final int c = hasMemberPrice ? columns : 2;
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup item = new ViewPrintGroup(is58desi ? (byte) 1 : (byte) 4);
        item.add(newStringElement(" └", off, normalFont));
        item.add(newVarStringElement("%s", off, 0, normalFont, "品名"));
        if (is58desi)
            group.add(item);
        else
            line.add(item);
        group.add(line);
        line.add(newVarStringElement("%.2f", off, 1, normalFont, "单价"),
                new PrintLayoutParams().setMargins(itemW * c, 0, 0, 0));
        line.add(newVarStringElement("%.2f", off, 3, normalFont, "数量"),
                new PrintLayoutParams().setMargins(numOff, 0, 0, 0));
        return model;
    }

    public boolean mergeVipUseMoney() {
        // Option bit 32 turns on merging member-used money into payment lines, which hides the
        // separate discount/received rows.
        return (option & 1l << 32) > 0l;
    }

    public boolean isMergeVipUseMoneyChanged() {
        // The change checks use equality, not a mask, so they are true only when the recorded
        // change is exactly that single bit.
        return changeOption == 1l << 32;
    }

    public boolean isShowCancel() {
        return (option & 1l << 0) > 0l;
    }

    public boolean isShowCancellChanged() {
        // Covers both cancel options (bit 0 general, bit 24 pre-bill) because either one decides
        // whether voided dishes appear.
        return changeOption == 1l << 0 || changeOption == 1l << 24;
    }

    public boolean isShowPreBillCancel() {
        return (option & 1l << 24) > 0l;
    }

    public boolean isShowFoodIndex() {
        // Bit 56 adds sequence numbers to dish and combo rows.
        return (option & 1l << 56) > 0l;
    }

    public boolean isShowFoodIndexChanged() {
        return changeOption == 1l << 56;
    }

    public boolean isShowConsumePeopleNum() {
        return (option & 1l << 55) > 0l;
    }

    public boolean isShowConsumePeopleNumChanged() {
        return changeOption == 1l << 55;
    }

    public boolean isShowVipInfo() {
        // Bit 2 switches between the full member block in addPay and the name-only line in
        // addTitle.
        return (option & 1l << 2) > 0l;
    }

    public boolean isShowVipInfoChanged() {
        return changeOption == 1l << 2;
    }

    public boolean isShowFoodAdditionChanged() {
        return changeOption == 1l << 36;
    }

    /**
     * 支付项
     */
    private ViewPrintModel newBillPayModel(int valueOffset, int nameOffset, int moneyOffset) {
        // Builds a repeating payment line: method name from field 0 and a colon (half-width on 58
        // mm), with the amount from the moneyOffset field at valueOffset. nameOffset is used as
        // the second argument of every element.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("付款项");
        model.setType(19);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        j.setGroup(group);
        ViewPrintGroup row = new ViewPrintGroup((byte) 3);
        group.add(row);
        ViewPrintGroup table = new ViewPrintGroup((byte) 4);
        table.add(newVarStringElement("%s", nameOffset, 0, normalFont, "付款方式名称"));
        table.add(newStringElement(is58 ? ":" : "：", nameOffset, normalFont));
        row.add(table);
        final PrintLayoutParams params = new PrintLayoutParams();
        row.add(newVarStringElement("%.2f", nameOffset, moneyOffset, normalFont, "付款金额"), params.setMargins(valueOffset, 0, 0, 0));
        return model;
    }

    /**
     * 券支付项
     */
    private ViewPrintModel newBillCouponPayModel(int valueOffset, int nameOffset, int moneyOffset) {
        // Same row shape as the payment line, labelled "券优惠(<name>)：" with the coupon name from
        // field 0.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("优惠项");
        model.setType(19);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        j.setGroup(group);
        ViewPrintGroup row = new ViewPrintGroup((byte) 3);
        group.add(row);
        ViewPrintGroup table = new ViewPrintGroup((byte) 4);
        table.add(newStringElement("券优惠(", nameOffset, normalFont));
        table.add(newVarStringElement("%s", nameOffset, 0, normalFont, "优惠方式名称"));
        table.add(newStringElement(")：", nameOffset, normalFont));
        row.add(table);
        final PrintLayoutParams params = new PrintLayoutParams();
        row.add(newVarStringElement("%.2f", nameOffset, moneyOffset, normalFont, "优惠金额"), params.setMargins(valueOffset, 0, 0, 0));
        return model;
    }

    /**
     * 会员积分抵现
     */
    private ViewPrintModel newBillVipScorePayModel(int valueOffset, int nameOffset, int moneyOffset) {
        // Payment line for points redemption: "<name>(消费<points>积分)：". The points count is an
        // integer from field 4.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("会员积分抵现项");
        model.setType(19);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        j.setGroup(group);
        ViewPrintGroup row = new ViewPrintGroup((byte) 3);
        group.add(row);
        ViewPrintGroup table = new ViewPrintGroup((byte) 4);
        table.add(newVarStringElement("%s", nameOffset, 0, normalFont, "付款方式名称"));
        table.add(newStringElement("(消费", nameOffset, normalFont));
        table.add(newVarStringElement("%d", nameOffset, 4, normalFont, "会员积分抵现"));
        table.add(newStringElement("积分)：", nameOffset, normalFont));
        row.add(table);
        final PrintLayoutParams params = new PrintLayoutParams();
        row.add(newVarStringElement("%.2f", nameOffset, moneyOffset, normalFont, "付款金额"), params.setMargins(valueOffset, 0, 0, 0));
        return model;
    }

    /**
     * 会员信息
     */
    private ViewPrintModel newBillVipModel(boolean change) {
        // Member block starting with a solid split. It holds card number, name, spend, points
        // earned, remaining balance and remaining points, with labels and values in normalFont.
        // The whole group is highlighted when `change` is true.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("会员信息");
        model.setType(14);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        group.setHighLight(change);
        j.setGroup(group);
        ViewPrintFont font = normalFont;
        addSplit(group);
        addLine(group, "会员卡号", "%s", 0, 0, font);
        addLine(group, "会员姓名", "%s", 2, 0, font);
        addLine(group, "本次消费金额", "%.2f", 4, 0, font);
        addLine(group, "本次消费积分", "%d", 7, 0, font);
        addLine(group, "会员剩余金额", "%.2f", 5, 0, font);//会员剩余金额
        addLine(group, "会员剩余积分", "%d", 8, 0, font);
        return model;
    }

    public ViewPrintGroup getTypeGroup(int off) {
        // Category header shaped "(<category>  <amount>)" in bold, with the name from field 0 and
        // the amount from field 1. It gets id 20000.
        ViewPrintGroup type = new ViewPrintGroup();
        ViewPrintFont font = boldNormalFont;
        type.add(newStringElement("(", off, font));
        type.add(newVarStringElement("%s", off, 0, font, "菜类名称"));
        type.add(newStringElement("  ", off, font));
        type.add(newVarStringElement("%.2f", off, 1, font, "应收金额"));
        type.add(newStringElement(")", off, font));
        type.setId(20000);
        return type;
    }

    /**
     * 分类单菜
     */
    private ViewPrintModel newTypeBillSingleFoodModel(boolean hasMemberPrice, int columns, int itemW, int off,
                                                      boolean change, boolean isPreOrder) {
        // Category block: a header from getTypeGroup, then the category's dish rows built in
        // category mode (id base 25000, isOrigin true), then a dashed split. The last parameter is
        // forwarded as the dish model's isPreBill.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("分类单菜");
        model.setType(28);
        ViewPrintData j = model.getLayout();
        j.setLayout(true);
        ViewPrintGroup view = new ViewPrintGroup((byte) 2);
        view.setHighLight(change);
        j.setGroup(view);
        j.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup topType = getTypeGroup(2);
        view.add(topType, new PrintLayoutParams(1));

        ViewPrintElement singleFoodRes = new ViewPrintElement();
        singleFoodRes.setType((byte) 3);
        singleFoodRes.setModel(newBillSingleFoodModel(hasMemberPrice, columns, itemW, off, false, 25000, change, true, false, isPreOrder));
        view.add(singleFoodRes);
        if (TYPE_ADD_SPLIT)
            addVirtualSplit(view, 2);
        return model;
    }

    @Override
    public final void buildModel(ViewPrintData mode) {
        // Types 15, 17 and 77 are pre-bills, 3 and 17 are pre-orders, and 76 and 77 are invoices.
        // Example: 17 sets both pre flags, and 77 is a pre-bill invoice.
        boolean isPreBill = type == 15 || type == 17 || type == 77;
        boolean isPreOrder = type == 3 || type == 17;
        buildModel(mode, isPreOrder, isPreBill, type == 76 || type == 77);
    }

    private void addVipInfo(ViewPrintGroup group) {
        // Added only for final bills, from addPay.
        if (isShowVipInfo()) {
            ViewPrintElement item = new ViewPrintElement();
            item.setType((byte) 3);
            item.setModel(newBillVipModel(isShowVipInfoChanged()));
            group.add(item);
        }
    }

    public final void buildModel(ViewPrintData mode, boolean isPreOrder, boolean isPreBill, boolean isInvoice) {
        // Builds the sections in a fixed order; each appends to lay, so the call order is the
        // print order.
        mode.setLayout(true);
        mode.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup lay = new ViewPrintGroup((byte) 2);
        mode.setGroup(lay);
        addTopLogo(lay);
        lay.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"), new PrintLayoutParams(1));
        addBlank(lay, 30);
        ViewPrintGroup title = new ViewPrintGroup();
        // Pre-order wins over invoice when picking the title word.
        String bill = isPreOrder ? "预结单" : isInvoice ? "发票单" : "结账单";
        title.add(newStringElement(bill, 0, is58 ? elemebigFont : bigFont));
        // These title parts use 57, 19 and 0 as their second argument, the same slot other rows
        // pass their off values in.
        title.add(newStringElement("(预点餐)", 57, is58 ? elemebigFont : bigFont));
        title.add(newStringElement("-", 19, is58 ? elemebigFont : bigFont));
        title.add(newVarStringElement("%s", 19, 39, is58 ? elemebigFont : bigFont, "(外卖/外带)属性"));
        title.add(newVarStringElement("%s", 0, 1, is58 ? elemebigFont : bigFont, "结账属性"));//结账属性
        lay.add(title, new PrintLayoutParams(1));
        addBlank(lay, 30);
        addTitle(lay, isPreOrder);//标题
        // isPreBill is passed where addFood and addDiscountInfo expect hasMemberPrice, so member
        // price columns and member discounts follow the pre-bill flag.
        addFood(lay, isPreOrder, isPreBill);//点餐
        addDiscountInfo(lay, isPreBill, isPreOrder);//优惠信息
        addPay(lay, isPreOrder, isInvoice);//付款
        ViewPrintFont font = ViewPrintFont.SMALL_ITEM_FONT;
        addLine(lay, "免单原因", "%s", 72, 1, is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : font);
        addBillEnd(lay);//账单结束
        // Pre-orders get a WeChat pay QR code, invoice bills an invoice QR code, and other bills
        // neither.
        if (isPreOrder) {
            addWeiXinPayQRCode(lay, true);
        } else if (isInvoice) {
            addInvoiceQRCode(lay);
        }
        addBottomLogo(lay, ID_BOTTOM_LOGO);
    }

    @Override
    public final String getName() {
        return modelName;
    }

    @Override
    public final int getType() {
        return type;
    }
}
