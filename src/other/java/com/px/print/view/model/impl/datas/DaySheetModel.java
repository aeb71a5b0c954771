/*
 * Builds the daily business report as a tree of print groups: addTitle lays out the header, the
 * time rows and the top-level amounts plus an embedded list of payment items, and addBody appends
 * five sections in a fixed order (discounts, counts, member data, dish sales, dish discounts),
 * each closed by a split. Every amount row is indented by the same getValueOff() offset, read once
 * per phase and passed down. Repeating parts such as payment types and dish lines are built as
 * nested ViewPrintModel objects held in type-3 elements, so each part carries its own name, type
 * and layout.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 营业日报表
 */
public class DaySheetModel extends BasePrintModelBuilder {
    private static final String TAG = "DaySheetModel";

    @Override
    public long getDefaultOption() {
        // With a default option of zero, no option bits are set for this report.
        return 0;
    }

    @Override
    protected void addTitle(ViewPrintGroup group) {
        final int valueOff = getValueOff();
        // The title uses the big font; the restaurant name below it reads argument slot 0 through
        // the "%s" format.
        group.add(newStringElement("【营业日报表】", 0, bigFont), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"), new PrintLayoutParams(1));
        addSplit(group);
        add58Line(group, "起始时间", "%s", 1);
        add58Line(group, "终止时间", "%s", 2);
        add58Line(group, "打印时间", "%s", 19);
        addSplit(group);
        // The trailing 0 and valueOff go to every amount row so their values line up in one
        // column.
        addLine(group, "应收金额", "%.2f", 3, 0, valueOff);
        addLine(group, "服务费金额", "%.2f", 32, 0, valueOff);
        addLine(group, "实收金额", "%.2f", 4, 0, valueOff);
        addLine(group, "挂账金额", "%.2f", 12, 0, valueOff);
        addLine(group, "现金金额", "%.2f", 5, 0, valueOff);
        addLine(group, "刷卡金额", "%.2f", 7, 0, valueOff);
        // The payment breakdown comes after the card amount and before the closing split, so it
        // reads as part of the totals.
        addPay(group, valueOff);
        addSplit(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        final int valueOff = getValueOff();
        addDiscount(group, valueOff);
        addCount(group, valueOff);
        addVipInfo(group, valueOff);
        addFoodSellInfo(group, valueOff);
        addFoodDiscountInfo(group, valueOff);
    }

    private void addDiscount(ViewPrintGroup group, int valueOff) {
        addLine(group, "赠送菜品金额", "%.2f", 10, 0, valueOff);
        addLine(group, "退菜金额", "%.2f", 15, 0, valueOff);
        addLine(group, "免单金额", "%.2f", 11, 0, valueOff);
        addLine(group, "手动抹零金额", "%.2f", 20, 0, valueOff);
        addLine(group, "系统抹零金额", "%.2f", 23, 0, valueOff);
        addLine(group, "优惠券让利", "%.2f", 36, 0, valueOff);
        addLine(group, "团购券让利", "%.2f", 37, 0, valueOff);
        addLine(group, "套餐折", "%.2f", 24, 0, valueOff);
        addLine(group, "全单折", "%.2f", 44, 0, valueOff);
        addLine(group, "会员卡折扣方案折扣", "%.2f", 45, 0, valueOff);
        addLine(group, "方案折", "%.2f", 46, 0, valueOff);
        addLine(group, "菜品折", "%.2f", 47, 0, valueOff);
        addLine(group, "红包支付金额", "%.2f", 28, 0, valueOff);
        addLine(group, "外卖优惠合计", "%.2f", 48, 0, valueOff);
        addLine(group, "美团点评预点餐优惠", "%.2f", 49, 0, valueOff);
        addLine(group, "优惠合计", "%.2f", 33, 0, valueOff);
        addSplit(group);
    }

    private void addCount(ViewPrintGroup group, int valueOff) {
        addLine(group, "人均消费", "%.2f", 22, 0, valueOff);
        addLine(group, "单均消费", "%.2f", 30, 0, valueOff);
        // Counts use "%d" instead of "%.2f", so the values in slots 31 and 14 must be integers.
        addLine(group, "总人数", "%d", 31, 0, valueOff);
        addLine(group, "总单数", "%d", 14, 0, valueOff);
        addSplit(group);
    }

    private void addVipInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "会员开卡数", "%d", 38, 0, valueOff);
        addLine(group, "会员充值金额", "%.2f", 39, 0, valueOff);
        addLine(group, "会员卡押金", "%.2f", 40, 0, valueOff);
        addLine(group, "会员充值赠送金额", "%.2f", 41, 0, valueOff);
        addLine(group, "会员充值赠送积分", "%d", 42, 0, valueOff);
        addLine(group, "会员退卡金额", "%.2f", 43, 0, valueOff);
        addSplit(group);
        // The header puts the label and the recharge total from slot 39 on one line, both under
        // condition 1; slot 39 also feeds the plain recharge row above.
        ViewPrintGroup header = new ViewPrintGroup();
        header.add(newStringElement("会员卡充值组成  ", 1, normalFont));
        header.add(newVarStringElement("%.2f", 1, 39, normalFont, "会员充值金额"));
        group.add(header, new PrintLayoutParams(1));
        // Building the recharge breakdown lines is handed to SwitchDutyModel's shared helper, with
        // this builder, the same offset and the value 40.
        SwitchDutyModel.addVipPayInfo(this, group, valueOff, 40);
        addSplit(group, 1);
    }

