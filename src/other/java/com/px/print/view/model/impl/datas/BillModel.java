/*
 * Builds the print template for a checkout bill, or for a pre-settlement bill when the type marks
 * it as combined, as a tree of ViewPrintGroup rows and nested ViewPrintModel sub-templates held by
 * a ViewPrintData. buildModel(ViewPrintData) derives the combined and member flags from the type,
 * then appends sections in print order: logo and heading, table title, food list, discounts,
 * payments, closing text and bottom logo. The food section computes column offsets from the
 * printable width and passes them on through the moneyOff and numOff fields, so later fee and
 * add-on rows line up with the columns set earlier. Option bits from the base builder switch
 * sections on or off, and matching changeOption values highlight the part a toggle affects.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 结账单
 */
public class BillModel extends BasePrintModelBuilder {

    private static final String TAG = "BillModel";
    private static final boolean SHOW_COMBO_GROUP = true;
    public static final boolean COMBO_ADD_SPLIT = false;
    public static final boolean TYPE_ADD_SPLIT = true;

    /**
     * Element ids set in this class rise in the order their elements are added: checker 1000,
     * first split 5000, food title 5100, combo rows 9000+, combo group rows 10000+, type group
     * 20000, typed food 25000+, plain food 30000+, cancelled food 31000+, food end 50000,
     * discounts 60000 and 60080, body end 100000, invoice title 110000, end block 200000, bottom
     * logo 300000.
     */
    public static final int ID_FIRST_SPLIT = 5000;
    public static final int ID_FOOD_TITLE_END = 5100;
    public static final int ID_COMBO_FOOD_START = 9000;

    public static final int ID_FOOD_END = 50000;
    public static final int ID_DISCOUNT_START = 60000;
    public static final int ID_BODY_END = 100000;
    public static final int ID_END_START = 200000;
    public static final int ID_INVOICE_TITLE = 110000;
    public static final int ID_BOTTOM_LOGO = 300000;
    public static final int ID_CHECKER = 1000;
    /**
     * Selects the variant: 3 and 17 build the combined (pre-settlement) layout, 15 and 17 add the
     * member-price column and member discount lines; getType() returns it unchanged.
     */
    private final int type;
    private final String modelName;
    /**
     * Left margin of the total-amount column, written by addFood when the title row is built and
     * read later in addFood so the box-fee and delivery-fee values sit under that column.
     */
    private int moneyOff = 0;
    /**
     * Left margin of the quantity column, written by each newBillSingleFoodModel call just before
     * it may build the add-on sub-model, which reads it to align its quantity.
     */
    private int numOff = 0;

    public BillModel(int type, String modelName) {
        this.type = type;
        this.modelName = modelName;
    }

    @Override
    protected final void buildModel(ViewPrintData data) {
        // Type 17 turns on both flags, so it gives a combined layout that also has member pricing.
        buildModel(data, type == 3 || type == 17, type == 15 || type == 17);
    }

    /**
     * Order of the add calls is the print order, because every section is appended to the single
     * root group set on the view here.
     */
    protected final void buildModel(ViewPrintData view, boolean isCombine, boolean isVip) {
        view.setLayout(true);
        view.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        view.setGroup(all);

        addTopLogo(all);
        all.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"), new PrintLayoutParams(1));
        addBlank(all, 30);

        ViewPrintGroup title = new ViewPrintGroup();
        // The combined flag only swaps the heading text; the other heading pieces are added in
        // both cases, each with its own condition value.
        title.add(newStringElement(isCombine ? "预结单" : "结账单", 0, is58 ? elemebigFont : bigFont));
        title.add(newStringElement("(预点餐)", 57, is58 ? elemebigFont : bigFont));
        title.add(newStringElement("-", 19, is58 ? elemebigFont : bigFont));
        title.add(newVarStringElement("%s", 19, 39, is58 ? elemebigFont : bigFont, "(外卖/外带)属性"));
        title.add(newVarStringElement("%s", 0, 1, is58 ? elemebigFont : bigFont, "结账属性"));
        all.add(title, new PrintLayoutParams(1));
        addBlank(all, 30);

        addTitle(all, isCombine);
        addFood(all, isCombine, isVip);
        addDiscountInfo(all, isVip, isCombine);
        addPay(all, isCombine);

        // The 58 mm variant of the small font is chosen so the free-of-charge reason line matches
        // the narrower paper.
        ViewPrintFont smallFont = ViewPrintFont.SMALL_ITEM_FONT;
        if (is58) {
            smallFont = ViewPrintFont.SMALL_ITEM_FONT_58;
        }
        addLine(all, "免单原因", "%s", 72, 1, smallFont);

        addBillEnd(all);

        // Only the combined layout ends with a WeChat payment QR code, placed before the bottom
        // logo.
        if (isCombine) {
            addWeiXinPayQRCode(all, true);
        }
        addBottomLogo(all, ID_BOTTOM_LOGO);
    }

