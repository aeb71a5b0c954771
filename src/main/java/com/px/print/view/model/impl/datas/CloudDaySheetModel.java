/*
 * Builds the cloud-print layout for the daily business report: a fixed title block, a collection
 * summary that is always printed, and optional sections for dine-in, delivery and member data.
 * Each optional section is gated by isShow, which tests the inherited option bitmask against a
 * section key. addBody computes one value offset and passes it to every section so that value
 * columns line up. Per-item lists such as payment subtotals and member recharge rows are attached
 * as nested sub-models built through getSubViewPrintElement. numLp and moneyLp are shared column
 * positions, and addBody assigns them just before the member sections that read them.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * <p>描述：云打印-营业日报表数据结构</p>
 */
public class CloudDaySheetModel extends BasePrintModelBuilder {
    /**
     * Log tag; nothing in this class reads it.
     */
    public static final String TAG = "DaySheetModel";
    /**
     * Left-margin params for the third column (refund or deposit-return amounts) in the member
     * tables. The same instance is reused by the header row and by every sub-model row, so they
     * share one x position.
     */
    public PrintLayoutParams moneyLp;
    /**
     * Left-margin params for the middle column (recharge or deposit amounts) in the member tables,
     * shared in the same way as moneyLp.
     */
    public PrintLayoutParams numLp;


    /**
     * True when any bit of showKey is also set in option. For a single-bit key this is a plain
     * on/off test. For a combined key such as 2048|32768 it is true if either bit is set: with
     * only 2048 set in option the result is 2048 > 0, so true.
     */
    private boolean isShow(long showKey) {
        return (showKey & option) > 0;
    }

    /**
     * Default option mask. It is only interpreted through the isShow checks in addBody and the
     * section methods.
     */
    @Override
    public long getDefaultOption() {
        return 2097120L;
    }

    /**
     * 获取实际数值偏移
     *
     * @return 偏移量
     */
    public int getCentreValueOff() {
        switch (pageSize) {
            case 58:
                return 80;
            case 76:
            case 80:
                return 135;
            default:
                return 2 * pageSize;
        }
    }

    @Override
    public int getType() {
        return 61;
    }

    @Override
    public String getName() {
        return "营业日报表";
    }


    @Override
    public void addTitle(ViewPrintGroup group) {
        // Title in the large font, followed by the restaurant name in double height, both with
        // PrintLayoutParams(1) like the other section headers.
        group.add(newStringElement("【营业日报表】", 0, bigFont), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s", 0, 0, ViewPrintFont.FONT_DOUBLE_HEIGHT, "餐厅名称"),
                new PrintLayoutParams(1));
        addSplit(group);
        // The three time rows go through add58Line with indices 1, 2 and 3, unlike the body rows
        // that use addLine with a value offset.
        add58Line(group, "开始时间", "%s", 1);
        add58Line(group, "结束时间", "%s", 2);
        add58Line(group, "打印时间", "%s", 3);
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        // Computed once so that every section places its values at the same column.
        final int valueOff = getValueOff();
        // The collection summary has no option key and is printed on every report.
        addCollect(group, valueOff);
        if (isShow(32L)) {
            addLocalOrderNeedMoney(group, valueOff);
        }
        if (isShow(64L)) {
            addNeedMoney(group, valueOff);
        }
        if (isShow(128L)) {
            addDiscountMoney(group, valueOff);
        }
        if (isShow(256L)) {
            addAbnormal(group, valueOff);
        }
        if (isShow(512L)) {
            //综合统计
            addStatistics(group, valueOff);
        }
        // Each delivery section checks its own combined Meituan/Ele.me flag internally, so these
        // four calls are unconditional here.
        addOutOrder(group, valueOff);
        addOutOrderNeedMoney(group, valueOff);
        addOutOrderDiscountMoney(group, valueOff);
        addOutOrderCount(group, valueOff);
        // Must be assigned before addVipRecharge, addVipDeposit and their sub-models (types 74/75)
        // run, because those read numLp and moneyLp. With getWidth() 384 and is58 false the left
        // margin is 192; with is58 true it is 172.
        numLp = new PrintLayoutParams().setMargins(getWidth() / 2 - (is58 ? 20 : 0), 0, 0, 0);
        // The division happens before the multiplication: width 384 gives 384/4 = 96, times 3 =
        // 288, plus 30 = 318. The 58 mm layout subtracts 20, giving 298. Width 382 gives 95*3 + 30
        // = 315 because of integer truncation.
        moneyLp = new PrintLayoutParams().setMargins(getWidth() / 4 * 3 - (is58 ? 20 : 0) + 30, 0, 0, 0);
        if (isShow(262144L)) {
            addVipRecharge(group, valueOff);
        }
        if (isShow(524288L)) {
            addVipDeposit(group, valueOff);
        }
        if (isShow(1048576L)) {
            addVip(group, valueOff);
        }

    }