    @Override
    protected String getName() {
        return "营业日报表";
    }

    @Override
    protected int getType() {
        return 23;
    }

    private void addPay(ViewPrintGroup group, int valueOff) {
        // Type 3 marks an element that holds a nested model rather than text.
        final ViewPrintElement ret = new ViewPrintElement();
        ret.setType((byte) 3);
        ret.setModel(newPayGroupModel(valueOff));
        group.add(ret, new PrintLayoutParams(-1, -2));
    }

    private void addFoodSellInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "菜品销售金额", "%.2f", 17, 0, valueOff);
        addFoodDetail(group, valueOff, "菜品销售", 1);
        addSplit(group);
    }

    private void addFoodDiscountInfo(ViewPrintGroup group, int valueOff) {
        addLine(group, "菜品折扣金额", "%.2f", 18, 0, valueOff);
        addFoodDetail(group, valueOff, "菜品折扣", 3);
        addSplit(group);
    }

    /**
     * The money value is used both as the amount's argument slot and to choose the label suffix.
     * For example, the sales call passes 1, giving "：" and slot 1; the discount call passes 3,
     * giving "优惠：" (discount) and slot 3.
     */
    private void addFoodDetail(ViewPrintGroup group, int valueOff, String name, int money) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName(name);
        model.setType(28);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        // The line group uses type 3, while its container uses type 2, the same pairing as in
        // newPayModel.
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup nameGroup = new ViewPrintGroup();
        nameGroup.add(newVarStringElement("%s", 0, 0, normalFont, name));
        nameGroup.add(newStringElement(money == 1 ?"：":"优惠：", 0, normalFont));
        line.add(nameGroup);
        // The left margin of valueOff moves the amount into the same column as the rows built with
        // addLine.
        line.add(newVarStringElement("%.2f", 0, money, normalFont, "金额"),
                new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        ViewPrintElement info = new ViewPrintElement();
        info.setType((byte) 3);
        info.setModel(model);
        group.add(info);
    }

    /**
     * Builds the model for one payment type: a split, then the type name, three spaces and the
     * amount from slot 4, then a new line, and then a nested model with that type's payment
     * methods. The result is placed in addPay's element.
     */
    private ViewPrintModel newPayGroupModel(int valueOff) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("收款项");
        ret.setType(20);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        addSplit(all, 0);
        ViewPrintGroup line = new ViewPrintGroup();
        line.add(newVarStringElement("%s", 0, 0, normalFont, "收款类型名称"));
        line.add(newStringElement("   ", 0, normalFont));
        line.add(newVarStringElement("%.2f", 0, 4, normalFont, "收款金额"));
        all.add(line, new PrintLayoutParams(1));
        all.add(newLine(normalFont));
        final ViewPrintElement foodInfo = new ViewPrintElement();
        foodInfo.setType((byte) 3);
        // Condition 0 is passed, so the nested method rows use the same condition as the type line
        // above them.
        foodInfo.setModel(newPayModel(valueOff, 0));
        all.add(foodInfo);
        return ret;
    }

    /**
     * Builds the row for each payment method: the name and a colon, with the amount from slot 4
     * moved right by valueOff. The condition given applies to all three elements, so they share
     * one display condition.
     */
    private ViewPrintModel newPayModel(int valueOff, int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("收款明细");
        ret.setType(20);
        ViewPrintData layout = ret.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        layout.setGroup(all);
        ViewPrintGroup line = new ViewPrintGroup((byte) 3);
        all.add(line);
        ViewPrintGroup name = new ViewPrintGroup();
        name.add(newVarStringElement("%s", condition, 0, normalFont, "收款方式名称"));
        name.add(newStringElement("：", condition, normalFont));
        line.add(name);
        line.add(newVarStringElement("%.2f", condition, 4, normalFont, "收款金额"),
                new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return ret;
    }
}