    /**
     * Builds the header block of table and order details and closes it with a split tagged
     * ID_FIRST_SPLIT; the TableTitle helpers receive this builder so they can append rows with its
     * element factories.
     */
    protected void addTitle(ViewPrintGroup all, boolean isCombine) {
        TableTitle.buildPreOrdain(this, all, 31, 47, 48);
        TableTitle.buildH5(this, all, 32, 42, 49, 50);
        TableTitle.buildBillTableTitle(this, all, 20, 21, 3, 36, 27, 42);

        /**
         * 人数
         */
        addLine(all, "人数", "%d", 5);
        /**
         * 单号 （账单编号）
         */
        addLine(all, "账单号", "%s", 9);
        /**
         * 取餐号
         */
        addLine(all, "取餐号", "%s", 74, 45);

        /**
         * 开台时间
         */
        add58Line(all, "开台时间", "%s", 10);
        /**
         *   结账时间
         */
        add58Line(all, "结账时间", "%s", 11);
        /**
         * 服务员
         */
        addLine(all, "服务员", "%s", 6);
        /**
         * 收银员
         */
        addLine(all, "收银员", "%s", 8).setId(ID_CHECKER);

        // The member name appears here only when the full member block of addVipInfo will not be
        // printed: that block needs the member-info option and a non-combined bill. Toggling that
        // option highlights this line.
        if (!isCombine && !isShowVipInfo()) {
            ViewPrintGroup name = new ViewPrintGroup();
            name.setHighLight(isShowVipInfoChanged());
            name.add(newStringElement("会员姓名：", 15, normalFont));
            name.add(newVarStringElement("%s", 15, 33, normalFont, "会员姓名"));
            all.add(name);
        }
        addSplit(all).setId(ID_FIRST_SPLIT);
    }