    /**
     * 收款汇总
     *
     * @param group 数据结构
     */
    private void addCollect(ViewPrintGroup group, int valueOff) {
        // Four groups of three rows each: paid, receivable, discount and order count. Each total
        // is followed by its dine-in and delivery split, all aligned at valueOff.
        addSplit(group);
        addLine(group, "实收金额", "%.2f", 70, 0, valueOff);
        addLine(group, "堂食", "%.2f", 7, 0, valueOff);
        addLine(group, "外卖", "%.2f", 49, 0, valueOff);
        addLine(group, "应收金额", "%.2f", 71, 0, valueOff);
        addLine(group, "堂食", "%.2f", 34, 0, valueOff);
        addLine(group, "外卖", "%.2f", 55, 0, valueOff);
        addLine(group, "优免金额", "%.2f", 72, 0, valueOff);
        addLine(group, "堂食", "%.2f", 17, 0, valueOff);
        addLine(group, "外卖", "%.2f", 54, 0, valueOff);
        addLine(group, "总单数", "%.2f", 37, 0, valueOff);
        addLine(group, "堂食", "%.2f", 73, 0, valueOff);
        addLine(group, "外卖", "%.2f", 60, 0, valueOff);
    }

    /**
     * 堂食-实收构成
     *
     * @param group 数据结构
     */
    private void addLocalOrderNeedMoney(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        //堂食-实收构成
        addLine(group, "堂食-实收构成", "%.2f", 7, 4,
                0, ViewPrintFont.FONT_DOUBLE_HEIGHT, new PrintLayoutParams(1));
        addLine(group, "现金", "%.2f", 8, 5, valueOff);
        addLine(group, "微信", "%.2f", 9, 6, valueOff);
        addLine(group, "支付宝", "%.2f", 10, 7, valueOff);
        addLine(group, "优惠券", "%.2f", 11, 8, valueOff);
        // Inserts a nested sub-model right after the coupon row, so that its per-item breakdown
        // (type 66) prints directly under it. Types 67–69 below follow the same placement for the
        // next three payment rows.
        getSubViewPrintElement(group, valueOff, 66);
        addLine(group, "团购券", "%.2f", 12, 9, valueOff);
        getSubViewPrintElement(group, valueOff, 67);
        addLine(group, "第三方支付", "%.2f", 13, 10, valueOff);
        getSubViewPrintElement(group, valueOff, 68);
        addLine(group, "银行卡支付", "%.2f", 14, 11, valueOff);
        getSubViewPrintElement(group, valueOff, 69);
        addLine(group, "会员主账户消费", "%.2f", 15, 12, valueOff);
        addLine(group, "挂账", "%.2f", 16, 13, valueOff);
    }

