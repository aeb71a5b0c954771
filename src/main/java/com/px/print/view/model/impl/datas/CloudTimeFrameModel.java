/*
 * Builds the print template for a meal-period business report of type 63. addTitle prints the
 * ticket name, the fixed report title, the restaurant name and three time lines, and sets the five
 * column margins used afterwards. addBody prints totals, a settlement note and a header row, then
 * embeds a type 66 sub-model whose single template row repeats per meal period. The margin fields
 * are set only in addTitle, so it must run before addBody.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CloudTimeFrameModel extends BasePrintModelBuilder {
    @Override
    public int getType() {
        return 63;
    }

    @Override
    public String getName() {
        return "餐时段营业统计表";
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        // With left 40 on 58mm paper the margins are receivable 40, received 80, settlement 95,
        // count 120 and count58 140. With 75 they are 75, 150, 165, 225 and 245.
        int left = leftBackGauge();

        // On 58mm paper this font replaces bigFont for both title lines, as the two ternaries
        // below select.
        ViewPrintFont font = new ViewPrintFont(1, 18, 1);

        printLayoutParamNeedMoney = new PrintLayoutParams().setMargins(left, 0, 0, 0);
        printLayoutParamRealMoney = new PrintLayoutParams().setMargins(2*left, 0, 0, 0);
        printLayoutParamCleanMoney = new PrintLayoutParams().setMargins(2*left+15, 0, 0, 0);
        printLayoutParamNum = new PrintLayoutParams().setMargins(3*left, 0, 0, 0);
        printLayoutParamNum58 = new PrintLayoutParams().setMargins(3*left + 20, 0, 0, 0);

        group.add(newVarStringElement("%s", 0, 0, is58 ? font : bigFont, "小票名字"),
                new PrintLayoutParams(1));
        group.add(newStringElement("餐时段营业统计表", 0, !is58 ?  bigFont: font),
                new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 1, ViewPrintFont.FONT_DOUBLE_HEIGHT, "餐厅名称"),
                new PrintLayoutParams(1));


        addSplit(group);
        add58Line(group, "起始时间", "%s", 2);

        add58Line(group, "终止时间", "%s", 3);

        add58Line(group, "打印时间", "%s", 4);

        addSplit(group);
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        int valueOff = getValueOff();
        addTotal(group, valueOff);
    }


    @Override
    public long getDefaultOption() {
        return 0L;
    }

    /**
     * Wraps the per-period row in a sub-model of type 66 with layout params (-1, -2); addTotal
     * embeds it through an element of type 3.
     */
    private ViewPrintModel addData() {
        ViewPrintModel tmp = new ViewPrintModel();
        tmp.setName("餐时段详情");
        tmp.setType(66);
        ViewPrintData data = tmp.getLayout();
        data.setLayout(true);
        ViewPrintGroup dataGroup = new ViewPrintGroup((byte) 2);
        data.setGroup(dataGroup);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        dataGroup.add(getDataGroup());
        return tmp;
    }

    /**
     * The period name is added first, followed by a child group holding the figures, all formatted
     * with two decimals.
     */
    private ViewPrintGroup getDataGroup() {
        ViewPrintGroup dDataGroup = new ViewPrintGroup((byte) 2);
        dDataGroup.add(newVarStringElement("%s", 1, 0, normalFont, "餐段"));

        ViewPrintGroup child= new ViewPrintGroup((byte) 3);
        child.add(newVarStringElement("%.2f", 1, 1, normalFont, "应收"), printLayoutParamNeedMoney);
        child.add(newVarStringElement("%.2f", 3, 2, normalFont, "实收"), printLayoutParamRealMoney);
        // Only 58mm paper uses the dedicated settlement and count58 margins. Wider paper places
        // settlement at the received margin (150) and the count at printLayoutParamNum (225).
        if (is58) {
            child.add(newVarStringElement("%.2f", 4, 3, normalFont, "结算"), printLayoutParamCleanMoney);
            child.add(newVarStringElement("%.2f", 1, 4, normalFont, "有效订单数"), printLayoutParamNum58);
        } else {
            child.add(newVarStringElement("%.2f", 4, 3, normalFont, "结算"), printLayoutParamRealMoney);
            child.add(newVarStringElement("%.2f", 1, 4, normalFont, "有效订单数"), printLayoutParamNum);
        }
        dDataGroup.add(child);

        return dDataGroup;
    }

    private void addTotal(ViewPrintGroup group, int valueOff) {
        addLine(group, "有效订单", "%.2f", 5, 3, valueOff);
        addLine(group, "账单数", "%.2f", 6, 2, valueOff);

        addLine(group, "应收金额", "%.2f", 7, 2, valueOff);
        addLine(group, "营业额", "%.2f", 7, 3, valueOff);
        addLine(group, "实收金额", "%.2f", 8, 2, valueOff);
        addLine(group, "结算金额", "%.2f", 9, 3, valueOff);


        // The settlement disclaimer gets a font built here, used regardless of paper width.
        ViewPrintFont font = new ViewPrintFont(0, 12, 0);
        group.add(newStringElement("结算金额仅作参考以外卖平台为准", 3, font));

        addSplit(group);
        final ViewPrintFont bold = normalFont;
        // Header row whose titles use the same margin fields as getDataGroup, so its columns sit
        // over the repeated data rows.
        ViewPrintGroup child = new ViewPrintGroup((byte) 3);
        child.add(newVarStringElement("%s", 1, 11, bold, "餐段"));

        child.add(newStringElement("应收", 5, bold), printLayoutParamNeedMoney);
        child.add(newStringElement("营业额", 4, bold), printLayoutParamNeedMoney);
        child.add(newStringElement("实收", 5, bold), printLayoutParamRealMoney);
        child.add(newStringElement("结算", 4, bold), printLayoutParamCleanMoney);
        child.add(newVarStringElement("%s", 1, 10, bold, "有效订单数"), printLayoutParamNum);

        group.add(child);

        addSplit(group, 1);

        // The data rows come from the addData sub-model, carried by an element of type 3 rather
        // than added directly.
        ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(addData());
        group.add(element);
    }

    /**
     * Left gauge that the addTitle margins are multiples of; it is 40 on 58mm paper and 75
     * otherwise.
     */
    private int leftBackGauge() {
        return is58 ? 40 : 75;
    }

    /**
     * Column positions shared by header and data rows; they stay null until addTitle assigns them.
     */
    public PrintLayoutParams printLayoutParamNum;
    public PrintLayoutParams printLayoutParamNeedMoney;
    public PrintLayoutParams printLayoutParamRealMoney;
    public PrintLayoutParams printLayoutParamCleanMoney;
    public PrintLayoutParams printLayoutParamNum58;
}
