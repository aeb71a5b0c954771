/*
 * Builds the layout for the daily business report. addTitle fills the header with the restaurant
 * name, time range, headline amounts and a nested payment list. addBody then appends the discount,
 * count, member and dish sections. Every amount row is aligned by the offset from getValueOff, and
 * each nested section is its own ViewPrintModel held by a type-3 element.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class DaySheetModel extends BasePrintModelBuilder {

	public static final String TAG = "DaySheetModel";

	@Override
	public String getName() {
		return "营业日报表";
	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	public long getDefaultOption() {
		return 0;
	}

	/**
	 * Averages use two decimals while the two totals use %d; each row passes its own data id as
	 * the fourth argument.
	 */
	private void addCount(ViewPrintGroup body, int len) {
		int type = 0;
		
		addLine(body, "人均消费", "%.2f", 22, type, len);
		addLine(body, "单均消费", "%.2f", 30, type, len);
		
		addLine(body, "总人数", "%d", 31, type, len);
		addLine(body, "总单数", "%d", 14, type, len);
		
		addSplit(body);
	}

	/**
	 * Each discount kind gets its own row, then the total under a separate id (33), which is not
	 * summed here from the rows above. The returned-dish amount follows behind its own split.
	 */
	private void addDiscount(ViewPrintGroup body, int len) {
		int type = 0;
		addLine(body, "免单金额", "%.2f", 11, type, len);
		
		addLine(body, "全单折", "%.2f", 44, type, len);
		addLine(body, "方案折", "%.2f", 46, type, len);
		addLine(body, "菜品折", "%.2f", 47, type, len);
		addLine(body, "套餐折", "%.2f", 24, type, len);
		
		addLine(body, "手动抹零金额", "%.2f", 20, type, len);
		addLine(body, "系统抹零金额", "%.2f", 23, type, len);
		addLine(body, "会员价折扣", "%.2f", 54, type, len);
		addLine(body, "积分抵现", "%.2f", 34, type, len);
		addLine(body, "会员赠送账户消费", "%.2f", 35, type, len);
		addLine(body, "会员卡折扣方案折扣", "%.2f", 55, type, len);
		addLine(body, "优惠券让利", "%.2f", 36, type, len);
		addLine(body, "团购券让利", "%.2f", 37, type, len);
		addLine(body, "赠送菜品金额", "%.2f", 10, type, len);
		addLine(body, "红包支付金额", "%.2f", 28, type, len);
		addLine(body, "外卖优惠合计", "%.2f", 48, type, len);
		addLine(body, "美团预点餐优惠", "%.2f", 49, type, len);
		
		addLine(body, "优惠合计", "%.2f", 33, type, len);
		addSplit(body);
		
		addLine(body, "退菜金额", "%.2f", 15, type, len);
		addSplit(body);
	}

	/**
	 * Builds a nested model of type 28 whose row shows the label and an amount indented by len,
	 * and attaches it to body through a type-3 element. tagId both picks the label suffix and is
	 * the id of the amount value.
	 */
	private void addFoodDetail(ViewPrintGroup body, int len, String name, int tagId){
		ViewPrintModel m = new ViewPrintModel();
		m.setName(name);
		m.setType(28);
		ViewPrintData data = m.getLayout();
		data.setLayout(true);
		data.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup parent = new ViewPrintGroup((byte) 2);
		data.setGroup(parent);
		
		ViewPrintGroup g = new ViewPrintGroup((byte) 3);
		parent.add(g);
		
		ViewPrintGroup foot = new ViewPrintGroup();
		foot.add(newVarStringElement("%s", 0, 0, normalFont, name));
		// Example: addFoodSellInfo passes 1 and gets "菜品销售：", while addFoodDiscountInfo passes 3
		// and gets "菜品折扣优惠：".
		foot.add(newStringElement(tagId == 1 ? "：" : "优惠：", 0, normalFont));
		g.add(foot);
		
		g.add(newVarStringElement("%.2f", 0, tagId, normalFont, "金额"), new PrintLayoutParams().setMargins(len, 0, 0, 0));
		
		ViewPrintElement test = new ViewPrintElement();
		test.setType((byte) 3);
		test.setModel(m);
		body.add(test);
	}

	private void addFoodDiscountInfo(ViewPrintGroup body, int len) {
		addLine(body, "菜品折扣金额", "%.2f", 18, 0, len);
		addFoodDetail(body, len, "菜品折扣", 3);
		addSplit(body);
	}

	private void addFoodSellInfo(ViewPrintGroup body, int len) {
		addLine(body, "菜品销售金额", "%.2f", 17, 0, len);
		
		addFoodDetail(body, len, "菜品销售", 1);
		
		addSplit(body);
	}

	private void addPay(ViewPrintGroup body, int len) {
		ViewPrintElement test = new ViewPrintElement();
		test.setType((byte) 3);
		test.setModel(newPayGroupModel(len));
		body.add(test, new PrintLayoutParams(-1, -2));
	}
	
	/**
	 * The recharge heading reuses id 39, the same id as the recharge amount row above it.
	 * SwitchDutyModel.addVipPayInfo then appends the breakdown, given this builder, the offset and
	 * 40.
	 */
	private void addVipInfo(ViewPrintGroup body, int len){
		int type = 0;
		addLine(body, "会员开卡数", "%d", 38, type, len);
		addLine(body, "会员充值金额", "%.2f", 39, type, len);
		addLine(body, "会员卡押金", "%.2f", 40, type, len);
		addLine(body, "会员充值赠送金额", "%.2f", 41, type, len);
		addLine(body, "会员充值赠送积分", "%d", 42, type, len);
		addLine(body, "会员退卡金额", "%.2f", 43, type, len);
		addSplit(body);
		
		ViewPrintGroup add = new ViewPrintGroup();
		add.add(newStringElement("会员卡充值组成  ", 1, normalFont));
		add.add(newVarStringElement("%.2f", 1, 39, normalFont, "会员充值金额"));
		
		body.add(add, new PrintLayoutParams(1));
		SwitchDutyModel.addVipPayInfo(this, body, len, 40);
		
		addSplit(body, 1);
	}
	
	/**
	 * The payment section is built as its own model: a split, a header row of type name and
	 * amount, a rule, then the per-method list from newPayModel nested inside. Both amounts use id
	 * 4, the id of the received-amount row in addTitle.
	 */
	private ViewPrintModel newPayGroupModel(int len){
		ViewPrintModel m = new ViewPrintModel();
		m.setName("收款项");
		m.setType(20);
		ViewPrintData data = m.getLayout();
		data.setLayout(true);
		ViewPrintGroup parent = new ViewPrintGroup((byte) 2);
		data.setGroup(parent);
		data.setLayoutParams(new PrintLayoutParams(-1, -2));

		addSplit(parent, 0);
		
		ViewPrintElement ele;
		//-------增加标题-------
		ViewPrintGroup titleGroup = new ViewPrintGroup();
		titleGroup.add(newVarStringElement("%s", 0, 0, normalFont, "收款类型名称"));
		titleGroup.add(newStringElement("   ", 0, normalFont));
		titleGroup.add(newVarStringElement("%.2f", 0, 4, normalFont, "收款金额"));
		parent.add(titleGroup, new PrintLayoutParams(1));
		
		ele = newLine(normalFont);
		parent.add(ele);
		
		ViewPrintElement payList = new ViewPrintElement();
		payList.setType((byte) 3);
		payList.setModel(newPayModel(len, 0));

		parent.add(payList);
		return m;
	}
	
	/**
	 * One payment row holds the method name with a colon and the amount indented by len. tagId is
	 * the second argument of all three elements and is 0 from the caller shown.
	 */
	private ViewPrintModel newPayModel(int len, int tagId){
		ViewPrintModel m = new ViewPrintModel();
		m.setName("收款明细");
		m.setType(20);
		ViewPrintData data = m.getLayout();
		data.setLayout(true);
		data.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup parent = new ViewPrintGroup((byte) 2);
		data.setGroup(parent);
		
		ViewPrintGroup g = new ViewPrintGroup((byte) 3);
		parent.add(g);
		
		ViewPrintGroup foot = new ViewPrintGroup();
		foot.add(newVarStringElement("%s", tagId, 0, normalFont, "收款方式名称"));
		foot.add(newStringElement("：", tagId, normalFont));
		g.add(foot);
		
		g.add(newVarStringElement("%.2f", tagId, 4, normalFont, "收款金额"), new PrintLayoutParams().setMargins(len, 0, 0, 0));
		return m;
	}

	@Override
	public void addTitle(ViewPrintGroup title) {
		int len = getValueOff();
		
		title.add(newStringElement("【营业日报表】", 0, bigFont), new PrintLayoutParams(1));
		title.add(newVarStringElement("%s", 0, 0, normalFont, "餐厅名称"), new PrintLayoutParams(1));
		addSplit(title);
		add58Line(title, "起始时间", "%s", 1);
		add58Line(title, "终止时间", "%s", 2);
		add58Line(title, "打印时间", "%s", 19);
		
		addSplit(title);
		addLine(title, "应收金额", "%.2f", 3, 0, len);
		addLine(title, "服务费金额", "%.2f", 32, 0, len);
		addLine(title, "实收金额", "%.2f", 4, 0, len);
		addLine(title, "挂账金额", "%.2f", 12, 0, len);
		addLine(title, "现金金额", "%.2f", 5, 0, len);
		addLine(title, "刷卡金额", "%.2f", 7, 0, len);
		
		addLine(title, "外卖结算金额", "%.2f", 51, 0, len);
		// This note carries 51, the same integer as the takeout settlement row above it, and uses
		// a size-12 font with a left margin of 3.
		title.add(newStringElement("结算金额仅作参考以外卖平台为准", 51, new ViewPrintFont(0, 12, 0)), new PrintLayoutParams(3).setMargins(3, 0, 0, 0));
		addLine(title, "美团", "%.2f", 52, 0, len);
		addLine(title, "饿了么", "%.2f", 53, 0, len);
		
		addPay(title, len);
		
		addSplit(title);
	}

	/**
	 * The sections print in call order, and each one ends with its own split.
	 */
	@Override
	public void addBody(ViewPrintGroup body) {
		int len = getValueOff();
		addDiscount(body, len);
		
		addCount(body, len);
		addVipInfo(body, len);
		
		addFoodSellInfo(body, len);
		
		addFoodDiscountInfo(body, len);
	}

}