    /**
     * 堂食-优免构成
     *
     * @param group 数据结构
     */
    private void addDiscountMoney(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        //堂食-优免构成
        addLine(group, "堂食-优免构成", "%.2f", 17, 14, 0, ViewPrintFont.FONT_DOUBLE_HEIGHT,
                new PrintLayoutParams(1));
        addLine(group, "免单金额", "%.2f", 18, 15, valueOff);
        addLine(group, "赠菜金额", "%.2f", 19, 16, valueOff);
        addLine(group, "套餐折扣", "%.2f", 20, 17, valueOff);
        addLine(group, "会员价折扣", "%.2f", 21, 18, valueOff);
        addLine(group, "红包抵现", "%.2f", 22, 19, valueOff);
        addLine(group, "优惠券优惠", "%.2f", 23, 20, valueOff);
        addLine(group, "团购券优惠", "%.2f", 24, 21, valueOff);
        addLine(group, "会员卡折扣", "%.2f", 25, 22, valueOff);
        addLine(group, "方案折扣", "%.2f", 26, 23, valueOff);
        addLine(group, "菜品折扣", "%.2f", 27, 24, valueOff);
        addLine(group, "全单折扣", "%.2f", 28, 25, valueOff);
        addLine(group, "会员积分抵现", "%.2f", 29, 26, valueOff);
        addLine(group, "会员赠送账户消费", "%.2f", 30, 27, valueOff);
        addLine(group, "系统抹零", "%.2f", 31, 28, valueOff);
        addLine(group, "手动抹零", "%.2f", 32, 29, valueOff);
        addLine(group, "美团预点餐优惠", "%.2f", 33, 30, valueOff);
    }

    /**
     * 堂食-应收构成
     *
     * @param group 数据结构
     */
    private void addNeedMoney(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        //堂食-应收构成
        addLine(group, "堂食-应收构成", "%.2f", 34, 31,
                0, ViewPrintFont.FONT_DOUBLE_HEIGHT, new PrintLayoutParams(1));
        addLine(group, "菜品应收", "%.2f", 35, 32, valueOff);
        addLine(group, "服务费", "%.2f", 36, 33, valueOff);
    }

