/*
 * Builds the print layout for the shift handover slip ("交班单"), one vertical group at a time.
 * buildModel adds three parts to the same root group in order: a header, a body of statistics
 * sections, and a signature and disclaimer footer. The body's sections are chosen by testing bits
 * of the inherited option mask. Repeating rows such as payment types, coupons, dishes and bill
 * numbers are nested ViewPrintModel elements of element type 3, each with its own layout. Most row
 * builders align their count and money columns with the numLp and moneyLp fields, which addBody
 * sets up first.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class SwitchDutyModel extends BasePrintModelBuilder {
    public static final String TAG = "SwitchDutyModel";

    /**
     * Element ids that this builder assigns with setId: ID_FIRST_SPLIT tags the split under the
     * header, ID_FOOD_LIST_START the flat dish header row, and ID_END_START the split that opens
     * the footer.
     */
    public static final int ID_FOOD_START = 10000;
    public static final int ID_FIRST_SPLIT = 5000;
    public static final int ID_SECOND_SPLIT = 7000;
    public static final int ID_END_START = 1000000;
    public static final int ID_FOOD_LIST_START = 600000;
    public static final int ID_CANCEL_FOOD_START = 700000;

    public static final boolean FOOD_MONEY_REAL = true;

    /**
     * Column offsets for the count and money columns, shared by every three-cell row. They stay
     * null until addBody assigns them, so any row builder that reads them must run after that.
     */
    public PrintLayoutParams numLp;
    public PrintLayoutParams moneyLp;

    @Override
    public String getName() {
        return "交班单";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getDefaultOption() {
        // With this default, showLocalDetail, showVipDetail, showFoodDetail and isSplitByType all
        // return true and isSplitByCategory returns false, because 100687936 is 0x6006040.
        return 100687936L;
    }

    @Override
    public void buildModel(ViewPrintData data) {
        // The header must be added before the body, and the body before the footer, because each
        // part appends to the same root group in sequence.
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        data.setGroup(group);
        addTitle(group);
        addBody(group);
        addEnd(group);
    }

    @Override
    public int getValueOff() {
        // This offset is passed as the last argument of every single-value addLine in the header,
        // business and bill sections, and as the left margin of bill numbers. It is 114 on 58mm
        // paper and 150 otherwise.
        return is58 ? 114 : 150;
    }

    private boolean showLocalDetail() {
        // Each flag accessor tests one bit of the inherited option mask, and any nonzero result
        // counts as set.
        return (option & 0x2000000L) > 0L;
    }

    private boolean showVipDetail() {
        return (option & 0x4000000L) > 0L;
    }

    private boolean showFoodDetail() {
        return (option & 0x4000L) > 0L;
    }

    private boolean isSplitByCategory() {
        return (option & 0x1000L) > 0L;
    }

    @Override
    public boolean isSplitByType() {
        // When this bit and the 0x1000 category bit are both set, addFood takes the type layout
        // and ignores the category bit.
        return (option & 0x2000L) > 0L;
    }

    private void addBusinessStatistics(ViewPrintGroup g){
        // Section heading followed by six label/value lines, all passing 0 as their fifth
        // argument, then a split.
        int valOff = getValueOff();
        ViewPrintElement e = newStringElement("营业统计", 0, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));
        addLine(g, "堂食应收金额", "%s", 32, 0, valOff);
        addLine(g, "堂食实收金额", "%s", 46, 0, valOff);
        addLine(g, "账单数", "%s", 63, 0, valOff);
        addLine(g, "反结账单数", "%s", 67, 0, valOff);
        addLine(g, "挂账金额", "%s", 68, 0, valOff);
        addLine(g, "挂账笔数", "%s", 11, 0, valOff);
        addSplit(g);
    }

    private void addPay(ViewPrintGroup g, int num, int name){
        // Emits a header row (type, count, total) and then one nested payment model element. num
        // is passed as the nested model's type id, and name is passed to every header cell.
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        ViewPrintElement e;
        e = newStringElement("收款类型", name, normalFont);
        line.add(e);
        e = newStringElement("笔数", name, normalFont);
        line.add(e, numLp);
        e = newStringElement("总金额", name, normalFont);
        line.add(e, moneyLp);
        g.add(line);

        // Element type 3 carries a nested ViewPrintModel instead of text, and the same pattern is
        // used for every repeating list in this builder.
        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newPayModel(7, true, num));
        g.add(e);
    }

    private void addVipTotal(ViewPrintGroup g){
        // Uses a wider value offset than the other sections on 58mm paper (120 instead of 114).
        // Each sub-heading shares its numeric second argument with the first line beneath it, for
        // example 18 for the consumption heading and its count line.
        int val = getVipValueOff();
        ViewPrintElement e;
        e = newStringElement("会员统计", 35, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));
        g.add(newStringElement("——会员消费", 18, normalFont));
        addLine(g, "  -消费笔数", "%s", 64, 18, val);
        addLine(g, "  -主账户消费", "%s", 78, 19, val);
        addLine(g, "  -赠送账户消费", "%s", 79, 20, val);
        addLine(g, "  -积分抵现", "%s", 80, 21, val);
        g.add(newStringElement("——会员充值", 22, normalFont));
        addLine(g, "  -充值笔数", "%s", 65, 22, val);
        addLine(g, "  -主账户充值", "%s", 81, 23, val);
        addLine(g, "  -赠送金额", "%s", 82, 24, val);
        addLine(g, "  -赠送积分", "%s", 83, 25, val);
        g.add(newStringElement("——会员充值撤销", 26, normalFont));
        addLine(g, "  -撤销充值笔数", "%s", 84, 26, val);
        addLine(g, "  -撤销主账户", "%s", 85, 27, val);
        addLine(g, "  -撤销赠送金额", "%s", 86, 28, val);
        addLine(g, "  -撤销赠送积分", "%s", 87, 29, val);
        g.add(newStringElement("——会员开卡", 30, normalFont));
        addLine(g, "  -开卡笔数", "%s", 27, 30, val);
        addLine(g, "  -开卡押金", "%s", 29, 31, val);
        g.add(newStringElement("——会员退卡", 32, normalFont));
        addLine(g, "  -退卡笔数", "%s", 66, 32, val);
        addLine(g, "  -退卡余额", "%.2f", 30, 33, val);
        addLine(g, "  -退卡押金", "%s", 88, 34, val);
        addSplit(g);
    }

    private int getVipValueOff() {
        return is58 ? 120 : 150;
    }

    private void addTotal(ViewPrintGroup g, String t, int num, int money, int name){
        // A label cell followed by count and money cells aligned by numLp and moneyLp. The count
        // is formatted with "%s" and the money with "%.2f".
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement(t, name, normalFont));
        line.add(newVarStringElement("%s", name, num, normalFont, "笔数"), numLp);
        line.add(newVarStringElement("%.2f", name, money, normalFont, "金额"), moneyLp);
        g.add(line);
    }

    private void addGrouponOrCoupon(ViewPrintGroup g, int name){
        // Coupon header row, then the nested coupon list model (payment model of type 8 with type
        // id 20), then a totals row, all keyed by the same name value.
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newStringElement("券名称", name, normalFont));
        line.add(newStringElement("张数", name, normalFont), numLp);
        line.add(newStringElement("实收金额", name, normalFont), moneyLp);
        g.add(line);

        ViewPrintElement e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newPayModel(8, true, 20));
        g.add(e);
        addTotal(g, "券合计", 76, 77, name);
    }

    private void addFood(ViewPrintGroup g){
        // When isShowFood is true, exactly one of three dish layouts is chosen: by type, by
        // category, or a flat dish list. Only the flat list is preceded by a split. The refunded
        // and gifted dish lists are then appended after any of the three.
        if(isShowFood()){
            if(isSplitByType()){
                if(showFoodDetail()){
                    addFoodTypeInfo(g, true);

                } else {
                    addFoodTypeInfo(g, false);
                }
            } else if (isSplitByCategory()){
                if (showFoodDetail()){
                    addFoodCategoryInfo(g, true);
                } else {
                    addFoodCategoryInfo(g, false);
                }
            } else {
                addSplit(g);
                addFoodInfo(g);
            }
            // Refunded ("退菜") and gifted ("赠菜") dishes use virtual split ids 5 and 4, header ids
            // 701000 and 705000, and money value ids 38 and 37.
            addOpFoodInfo(g, 5, 701000, 38, "退菜");
            addOpFoodInfo(g, 4, 705000, 37, "赠菜");
        } else {
            addFoodTypeInfo(g, false);
        }
    }

    private void addFoodCategoryInfo(ViewPrintGroup g, boolean fillFood){
        // A quarter of the print width, truncated to int. It is handed to the nested model
        // factories.
        int w = (int) (getWidth()/4f);
        ViewPrintElement e;
        // Only the detailed form gets the extra combined "category name / category sales" caption
        // row, tagged with id 20000.
        if(fillFood){
            e = newStringElement("大类名称" + "   " + "大类销售金额", 0, normalFont);
            g.add(e, new PrintLayoutParams(1))
                    .setId(20000);
        }
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);


        if(fillFood){
            e = newStringElement("菜品名称", 0, normalFont);
            line.add(e);
            e = newStringElement("数量", 0, normalFont);
            line.add(e, numLp);
            e = newStringElement("销售金额", 0, normalFont);
            line.add(e, moneyLp);
            g.add(line);
            e = new ViewPrintElement();
            e.setType((byte) 3);
            // Detailed form: each category row (type 50) nests its own dish list with type 51, so
            // dishes appear under their category.
            e.setModel(newFoodCategorySellModel(w, 50));
            g.add(e);
            line = new ViewPrintGroup((byte) 3);
            e = newStringElement("合计：", 0, normalFont);
            line.add(e);
            e = newVarStringElement("%.2f", 0, 36, normalFont, "数量总计");
            line.add(e, numLp);
            e = newVarStringElement("%.2f", 0, 38, normalFont, "销售金额总计");
            line.add(e, moneyLp);
            g.add(line);
        } else {
            e = newStringElement("大类名称", 0, normalFont);
            line.add(e);
            e = newStringElement("数量", 0, normalFont);
            line.add(e, numLp);
            e = newStringElement("销售金额", 0, normalFont);
            line.add(e, moneyLp);
            g.add(line);
            e = new ViewPrintElement();
            e.setType((byte) 3);
            // Summary form: a flat list of categories, type 50, with money read from value 2.
            e.setModel(newFoodSellModel(w, 50, "打印大类", 2));
            g.add(e);
            line = new ViewPrintGroup((byte) 3);
            e = newStringElement("大类合计：", 0, normalFont);
            line.add(e);
            e = newVarStringElement("%.2f", 0, 36, normalFont, "数量总计");
            line.add(e, numLp);
            e = newVarStringElement("%.2f", 0, 38, normalFont, "销售金额总计");
            line.add(e, moneyLp);
            g.add(line);
        }
    }

    private void addFoodTypeInfo(ViewPrintGroup g, boolean fillFood){
        // Same structure as addFoodCategoryInfo, but for dish types: type 28 for the outer model,
        // nesting dish lists of type 36.
        int w = (int) (getWidth()/4f);
        ViewPrintElement e;
        if(fillFood){
            e = newStringElement("菜类名称" + "   " + "菜类销售金额", 0, normalFont);
            g.add(e, new PrintLayoutParams(1))
                    .setId(20000);
        }
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        if(fillFood){
            e = newStringElement("菜品名称", 0, normalFont);
            line.add(e);
            e = newStringElement("数量", 0, normalFont);
            line.add(e, numLp);
            e = newStringElement("销售金额", 0, normalFont);
            line.add(e, moneyLp);
            g.add(line);
            e = new ViewPrintElement();
            e.setType((byte) 3);
            e.setModel(newFoodTypeSellModel(w, 28));
            g.add(e);
            line = new ViewPrintGroup((byte) 3);
            e = newStringElement("合计：", 0, normalFont);
            line.add(e);
            e = newVarStringElement("%.2f", 0, 36, normalFont, "数量总计");
            line.add(e, numLp);
            e = newVarStringElement("%.2f", 0, 38, normalFont, "销售金额总计");
            line.add(e, moneyLp);
            g.add(line);
        } else {
            e = newStringElement("菜类名称", 0, normalFont);
            line.add(e);
            e = newStringElement("数量", 0, normalFont);
            line.add(e, numLp);
            e = newStringElement("销售金额", 0, normalFont);
            line.add(e, moneyLp);
            g.add(line);
            e = new ViewPrintElement();
            e.setType((byte) 3);
            e.setModel(newFoodSellModel(w, 28, "菜类", 2));
            g.add(e);
            line = new ViewPrintGroup((byte) 3);
            e = newStringElement("菜类合计：", 0, normalFont);
            line.add(e);
            e = newVarStringElement("%.2f", 0, 36, normalFont, "数量总计");
            line.add(e, numLp);
            e = newVarStringElement("%.2f", 0, 38, normalFont, "销售金额总计");
            line.add(e, moneyLp);
            g.add(line);
        }
    }

    private void addFoodInfo(ViewPrintGroup g){
        // Flat dish list. The header row receives ID_FOOD_LIST_START, and the nested list reuses
        // type 36, as in the per-type nesting.
        int w = (int) (getWidth()/4f);
        ViewPrintGroup foodPart = new ViewPrintGroup((byte) 3);
        ViewPrintElement e;
        e = newStringElement("菜品名称", 0, normalFont);
        foodPart.add(e);
        e = newStringElement("数量", 0, normalFont);
        foodPart.add(e, numLp);
        e = newStringElement("销售金额", 0, normalFont);
        foodPart.add(e, moneyLp);
        g.add(foodPart).setId(ID_FOOD_LIST_START);

        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newFoodSellModel(w, 36, "菜品", 2));
        g.add(e);
    }

    private void addOpFoodInfo(ViewPrintGroup g, int virtualId, int startId, int opMoneyId, String name){
        // The one virtualId value ties together the virtual split, the header cells' second
        // argument and the list element's condition. This keeps the refund and gift blocks
        // independent of each other.
        int w = (int) (getWidth()/4f);
        addVirtualSplit(g, virtualId);

        ViewPrintElement e;
        ViewPrintGroup foodPart = new ViewPrintGroup((byte) 3);
        e = newStringElement(name + "名称", virtualId, normalFont);
        foodPart.add(e);
        e = newStringElement("数量", virtualId, normalFont);
        foodPart.add(e, numLp);
        e = newStringElement("金额", virtualId, normalFont);
        foodPart.add(e, moneyLp);
        g.add(foodPart).setId(startId);

        e = new ViewPrintElement();
        // Only this list element gets a condition, whereas the header row carries virtualId as its
        // cells' second argument.
        e.setCondition(virtualId);
        e.setType((byte) 3);
        e.setModel(newFoodSellModel(w, opMoneyId, name, 1));
        g.add(e);
    }

    private ViewPrintModel newFoodTypeSellModel(int w, int id){
        // Each row of this model is a caption line (type name, spacer, sales total from value 2),
        // followed by a nested dish list (type 36) and a virtual split with id 0, so every dish
        // type ends with its own separator.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName("菜类销售项");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);


        ViewPrintElement e;

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup gg = new ViewPrintGroup();
        e = newVarStringElement("%s", 0, 0, normalFont, "菜类名称");
        gg.add(e);
        e = newStringElement("    ", 0, normalFont);
        gg.add(e);
        e = newVarStringElement("%.2f", 0, 2, normalFont, "销售金额");
        gg.add(e);
        PrintLayoutParams lp = new PrintLayoutParams(1);
        g.add(gg, lp);

        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newFoodSellModel(w, 36, "菜品", 2));
        g.add(e);
        addVirtualSplit(g, 0);
        return mo;
    }

    private ViewPrintModel newFoodSellModel(int w, int id, String name, int money){
        // A single three-cell row: name, quantity and money. The name is read from value 0, the
        // quantity from value 4 with two decimals, and the money from the value index passed as
        // money. Sales lists pass 2 and the refund and gift lists pass 1.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName(name + "销售项");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);
        ViewPrintGroup gg = new ViewPrintGroup((byte) 3);
        g.add(gg);

        ViewPrintElement e;

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        e = newVarStringElement("%s", 0, 0, normalFont, name + "名称");
        // The name cell is wrapped in its own type-4 group, while count and money are placed
        // directly with numLp and moneyLp.
        ViewPrintGroup gggg = new ViewPrintGroup((byte) 4);
        gggg.add(e);
        gg.add(gggg);
        e = newVarStringElement("%.2f", 0, 4, normalFont, "数量");
        gg.add(e, numLp);
        e = newVarStringElement("%.2f", 0, money, normalFont, "销售金额");
        gg.add(e, moneyLp);
        return mo;
    }

    private ViewPrintModel newFoodCategorySellModel(int w, int id){
        // Like newFoodTypeSellModel, but the nested dish list uses type 51 instead of 36, so
        // category-nested dishes are a separate list type.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName("打印大类销售项");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);


        ViewPrintElement e;

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup gg = new ViewPrintGroup();
        e = newVarStringElement("%s", 0, 0, normalFont, "大类名称");
        gg.add(e);
        e = newStringElement("    ", 0, normalFont);
        gg.add(e);
        e = newVarStringElement("%.2f", 0, 2, normalFont, "销售金额");
        gg.add(e);
        PrintLayoutParams lp = new PrintLayoutParams(1);
        g.add(gg, lp);

        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newFoodSellModel(w, 51, "菜品", 2));
        g.add(e);
        addVirtualSplit(g, 0);

        return mo;
    }

    private ViewPrintModel newPayModel(int type, boolean actual, int id){
        // type is passed as the second argument of every cell, and id becomes the model type. Name
        // and count use "%s", and money uses "%.2f" from value 4.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName("交班收款项");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);
        ViewPrintGroup gg = new ViewPrintGroup((byte) 3);
        g.add(gg);

        ViewPrintElement e;

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        e = newVarStringElement("%s", type, 0, normalFont, "收款项目名称");
        ViewPrintGroup gggg = new ViewPrintGroup((byte) 4);
        gggg.add(e);
        gg.add(gggg);
        e = newVarStringElement("%s", type, 1, normalFont, "笔数");
        gg.add(e, numLp);
        // Every caller in this builder passes true. With false, a blank string still fills the
        // money column, so the row keeps its three cells.
        if(actual){
            e = newVarStringElement("%.2f", type, 4, normalFont, "金额");
            gg.add(e, moneyLp);
        } else {
            e = newStringElement("            ", type, normalFont);
            gg.add(e, moneyLp);
        }
        return mo;
    }

    public static ViewPrintModel newVipPayInfoModel(BasePrintModelBuilder b, int w, int id){
        // Static so that it can be used with any builder: every element and the font come from b
        // rather than from this instance. The payment name is followed by a ":" cell in the same
        // type-4 group, and the amount sits at left margin w.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName("会员支付项");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);
        ViewPrintGroup gg = new ViewPrintGroup((byte) 3);
        g.add(gg);

        ViewPrintElement e;

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        e = b.newVarStringElement("%s", 0, 0, b.normalFont, "支付名称");
        ViewPrintGroup gggg = new ViewPrintGroup((byte) 4);
        gggg.add(e);
        e = b.newStringElement(":", 0, b.normalFont);
        gggg.add(e);
        gg.add(gggg);
        e = b.newVarStringElement("%.2f", 0, 4, b.normalFont, "支付金额");
        gg.add(e, new PrintLayoutParams().setMargins(w, 0, 0, 0));
        return mo;
    }

    public static void addVipPayInfo(BasePrintModelBuilder b, ViewPrintGroup g, int w, int name){
        // Wraps newVipPayInfoModel in a type-3 element. name is passed through as the model's type
        // id.
        ViewPrintElement e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(newVipPayInfoModel(b, w, name));
        g.add(e);
    }

    private void  addAntiKnot(ViewPrintGroup g){
        // Two summary lines followed by a nested list of bill numbers (type 72), all keyed by 36
        // and closed with a keyed split. The value offset also serves as the bill numbers' left
        // margin, so they line up under the values.
        int valueOff = getValueOff();
        ViewPrintElement e = newStringElement("跨班反结统计", 36, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));
        addLine(g, "反结账单数", "%s", 89, 36, valueOff);
        addLine(g, "反结账单号", "%s", 90, 36, valueOff);
        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(addBillNum(72, valueOff, 36));
        g.add(e);
        addSplit(g, 36);
    }

    private void addCoverAntiKnot(ViewPrintGroup g){
        // Same layout as addAntiKnot but keyed by 37, with an extra "last reversal time" line and
        // a bill-number list of type 73 whose cells receive 1 instead of the section key.
        int id = 37;
        int off = getValueOff();
        ViewPrintElement e = newStringElement("本班次账单被反结统计", id, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));
        addLine(g, "反结账单数", "%s", 91, id, off);
        addLine(g, "最后反结时间", "%s", 92, id, off);
        addLine(g, "反结账单号", "%s", 93, id, off);

        e = new ViewPrintElement();
        e.setType((byte) 3);
        e.setModel(addBillNum(73, off, 1));
        g.add(e);
        addSplit(g, id);
    }

    private ViewPrintModel addBillNum(int id, int w, int name){
        // One bill number per row, read from value 0, with a left margin of w so the numbers align
        // with the value column of the lines above.
        ViewPrintModel mo = new ViewPrintModel();
        mo.setName("反结账单号");
        mo.setType(id);
        ViewPrintData data = mo.getLayout();
        data.setLayout(true);
        ViewPrintGroup g = new ViewPrintGroup((byte) 2);
        data.setGroup(g);

        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        line.add(newVarStringElement("%s", name, 0, normalFont, "反结账单号"),
                new PrintLayoutParams().setMargins(w, 0, 0, 0));
        g.add(line);
        return mo;
    }

    private void  addEnd(ViewPrintGroup g){
        // Starts with a split tagged ID_END_START, then two signature lines separated by blank
        // lines. The underscores are longer on wide paper.
        ViewPrintFont maxFont = this.normalFont;
        ViewPrintElement e;
        e = addSplit(g);
        e.setId(ID_END_START);
        g.add(newLine(maxFont));
        if(is58){
            addLeft(g, "交班人员      _____________", 0, maxFont);
            g.add(newLine(maxFont));
            addLeft(g, "监交人员      _____________", 0, maxFont);
        } else {
            addLeft(g, "交班人员      __________________", 0, maxFont);
            g.add(newLine(maxFont));
            addLeft(g, "监交人员      __________________", 0, maxFont);
        }
        g.add(newLine(maxFont));
        ViewPrintFont myseedFont = new ViewPrintFont(0, 12, 0);
        // The disclaimer is broken by hand into fixed lines. On 58mm paper it uses short
        // left-aligned chunks, and otherwise fewer centered lines. Changing the wording means
        // re-splitting both variants.
        if(is58){
            addLeft(g, "交班单仅用于核对收银员经手的收", 0, myseedFont);
            addLeft(g, "付款项，与日报的统计时间不同且", 0, myseedFont);
            addLeft(g, "不包含店内全部营业数据，因此不", 0, myseedFont);
            addLeft(g, "能作为财务对账凭证，您可前往云", 0, myseedFont);
            addLeft(g, "端管理后台在“报表中心”的相关", 0, myseedFont);
            addLeft(g, "报表中对账", 0, myseedFont);
        } else {
            addCenter(g, "交班单仅用于核对收银员经手的收付款项", 0, myseedFont);
            addCenter(g, "与日报的统计时间不同且不包含店内全部营业数据", 0, myseedFont);
            addCenter(g, "因此不能作为财务对账凭证", 0, myseedFont);
            addCenter(g, "您可前往云端管理后台", 0, myseedFont);
            addCenter(g, "在“报表中心”的相关报表中对账", 0, myseedFont);
        }
    }

    @Override
    public void addTitle(ViewPrintGroup g) {
        // Restaurant name (value 48) and header title (value 94) in the big font, then a blank
        // line and the shift fields.
        int val = getValueOff();
        ViewPrintElement e = newVarStringElement("%s",0, 48, bigFont, "餐厅名称");
        g.add(e, new PrintLayoutParams(1));

        e = newVarStringElement("%s",0, 94, bigFont, "表头名称");
        g.add(e, new PrintLayoutParams(1));

        g.add(newLine(normalFont));

        // 58mm paper has one field per line, and the two time fields go through add58Line instead
        // of addLine. Wider paper pairs two fields per row using the ten-argument addLine
        // overload.
        if(is58){
            addLine(g, "交班单号", "%s", 0, 0, val);
            addLine(g, "交班人", "%s", 3, 0, val);
            addLine(g, "班次", "%s", 47, 9, val);
            add58Line(g, "开班时间", "%s", 1);
            add58Line(g, "交班时间", "%s", 2);
            addLine(g, "未结账单数", "%s", 6, 0, val);
            addLine(g, "未结账单金额", "%s", 62, 0, val);
            addLine(g, "备用金", "%s", 8, 0, val);
        } else {
            addLine(g, "交班单号", 0, "%s", 0, "开班时间", 1, "%s", 0, 60, true);
            addLine(g, "班次", 47, "%s", 9, "交班时间", 2, "%s", 0, 60, true);
            addLine(g, "交班人", 3, "%s", 0, "备用金", 8, "%s", 0, 50, false);
            addLine(g, "未结账单数", 6, "%s", 0, "未结账单金额", 62, "%s", 0, 80, false);
        }

        e = addSplit(g);
        // The tag lets this split that ends the header be found by id.
        e.setId(ID_FIRST_SPLIT);
    }

    @Override
    public void addBody(ViewPrintGroup g) {
        // 58mm paper pulls the number and money columns slightly to the left
        int shift = is58 ? 8 : 0;
        // Integer division applies before the multiply, so with a width of 384 on 58mm paper numLp
        // is 192-8=184 and moneyLp is 96*3-8=280. With a width of 390 the quarter truncates to 97,
        // giving 291 before the shift.
        numLp = new PrintLayoutParams().setMargins(getWidth()/2 - shift, 0, 0, 0);
        moneyLp = new PrintLayoutParams().setMargins(getWidth()/4 * 3 - shift, 0, 0, 0);
        // Every element of the overall payment section receives 15. The optional detail sections
        // take the next numbers, so with both flags set they get 16 and 17, and with only the
        // member flag set it gets 16.
        int name = 15;

        addBusinessStatistics(g);

        ViewPrintElement e;
        e = newStringElement("收款统计", name, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));
        addPay(g, 20, name);
        addTotal(g, "收款合计", 70, 71, name);
        addSplit(g, name);
        if(showLocalDetail()){
            name += 1;
            ViewPrintGroup gg = new ViewPrintGroup((byte) 3);
            e = newStringElement("——堂食收款", name, ViewPrintFont.BOLD_NORMAL_FONT);
            gg.add(e);
            g.add(gg);
            addPay(g, 70, name);
            addTotal(g, "堂食合计", 72, 73, name);
            addSplit(g, name);
        }
        if(showVipDetail()){
            name += 1;
            ViewPrintGroup gg = new ViewPrintGroup((byte) 3);
            e = newStringElement("——会员收款", name, ViewPrintFont.BOLD_NORMAL_FONT);
            gg.add(e);
            g.add(gg);
            addPay(g, 71, name);
            addTotal(g, "会员合计", 74, 75, name);
            addSplit(g, name);
        }

        // Reset to a fixed 14 for the coupon section, independent of how many payment sections
        // were added above.
        name = 14;
        e = newStringElement("营销券统计", name, ViewPrintFont.BOLD_NORMAL_FONT_58);
        g.add(e, new PrintLayoutParams(1));

        addGrouponOrCoupon(g, name);
        addSplit(g, name);
        addVipTotal(g);

        addAntiKnot(g);
        addCoverAntiKnot(g);
        // The food block is appended last and only when isShowFood holds. addFood then re-checks
        // the same flag to pick its layout.
        if(isShowFood()){
            addFood(g);
        }
    }
}