    /**
     * Builds one discount row: a left group reading title, then the discount type name in
     * brackets, then the amount pushed right by off. Every element uses nameCondition, and the
     * returned value is whatever all.add returns for the row.
     */
    private ViewPrintGroup addDiscount(ViewPrintGroup all,
                            String title,
                            String format,
                            int id,
                            int nameCondition,
                            int off,
                            String typeFormat,
                            int typeId,
                            String typeTitle) {
        ViewPrintGroup group = new ViewPrintGroup((byte) 3);
        ViewPrintGroup type = new ViewPrintGroup((byte) 4);
        type.add(newStringElement(title + "(", nameCondition, normalFont));
        type.add(newVarStringElement(typeFormat, nameCondition, typeId, normalFont, typeTitle));
        type.add(newStringElement(")：", nameCondition, normalFont));
        group.add(type);
        ViewPrintGroup money = new ViewPrintGroup();
        money.add(newVarStringElement(format, nameCondition, id, normalFont, title));
        group.add(money, new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return all.add(group);
    }

    /**
     * Builds the same shape of row as addDiscount: the title with a bracketed type name on the
     * left and the formatted amount placed at margin off.
     */
    private ViewPrintGroup addOutDis(ViewPrintGroup all,
                                       String title,
                                       String format,
                                       int id,
                                       int nameCondition,
                                       int off,
                                       String typeFormat,
                                       int typeId,
                                       String typeTitle) {
        ViewPrintGroup group = new ViewPrintGroup((byte) 3);
        ViewPrintGroup type = new ViewPrintGroup((byte) 4);
        type.add(newStringElement(title + "(", nameCondition, normalFont));
        type.add(newVarStringElement(typeFormat, nameCondition, typeId, normalFont, typeTitle));
        type.add(newStringElement(")：", nameCondition, normalFont));
        group.add(type);
        ViewPrintGroup money = new ViewPrintGroup();
        money.add(newVarStringElement(format, nameCondition, id, normalFont, title));
        group.add(money, new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return all.add(group);
    }

    /**
     * Lays out the discount section; the combined and regular bills differ mainly in where
     * rounding lines go and how the section is closed.
     */
    protected void addDiscountInfo(ViewPrintGroup all, boolean isVip, boolean isCombine) {
        int valueOff = getValueOff();
        // Regular bills show the service fee and receivable total here, while combined bills print
        // them in addFood right after the original-price total.
        if (!isCombine) {
            addLine(all, "服务费", "%.2f", 17, 6, valueOff);
            addLine(all, "应收合计", "%.2f", 55, 6, valueOff, ViewPrintFont.MID_FONT);
            addVirtualSplit(all, 0);
        }

        String moneyFormatNoPayment;
        moneyFormatNoPayment = isCombine ? "%.2f" : "%.2f";

        // Combined bills list rounding before the member and discount lines; regular bills list
        // them after the payment, points and coupon entries.
        if (isCombine) {
            /**
             * 抹零
             */
            addLine(all, "抹零", moneyFormatNoPayment, 21, 8, valueOff);
            /**
             * 系统抹零
             */
            addLine(all, "系统抹零", moneyFormatNoPayment, 59, 40, valueOff);
        }
        /**
         * vip
         */
        if (isVip) {
            /**
             * 会员价折扣
             */
            addLine(all, "会员价折扣", moneyFormatNoPayment, 66, 43, valueOff);
            /**
             * 会员折扣
             */
            addDiscount(all, "会员折扣", moneyFormatNoPayment, 67, 44, valueOff, "%s", 65, "会员卡类型名称");
            /**
             * 会员应收合计
             */
            addLine(all, "会员应收合计", "%.2f", 80, 59, valueOff, ViewPrintFont.MID_FONT);
        }

        //美团优惠
        addLine(all, "美团点评预点餐优惠", moneyFormatNoPayment, 79, 58, valueOff).setId(ID_DISCOUNT_START);

        /**
         * 全单折扣
         */
        addDiscount(all, "全单折扣", moneyFormatNoPayment, 13, 3, valueOff, "%s", 63, "全单折扣名称");
        /**
         * 方案折扣
         */
        addDiscount(all, "方案折扣", moneyFormatNoPayment, 15, 5, valueOff, "%s", 64, "方案折扣名称");
        /**
         * 套餐折扣
         */
        addLine(all, "套餐折扣", moneyFormatNoPayment, 75, 51, valueOff);
        /**
         * 菜品折扣
         */
        addLine(all, "菜品折扣", moneyFormatNoPayment, 14, 4, valueOff);
        /**
         * 赠送金额
         */
        addLine(all, "赠送金额", moneyFormatNoPayment, 71, 46, valueOff);
        /**
         * 免单金额
         */
        addLine(all, "免单金额", moneyFormatNoPayment, 55, 1, valueOff);

        // Points, payment and coupon entries are type-3 elements that carry their own sub-model
        // instead of fixed text rows.
        if (!isCombine) {
            /**
             *  会员积分抵金额
             */
            ViewPrintElement vipScorePay = new ViewPrintElement();
            vipScorePay.setType((byte) 3);
            vipScorePay.setModel(newBillVipScorePayModel(getValueOff(), 6, 1));
            all.add(vipScorePay);
            /**
             * 付款
             */
            ViewPrintElement pay = new ViewPrintElement();
            pay.setType((byte) 3);
            // With merged member spending the payment entries use condition 8 instead of 4; addPay
            // makes the matching switch between 7 and 10.
            pay.setModel(newBillPayModel(getValueOff(), mergeVipUseMoney() ? 8 : 4, 1));
            all.add(pay);

            /**
             * 优惠
             */
            ViewPrintElement coupon = new ViewPrintElement();
            coupon.setType((byte) 3);
            coupon.setModel(newBillCouponPayModel(getValueOff(), 5, 2));
            all.add(coupon);

            /**
             * 抹零
             */
            addLine(all, "抹零", moneyFormatNoPayment, 21, 8, valueOff).setId(60080);
            /**
             * 系统抹零
             */
            addLine(all, "系统抹零", moneyFormatNoPayment, 59, 40, valueOff);
        }

        // Both branches tag a line with 60080, so the id lands on the rounding line for regular
        // bills and on the total-discount line for combined ones.
        if (isCombine) {
            /**
             * 优免合计
             */
            addLine(all, "优免合计", moneyFormatNoPayment, 77, 56, valueOff).setId(60080);
            addSplit(all, 56);
        } else {
            // The separate discount total is dropped when member spending is merged; the row is
            // highlighted when that option was the last one changed.
            if (!mergeVipUseMoney()) {
                ViewPrintGroup discount = new ViewPrintGroup((byte) 3);
                discount.setHighLight(isMergeVipUseMoneyChanged());
                discount.add(newStringElement("优惠合计：", 37, ViewPrintFont.MID_FONT));
                discount.add(newVarStringElement("%.2f", 37, 58, ViewPrintFont.MID_FONT, "优惠合计"),
                        new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
                all.add(discount);
            }
            // The closing split takes condition 54 when merged, 37 otherwise, the latter being the
            // condition of the discount total row above.
            addVirtualSplit(all, mergeVipUseMoney() ? 54 : 37);
        }
    }

    /**
     * Adds payments, change, amount due or received, deposit, member info and invoice title, using
     * solid splits for combined bills and virtual splits for regular ones.
     */
    protected void addPay(ViewPrintGroup all, boolean isCombine) {

        if (isCombine) {
            all.add(newLine(normalFont));
        }
        int valueOff = getValueOff();
        ViewPrintElement element58 = new ViewPrintElement();
        element58.setType((byte) 3);
        // Conditions for the payment entries: combined bills use 9 and 1; regular bills use 3 for
        // the amount and 7 or 10 for the name depending on whether member spending is merged.
        element58.setModel(newBillPayModel(getValueOff(), isCombine ? 9 : (mergeVipUseMoney() ? 7 : 10), isCombine ? 1 : 3));
        all.add(element58);

        /**
         * 挂账
         */
        addLine(all, "挂账人姓名", "%s", 46, 30, normalFont, bigFont);
        /**
         * 找零
         */
        addLine(all, "找零", "%.2f", 20, 7, valueOff);

        // Combined bills print the amount payable; regular bills print the amount received, which
        // is hidden when member spending is merged, mirroring the discount total.
        if (isCombine) {
            /**
             * 应付金额
             */
            addLine(all, "应付金额", "%.2f", 45, 0, valueOff);
        } else if (!mergeVipUseMoney()) {
            ViewPrintGroup pay = new ViewPrintGroup((byte) 3);
            pay.setHighLight(isMergeVipUseMoneyChanged());
            pay.add(newStringElement("实收金额：", 0, ViewPrintFont.MID_FONT));
            pay.add(newVarStringElement("%.2f", 0, 19, ViewPrintFont.MID_FONT, "实收金额"),
                    new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
            all.add(pay);
        }
        if (isCombine) {
            addSplit(all, 28);
        } else {
            // Calling through super runs the base class addVirtualSplit even if a subclass of this
            // one overrides it.
            super.addVirtualSplit(all, 28);
        }
        /***
         * 押金
         */
        addLine(all, "押金", "%.2f", 43, 28, valueOff, normalFont).setId(ID_BODY_END);

        // Member details are printed only on regular bills and only when the member-info option is
        // set, as checked inside addVipInfo.
        if (!isCombine) {
            addVipInfo(all);
        }

        if (isCombine) {
            addSplit(all);
        } else {
            super.addVirtualSplit(all, 0);
        }
        /**
         * 发票抬头
         */
        addLine(all, "发票抬头", "%s", 52, 33).setId(ID_INVOICE_TITLE);
    }

    /**
     * Builds the sub-model for one payment entry: method name and colon on the left, amount at
     * margin off. The amount element takes typeCondition where the name element takes 0.
     */
    private ViewPrintModel newBillPayModel(int off, int nameCondition, int typeCondition) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("付款项");
        model.setType(19);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        type.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newVarStringElement("%s", nameCondition, 0, normalFont, "付款方式名称"));
        // An ASCII colon is used on 58 mm paper and a full-width colon otherwise, which saves
        // width on the narrow layout.
        name.add(newStringElement(is58 ? ":" : "：", nameCondition, normalFont));
        line.add(name);

        line.add(newVarStringElement("%.2f", nameCondition, typeCondition, normalFont, "付款金额"),
                new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return model;
    }

    /**
     * Sub-model for points redeemed as payment: the method name, the point count in brackets with
     * %d, then the amount at margin off.
     */
    private ViewPrintModel newBillVipScorePayModel(int off, int nameCondition, int typeCondition) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("会员积分抵现项");
        model.setType(19);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        type.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);
        name.add(newVarStringElement("%s", nameCondition, 0, normalFont, "付款方式名称"));
        name.add(newStringElement("(消费", nameCondition, normalFont));
        name.add(newVarStringElement("%d", nameCondition, 4, normalFont, "积分抵现"));
        name.add(newStringElement("积分)：", nameCondition, normalFont));
        line.add(name);

        line.add(newVarStringElement("%.2f", nameCondition, typeCondition, normalFont, "付款金额"),
                new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return model;
    }

    /**
     * Sub-model for one coupon entry: the coupon name wrapped in the fixed prefix and bracket,
     * then the amount at margin off.
     */
    private ViewPrintModel newBillCouponPayModel(int off, int nameCondition, int typeCondition) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("优惠项");
        model.setType(19);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        type.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup((byte) 4);

        name.add(newStringElement("券优惠(", nameCondition, normalFont));
        name.add(newVarStringElement("%s", nameCondition, 0, normalFont, "优惠方式名称"));
        name.add(newStringElement(")：", nameCondition, normalFont));
        line.add(name);
        line.add(newVarStringElement("%.2f", nameCondition, typeCondition, normalFont, "优惠金额"),
                new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return model;
    }

    /**
     * Appends the closing block: a line tagged ID_END_START, then the restaurant advertisement,
     * address and phone, each centred.
     */
    protected void addBillEnd(ViewPrintGroup all) {
        all.add(newLine(normalFont)).setId(ID_END_START);
        all.add(newVarStringElement("%s", 0, 23, normalFont, "餐厅广告"), new PrintLayoutParams(1));
        all.add(newVarStringElement("%s", 0, 24, normalFont, "餐厅地址"), new PrintLayoutParams(1));
        all.add(newVarStringElement("%s", 0, 25, normalFont, "餐厅电话"), new PrintLayoutParams(1));
    }

    @Override
    protected final String getName() {
        return modelName;
    }

    @Override
    protected final int getType() {
        return type;
    }

    /**
     * Option flags are single bits of the long option; each test is true when its bit is set, and
     * the comparison with 0 stays correct because none of these masks touch the sign bit.
     */
    protected boolean isShowCancel() {
        return (option & 0x01L) > 0;
    }

    protected boolean isShowVipInfo() {
        return (option & 0x04L) > 0;
    }

    protected boolean isShowPreBillCancel() {
        return (option & 0x01000000L) > 0;
    }

    /**
     * The mask is a long literal because the bit lies above the 32 bits of an int.
     */
    protected boolean mergeVipUseMoney() {
        return (option & 0x0100000000L) > 0;
    }

    /**
     * Highlight tests use equality, so they are true only when changeOption is exactly this bit
     * and not a mix of several changes.
     */
    protected boolean isMergeVipUseMoneyChanged() {
        return changeOption == 0x0100000000L;
    }

    @Override
    public long getDefaultOption() {
        // New templates start with only this bit set, the same value that
        // isShowFoodAdditionChanged compares against.
        return 0x01000000000L;
    }

    /**
     * Adds the member block as a nested type-14 model; nothing is added when the member-info bit
     * is clear.
     */
    private void addVipInfo(ViewPrintGroup all) {

        if (isShowVipInfo()) {
            ViewPrintElement element = new ViewPrintElement();
            element.setType((byte) 3);
            element.setModel(newBillVipModel(isShowVipInfoChanged()));
            all.add(element);
        }
    }

    /**
     * The member model opens with its own split and lists card number, name, spend and points with
     * condition 0; the whole group is highlighted when highLight is true.
     */
    private ViewPrintModel newBillVipModel(boolean highLight) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("会员信息");
        model.setType(14);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(highLight);
        type.setGroup(all);
        ViewPrintFont font = normalFont;
        addSplit(all);
        addLine(all, "会员卡号", "%s", 0, 0, font);
        addLine(all, "会员姓名", "%s", 2, 0, font);
        addLine(all, "本次消费金额", "%.2f", 4, 0, font);
        addLine(all, "本次消费积分", "%d", 7, 0, font);
        addLine(all, "会员剩余金额", "%.2f", 5, 0, font);
        addLine(all, "会员剩余积分", "%d", 8, 0, font);
        return model;
    }

    /**
     * Builds the food list: a column title row, combo, single and optional cancelled item models,
     * totals, then the box and delivery fees. The columns follow size = width / (off + 4), with
     * column k at margin size * k.
     */
    protected void addFood(ViewPrintGroup all, boolean isCombine, boolean isVip) {
        int width = getWidth();
        // off is the index of the first price column: 2 on regular paper with member pricing,
        // otherwise 1, and the non-member path starts from 2 instead (see number below).
        int off = isVip ? (is58 ? 1 : 2) : 1;
        // Example: a width of 48 without member pricing gives off 1 and size 48 / 5 = 9, so price,
        // quantity and total sit at 18, 27 and 36; with member pricing on regular paper off is 2
        // and size 8, giving 16, 24, 32 and 40.
        int size = width / (off + 4);

        ViewPrintGroup foodTitle = new ViewPrintGroup((byte) 3);
        foodTitle.add(newStringElement("  品名", 0, normalFont));
        // number steps once per column; the same sequence is repeated in the combo and single food
        // models so their values line up under these headers.
        int number = isVip ? off : 2;

        foodTitle.add(newStringElement("单价", 0, normalFont), new PrintLayoutParams().setMargins(size * number, 0, 0, 0));
        ++number;

        if (isVip) {
            /**
             * 会员价
             */
            foodTitle.add(newStringElement("会员价", 0, normalFont),
                    new PrintLayoutParams().setMargins(size * number, 0, 0, 0));
            ++number;
        }
        foodTitle.add(newStringElement("数量", 0, normalFont),
                new PrintLayoutParams().setMargins(size * number, 0, 0, 0)).setId(ID_FOOD_TITLE_END + 4);
        ++number;
        // The total column margin is stored in moneyOff here so the fee rows at the end of this
        // method can reuse it.
        foodTitle.add(newStringElement("总额", 0, normalFont),
                new PrintLayoutParams().setMargins(moneyOff = size * number, 0, 0, 0));

        all.add(foodTitle).setId(ID_FOOD_TITLE_END);

        // Cancelled items are shown when the cancel option is set, or on combined bills when the
        // pre-bill cancel option is set; this also changes the combo model's condition from 6 to
        // 0.
        boolean combineShowCancel = false;
        if ((isCombine && isShowPreBillCancel()) || isShowCancel()) {
            combineShowCancel = true;
        }

        /**
         * 套餐
         */
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(newBillComboFoodModel(isVip, off, size, combineShowCancel ? 0 : 6));
        all.add(element);

        ViewPrintElement single = new ViewPrintElement();
        single.setType((byte) 3);
        boolean splitByTypeChanged = isSplitByTypeChanged();
        // With split-by-type the single items are wrapped in a per-category model whose inner ids
        // start at 25000; otherwise they start at 30000.
        if (isSplitByType()) {
            single.setModel(newTypeBillSingleFoodModel(isVip, off, size, 6, splitByTypeChanged));
        } else {
            single.setModel(newBillSingleFoodModel(isVip, off, size, 6,
                    false, 30000, splitByTypeChanged));
        }
        all.add(single);

        // Cancelled items reuse the single food model with condition 5 and ids from 31000, so they
        // get the same columns as normal items.
        if (combineShowCancel) {
            ViewPrintElement cancel = new ViewPrintElement();
            cancel.setType((byte) 3);
            cancel.setModel(newBillSingleFoodModel(isVip, off, size, 5, false,
                    31000, isShowCancellChanged()));
            all.add(cancel);
        }
        // The ID_FOOD_END split closes the item list; the original-price total follows on every
        // bill.
        addSplit(all).setId(ID_FOOD_END);
        addLine(all, "原价合计", "%.2f", 18, 0, getValueOff());
        // Only combined bills repeat member total, service fee and receivable total right below
        // the items; regular bills print the fee and total in addDiscountInfo.
        if (isCombine) {
            int valueOff = getValueOff();
            if (isVip) {
                addLine(all, "会员合计", "%.2f", 16, 0, valueOff);
            }
            addLine(all, "服务费", "%.2f", 17, 6, valueOff);
            addLine(all, "应收合计", "%.2f", 55, 0, valueOff);
            addSplit(all);
        }

        addSplit(all, 50);

        // Box-fee and delivery-fee values are placed at moneyOff so they fall under the total
        // column of the title row.
        ViewPrintGroup foodBox = new ViewPrintGroup((byte) 3);
        foodBox.add(newStringElement("餐盒费:", 48, normalFont));
        foodBox.add(newVarStringElement("%.2f", 48, 68, normalFont, "餐盒费"),
                new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        all.add(foodBox);


        /**
         * 配送费
         */
        ViewPrintGroup sendMoney = new ViewPrintGroup((byte) 3);
        sendMoney.add(newStringElement("配送费:", 47, normalFont));
        sendMoney.add(newVarStringElement("%.2f", 47, 73, normalFont, "配送费"),
                new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        all.add(sendMoney);

    }

    /**
     * Builds the sub-model for one ordered dish. warpId is the id base: the name group gets
     * warpId, name +5, gift or return +6, price +50 and quantity +55, which keeps ids distinct
     * between the plain, cancelled, typed and combo-group uses.
     */
    private ViewPrintModel newBillSingleFoodModel(boolean isVip, int off, int size,
                                                  int condition, boolean isComboGroup,
                                                  int warpId, boolean highLight) {
        ViewPrintModel model = new ViewPrintModel();
        String name = "单菜";
        model.setName(name);
        model.setType(18);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(highLight);
        type.setGroup(all);
        // On 58 mm paper with member pricing there are four numeric columns, so the name group is
        // added to the outer group ahead of the price row instead of at the row's start; dishes
        // inside a combo group are excluded because they only show quantity.
        boolean is58Line = isVip && is58 && !isComboGroup;

        ViewPrintGroup type0 = new ViewPrintGroup((byte) 3);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup type1 = new ViewPrintGroup(is58Line ? (byte) 1 : (byte) 4);
        type1.setId(warpId);
        if (isComboGroup) {
            type1.add(newStringElement(" .", 0, normalFont));
        }
        type1.add(newVarStringElement("%s", condition, 0, normalFont, "品名"))
                .setId(warpId + 5);
        type1.add(newVarStringElement("%s", condition, 1, normalFont, "赠退情况"))
                .setId(warpId + 6);

        type1.add(newVarStringElement("%s", condition, 19, normalFont, "时段优惠"));
        type1.add(newVarStringElement("%s", condition, 16, normalFont, "折扣情况"));

        if (is58Line) {
            all.add(type1);
        } else {
            type0.add(type1);
        }
        all.add(type0);

        // Dishes inside a combo group show only quantity and unit, at margin (off + 2) * size with
        // member pricing or 3 * size otherwise, the same position as the quantity header in
        // addFood.
        if (isComboGroup) {
            ViewPrintGroup numGroup = new ViewPrintGroup();
            numGroup.add(newVarStringElement("%.2f", condition, 4, normalFont, "数量"));
            numGroup.add(newVarStringElement("%s", condition, 17, normalFont, "单位"));
            type0.add(numGroup, new PrintLayoutParams().setMargins((isVip ? off + 2 : 3) * size, 0, 0, 0));
        } else {

            // Non-group dishes repeat the column sequence of addFood so price, member price,
            // quantity and total match the headers.
            int number = isVip ? off : 2;

            type0.add(newVarStringElement("%.2f", condition, 2, normalFont, "单价"),
                    new PrintLayoutParams().setMargins(size * number, 0, 0, 0))
                    .setId(warpId + 50);
            ++number;

            if (isVip) {
                /**
                 * 会员价
                 */
                type0.add(newVarStringElement("%.2f", condition, 3, normalFont, "会员价"),
                        new PrintLayoutParams().setMargins(size * number, 0, 0, 0));
                ++number;
            }
            /**
             * 数量 单位
             */
            ViewPrintGroup numGroup = new ViewPrintGroup();
            numGroup.add(newVarStringElement("%.2f", condition, 4, normalFont, "数量"));
            numGroup.add(newVarStringElement("%s", condition, 17, normalFont, "单位"));
            // numOff is stored before the add-on model is built below, since that model aligns its
            // quantity with this value.
            type0.add(numGroup, new PrintLayoutParams().setMargins(numOff = size * (number), 0, 0, 0))
                    .setId(warpId + 55);
            ++number;

            type0.add(newVarStringElement("%.2f", condition, 6, normalFont, "总额"),
                    new PrintLayoutParams().setMargins(size * number, 0, 0, 0));

            // The add-on model is highlighted when this dish model is, or when the add-on option
            // was the last one changed.
            if (showFoodAddition()) {
                ViewPrintElement element1 = new ViewPrintElement();
                element1.setType((byte) 3);
                element1.setModel(newBillFoodAdditionModel(isVip, off, size, condition, false,
                        highLight || isShowFoodAdditionChanged()));
                all.add(element1);
            }
        }

        return model;
    }

    /**
     * Builds the add-on line under a dish: a tree marker and name, the price at the dish's first
     * price column, and the quantity at numOff, which the caller must have set first.
     */
    private ViewPrintModel newBillFoodAdditionModel(boolean isVip, int off, int size,
                                                    int condition, boolean isComboGroup,
                                                    boolean highLight) {
        ViewPrintModel model = new ViewPrintModel();
        String n = "加料";
        model.setName(n);
        model.setType(59);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(highLight);
        type.setGroup(all);
        boolean is58Line = isVip && is58 && !isComboGroup;
        ViewPrintGroup type0 = new ViewPrintGroup((byte) 3);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup type1 = new ViewPrintGroup(is58Line ? (byte) 1 : (byte) 4);
        type1.add(newStringElement(" └", condition, normalFont));
        type1.add(newVarStringElement("%s", condition, 0, normalFont, "品名"));
        if (is58Line) {
            all.add(type1);
        } else {
            type0.add(type1);
        }
        all.add(type0);

        int number = isVip ? off : 2;

        type0.add(newVarStringElement("%.2f", condition, 1, normalFont, "单价"),
                new PrintLayoutParams().setMargins(size * number, 0, 0, 0));
        ++number;

        // 数量与单菜的数量列对齐
        type0.add(newVarStringElement("%.2f", condition, 3, normalFont, "数量"),
                new PrintLayoutParams().setMargins(numOff, 0, 0, 0));

        return model;
    }


    /**
     * Header for one category in the typed list: the bold category name and its receivable amount
     * in brackets, tagged 20000; subclasses may override it.
     */
    protected ViewPrintGroup getTypeGroup(int condition) {
        ViewPrintGroup all = new ViewPrintGroup();
        ViewPrintFont font = boldNormalFont;
        all.add(newStringElement("(", condition, font));
        all.add(newVarStringElement("%s", condition, 0, font, "菜类名称"));
        all.add(newStringElement("  ", condition, font));
        all.add(newVarStringElement("%.2f", condition, 1, font, "应收金额"));
        all.add(newStringElement(")", condition, font));
        all.setId(20000);
        return all;
    }

    /**
     * Wraps single dishes by category: a centred header from getTypeGroup, a separator line, the
     * nested dish model with ids from 25000, and a virtual split, all with header condition 2
     * except the dishes.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(boolean isVip, int off, int size,
                                                      int condition, boolean updateChanged) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("分类单菜");
        model.setType(28);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        all.setHighLight(updateChanged);
        type.setGroup(all);
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        int typeCondition = 2;
        all.add(getTypeGroup(typeCondition), new PrintLayoutParams(1));

        if (TYPE_ADD_SPLIT) {
            all.add(newLine(normalFont, typeCondition));
        }

        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(newBillSingleFoodModel(isVip, off, size, condition, false,
                25000, updateChanged));
        all.add(element);
        addVirtualSplit(all, typeCondition);
        return model;
    }

    /**
     * Builds the sub-model for one combo: a heading row with the combo's name, tags and the same
     * price, member price, quantity and total columns as single dishes, followed by its grouped
     * contents and a virtual split.
     */
    private ViewPrintModel newBillComboFoodModel(boolean isVip, int off, int size, int condition) {
        ViewPrintModel model = new ViewPrintModel();
        String n = "套餐";
        model.setName(n);
        model.setType(30);
        ViewPrintData type = model.getLayout();
        type.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        type.setGroup(all);
        ViewPrintGroup type0 = new ViewPrintGroup((byte) 3);
        // Unlike single dishes there is no combo-group exclusion here, so on 58 mm member layouts
        // the combo name always moves ahead of its price row.
        boolean is58Line = isVip && is58;
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup type1 = new ViewPrintGroup(is58Line ?
                (byte) 1 : (byte) 4);
        type1.add(newStringElement("#", condition, normalFont));
        type1.add(newVarStringElement("%s", condition, 0, normalFont, "套餐名"))
                .setId(ID_COMBO_FOOD_START);

        type1.add(newVarStringElement("%s", condition, 1, normalFont, "赠退情况"))
                .setId(ID_COMBO_FOOD_START + 1);

        type1.add(newVarStringElement("%s", condition, 19, normalFont, "时段优惠"));
        type1.add(newVarStringElement("%s", condition, 16, normalFont, "折扣情况"));
        if (is58Line) {
            all.add(type1);
        } else {
            type0.add(type1);
        }
        all.add(type0);

        int number = isVip ? off : 2;
        type0.add(newVarStringElement("%.2f", condition, 2, normalFont, "单价"),
                new PrintLayoutParams().setMargins(size * number, 0, 0, 0))
                .setId(ID_COMBO_FOOD_START + 10);

        ++number;
        if (isVip) {
            /**
             * 会员价
             */
            type0.add(newVarStringElement("%.2f", condition, 3, normalFont, "会员价"),
                    new PrintLayoutParams().setMargins(size * number, 0, 0, 0));
            ++number;
        }
        /**
         * 数量 单位
         */
        ViewPrintGroup numGroup = new ViewPrintGroup();
        numGroup.add(newVarStringElement("%.2f", condition, 4, normalFont, "数量"));
        // The unit is read with index 5 here, where single dishes use 17.
        numGroup.add(newVarStringElement("%s", condition, 5, normalFont, "单位"));
        type0.add(numGroup, new PrintLayoutParams().setMargins(size * number, 0, 0, 0))
                .setId(ID_COMBO_FOOD_START + 20);
        ++number;

        /**
         * 总额
         */
        type0.add(newVarStringElement("%.2f", condition, 6, normalFont, "总额"),
                new PrintLayoutParams().setMargins(size * number, 0, 0, 0));

        // The nested group element carries the combo's own condition, so the grouped contents
        // follow the same visibility as the combo row.
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(newComboGroupModel(isVip, off, size, condition, true,
                10000));
        element.setCondition(condition);
        all.add(element);

        addVirtualSplit(all, condition);
        return model;
    }


    /**
     * Builds the contents of one combo group: the bold group name with condition 1, then the
     * dishes as a combo-group dish model with condition 0 and ids from 10000.
     */
    private ViewPrintModel newComboGroupModel(boolean isVip, int off, int size,
                                              int condition, boolean isComboGroup, int idStart) {
        ViewPrintModel model = new ViewPrintModel();
        String n = "套餐内菜品组";
        model.setName(n);
        model.setType(54);
        ViewPrintData type = model.getLayout();
        type.setLayoutParams(new PrintLayoutParams(-1, -2));
        type.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        type.setGroup(all);
        all.add(newVarStringElement("%s", 1, 0, boldNormalFont, "套餐组名"));
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(newBillSingleFoodModel(isVip, off, size, 0, true,
                10000, false));
        element.setCondition(condition);
        all.add(element);
        return model;
    }

    /**
     * Either cancel bit counts, because either one can make addFood print the cancelled items
     * list.
     */
    protected boolean isShowCancellChanged() {
        return changeOption == 0x01 || changeOption == 0x01000000;
    }

    /**
     * True only when the member-info bit was the last change; it highlights both the member block
     * and the member name line in addTitle.
     */
    protected boolean isShowVipInfoChanged() {
        return changeOption == 0x04;
    }

    /**
     * Compared against the same bit value that getDefaultOption sets, and used to highlight the
     * add-on rows of each dish.
     */
    protected boolean isShowFoodAdditionChanged() {
        return changeOption == 0x01000000000L;
    }

}