    /**
     * 堂食-异常
     *
     * @param group 数据结构
     */
    private void addAbnormal(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        //堂食-异常监控
        group.add(newStringElement("堂食-异常监控", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                new PrintLayoutParams(1));
        // Each abnormal row is a group built with kind 3 that holds three columns. The label comes
        // first, then the count at getCentreValueOff(), then the amount at valueOff + 10. The
        // extra 10 keeps the amount clear of the count column.
        ViewPrintGroup xxx = new ViewPrintGroup((byte) 3);
        xxx.add(newStringElement("退菜：", 38, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(newVarStringElement("%s", 38, 42, ViewPrintFont.NORMAL_FONT_58, "退菜单数"),
                new PrintLayoutParams().setMargins(getCentreValueOff(), 0, 0, 0));
        xxx.add(newVarStringElement("%.2f", 38, 41, ViewPrintFont.NORMAL_FONT_58, "退菜金额"),
                new PrintLayoutParams().setMargins(valueOff + 10, 0, 0, 0));
        group.add(xxx);

        // Reassigned for the next row; each ViewPrintGroup is already owned by group once added,
        // so a fresh instance is needed per row.
        xxx = new ViewPrintGroup((byte) 3);
        xxx.add(newStringElement("赠菜：", 39, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(newVarStringElement("%s", 39, 44, ViewPrintFont.NORMAL_FONT_58, "赠菜单数"),
                new PrintLayoutParams().setMargins(getCentreValueOff(), 0, 0, 0));
        xxx.add(newVarStringElement("%.2f", 39, 43, ViewPrintFont.NORMAL_FONT_58, "赠菜金额"),
                new PrintLayoutParams().setMargins(valueOff + 10, 0, 0, 0));
        group.add(xxx);

        xxx = new ViewPrintGroup((byte) 3);
        xxx.add(newStringElement("免单：", 40, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(newVarStringElement("%s", 40, 46, ViewPrintFont.NORMAL_FONT_58, "免单单数"),
                new PrintLayoutParams().setMargins(getCentreValueOff(), 0, 0, 0));
        xxx.add(newVarStringElement("%.2f", 40, 45, ViewPrintFont.NORMAL_FONT_58, "免单金额"),
                new PrintLayoutParams().setMargins(valueOff + 10, 0, 0, 0));
        group.add(xxx);

        xxx = new ViewPrintGroup((byte) 3);
        xxx.add(newStringElement("反结：", 41, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(newVarStringElement("%s", 41, 48, ViewPrintFont.NORMAL_FONT_58, "反结单数"),
                new PrintLayoutParams().setMargins(getCentreValueOff(), 0, 0, 0));
        xxx.add(newVarStringElement("%.2f", 41, 47, ViewPrintFont.NORMAL_FONT_58, "反结金额"),
                new PrintLayoutParams().setMargins(valueOff + 10, 0, 0, 0));
        group.add(xxx);
    }

    /**
     * 堂食-综合统计
     *
     * @param group 数据结构
     */
    private void addStatistics(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        //堂食-综合统计
        group.add(newStringElement("堂食-综合统计", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                new PrintLayoutParams(1));
        // The two rows prefixed with "-" are sub-rows of the bill count; their order here is the
        // print order.
        addLine(group, "账单数", "%.2f", 73, 34, valueOff);
        addLine(group, "-未交班账单数", "%.2f", 90, 65, valueOff);
        addLine(group, "-已交班账单数", "%.2f", 91, 66, valueOff);
        addLine(group, "单均消费", "%.2f", 38, 35, valueOff);
        addLine(group, "消费人数", "%.2f", 39, 36, valueOff);
        addLine(group, "人均消费", "%.2f", 40, 37, valueOff);
    }


    /**
     * 外卖-营业额构成
     *
     * @param group 数据结构
     */
    private void addOutOrderNeedMoney(ViewPrintGroup group, int valueOff) {
        // Either platform bit opens the section. The header and the split are printed once, then
        // each platform block is added only if its own bit is set.
        int itemFlag = 2048 | 32768;
        if (isShow(itemFlag)) {
            addSplit(group);
            //外卖-营业额构成
            addLine(group, "外卖-营业额构成", "%.2f", 55, 48,
                    0, ViewPrintFont.FONT_DOUBLE_HEIGHT, new PrintLayoutParams(1));
            if (isShow(2048L)) {
                addLine(group, newStringElement("【美团】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "菜品应收", "%.2f", 56, 49, valueOff);
                // The box-fee rows use "%s" rather than "%.2f", unlike the rows around them.
                addLine(group, "餐盒费", "%s", 57, 50, valueOff);
                addLine(group, "配送费(商家收入)", "%.2f", 58, 51, valueOff);
            }
            if (isShow(32768L)) {
                addLine(group, newStringElement("【饿了么】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "菜品应收", "%.2f", 77, 49, valueOff);
                addLine(group, "餐盒费", "%s", 78, 50, valueOff);
                addLine(group, "配送费(商家收入)", "%.2f", 79, 51, valueOff);
            }
        }
    }

    /**
     * 外卖-商家支出构成
     *
     * @param group 数据结构
     */
    private void addOutOrderDiscountMoney(ViewPrintGroup group, int valueOff) {
        // Same two-level gating as the revenue section, using the expense keys 4096 for Meituan
        // and 65536 for Ele.me.
        int itemFlag = 4096 | 65536;
        if (isShow(itemFlag)) {
            addSplit(group);
            //外卖-商家支出构成
            addLine(group, "外卖-商家支出构成", "%.2f", 54, 14,
                    0, ViewPrintFont.FONT_DOUBLE_HEIGHT, new PrintLayoutParams(1));
            if (isShow(4096L)) {
                addLine(group, newStringElement("【美团】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "商家支出", "%s", 80, 35, valueOff);
            }
            if (isShow(65536L)) {
                addLine(group, newStringElement("【饿了么】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "商家支出", "%s", 81, 35, valueOff);
            }
        }
    }


    /**
     * 外卖-综合统计
     *
     * @param group 数据结构
     */
    private void addOutOrderCount(ViewPrintGroup group, int valueOff) {
        // Order-count and average-spend rows, gated by 8192 for Meituan and 131072 for Ele.me,
        // with a combined check for the section header.
        int itemFlag = 8192 | 131072;
        if (isShow(itemFlag)) {
            addSplit(group);
            //外卖-综合统计
            group.add(newStringElement("外卖-综合统计", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                    new PrintLayoutParams(1));
            if (isShow(8192L)) {
                addLine(group, newStringElement("【美团】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "有效订单数", "%.2f", 82, 35, valueOff);
                addLine(group, "单均消费", "%.2f", 84, 35, valueOff);
            }
            if (isShow(131072L)) {
                addLine(group, newStringElement("【饿了么】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "有效订单数", "%.2f", 83, 35, valueOff);
                addLine(group, "单均消费", "%.2f", 85, 35, valueOff);
            }
        }

    }

    /**
     * 外卖
     *
     * @param group 数据结构
     */
    private void addOutOrder(ViewPrintGroup group, int valueOff) {
        // Delivery paid-amount section. It runs first among the delivery sections in addBody.
        int itemFlag = 1024 | 16384;
        if (isShow(itemFlag)) {
            addSplit(group);
            //外卖-实收构成
            addLine(group, "外卖-实收构成", "%.2f", 49, 42, 0, ViewPrintFont.FONT_DOUBLE_HEIGHT,
                    new PrintLayoutParams(1));
            if (isShow(1024L)) {
                addLine(group, newStringElement("【美团】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "结算金额", "%.2f", 75, 0, valueOff);
            }
            if (isShow(16384L)) {
                addLine(group, newStringElement("【饿了么】", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT));
                addLine(group, "结算金额", "%.2f", 76, 0, valueOff);
            }
            // The reference-only disclaimer is printed once after whichever platform blocks were
            // added, in a smaller dedicated font rather than a named constant.
            group.add(newStringElement("结算金额仅作参考以外卖平台为准",
                    0, new ViewPrintFont(0, 12, 0)));
        }

    }

    /**
     * 会员-充值构成
     *
     * @param group 数据结构
     */
    private void addVipRecharge(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        group.add(newStringElement("会员-充值构成", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                new PrintLayoutParams(1));
        // Header row for the recharge table. The first column is wrapped in its own group, and the
        // next two columns use numLp and moneyLp, so they line up with the type 74 sub-model rows
        // added below.
        final ViewPrintGroup xxx = new ViewPrintGroup((byte) 3);
        final ViewPrintGroup yyy = new ViewPrintGroup();
        yyy.add(newStringElement("收款类型", 0, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(yyy);
        xxx.add(newStringElement("充值金额", 0, ViewPrintFont.NORMAL_FONT_58), numLp);
        xxx.add(newStringElement("退还金额", 0, ViewPrintFont.NORMAL_FONT_58), moneyLp);
        group.add(xxx);
        // Type 74 selects the three-column row layout in getSubPrintGroup.
        getSubViewPrintElement(group, valueOff, 74);
    }

    /**
     * 会员-押金构成
     *
     * @param group 数据结构
     */
    private void addVipDeposit(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        group.add(newStringElement("会员-押金构成", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                new PrintLayoutParams(1));
        // Same header structure as the recharge table, with deposit column titles. Type 75 builds
        // identical row columns.
        final ViewPrintGroup xxx = new ViewPrintGroup((byte) 3);
        final ViewPrintGroup yyy = new ViewPrintGroup();
        yyy.add(newStringElement("收款类型", 0, ViewPrintFont.NORMAL_FONT_58));
        xxx.add(yyy);
        xxx.add(newStringElement("开/补卡押金", 0, ViewPrintFont.NORMAL_FONT_58), numLp);
        xxx.add(newStringElement("退卡押金", 0, ViewPrintFont.NORMAL_FONT_58), moneyLp);
        group.add(xxx);
        getSubViewPrintElement(group, valueOff, 75);
    }

    /**
     * 会员统计
     *
     * @param group 数据结构
     */
    private void addVip(ViewPrintGroup group, int valueOff) {
        addSplit(group);
        group.add(newStringElement("会员-综合统计", 0, ViewPrintFont.FONT_DOUBLE_HEIGHT),
                new PrintLayoutParams(1));
        addLine(group, "新增会员", "%s", 62, 55, valueOff);
        addLine(group, "新增会员卡", "%s", 63, 56, valueOff);
        addLine(group, "会员充值收款", "%s", 64, 57, valueOff);
        addLine(group, "-充值金额", "%s", 65, 58, valueOff);
        addLine(group, "-退还金额", "%s", 66, 59, valueOff);
        addLine(group, "会员押金收款", "%s", 67, 60, valueOff);
        addLine(group, "-开/补卡押金", "%s", 68, 61, valueOff);
        addLine(group, "-退卡押金", "%s", 69, 62, valueOff);
        addLine(group, "会员充值赠送金额", "%s", 88, 67, valueOff);
        addLine(group, "会员充值赠送积分", "%s", 89, 68, valueOff);
        // A fixed notice line is appended whenever the member summary is shown, regardless of the
        // values above it.
        group.add(newStringElement("当前使用CRM系统过旧，无法获取此部分数据",
                1, normalFont), new PrintLayoutParams(1));
    }



    /**
     * 获取子项打印模板
     *
     * @param type 类型
     * @return 打印数据结构
     */
    private ViewPrintModel getSubModel(int type, int valueOff) {
        final ViewPrintModel model = new ViewPrintModel();
        model.setName("子项");
        model.setType(type);
        final ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        final ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        getSubPrintGroup(type, group, valueOff);
        return model;
    }

    /**
     * 获取构建子项打印数据
     *
     * @param type  类型
     * @param group 数据结构
     */
    private void getSubPrintGroup(int type, ViewPrintGroup group, int valueOff) {
        ViewPrintGroup xxx = new ViewPrintGroup((byte) 3);
        switch (type) {
            case 66:
            case 67:
            case 68:
            case 69:
                ViewPrintGroup yyy = new ViewPrintGroup((byte) 4);
                yyy.add(newVarStringElement("%s", 0, 0, normalFont, "名称"));
                xxx.add(yyy);
                ViewPrintGroup totalGroup = new ViewPrintGroup();
                totalGroup.add(newVarStringElement("%.2f", 0, 1, normalFont, "总额"));
                // The total is wrapped in its own group so the margin applies to the group as a
                // whole, matching the valueOff column of the parent lines.
                xxx.add(totalGroup, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));

                break;
            case 74:
            case 75:
                yyy = new ViewPrintGroup((byte) 4);
                yyy.add(newVarStringElement("%s", 0, 0, normalFont, "收款类型"));
                xxx.add(yyy);
                // Reads numLp and moneyLp at call time. That is why addBody must assign them
                // before the member sections request these sub-models.
                xxx.add(newVarStringElement("%s", 0, 1, normalFont, "充值金额"), numLp);
                xxx.add(newVarStringElement("%s", 0, 2, normalFont, "退还金额"), moneyLp);
                break;
        }
        group.add(xxx);
    }

    /**
     * @param group 数据结构
     * @param type  类型
     * @return 打印元素
     */
    private ViewPrintElement getSubViewPrintElement(ViewPrintGroup group, int valueOff, int type) {
        final ViewPrintElement element = new ViewPrintElement();
        element.setType((byte) 3);
        element.setModel(getSubModel(type, valueOff));
        group.add(element);
        return element;
    }
}
