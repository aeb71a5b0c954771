package com.px.duty.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.duty.DutyInfo;

/**
 * 本班营业情况: the shift's business figures beside the pays (tables and guests, unbilled, free,
 * discount, credit, gift, wipe, service charge (kept in cents, as the shift sheet prints it),
 * coupons and groupons), three to a row.
 */
public class DutyInfoView {
	private final ILineLayout view;
	private final ILabel[] labels;

	public DutyInfoView(UiBuilder ui) {
		view = ui.newVerticalLineLayout();
		view.setBackGroundColor(0x99FFFFFF);
		String[] datas = getInfo(DutyInfo.READER);
		labels = new ILabel[datas.length];
		TextStyle font = ui.newScaleFont(18);
		ILineLayout line = null;
		for (int i = 0; i < datas.length; i++) {
			if (i % 3 == 0) {
				line = ui.newLineLayout();
				view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 5, 0, 5));
			}
			labels[i] = ui.newLabel(datas[i], font);
			labels[i].setForeground(Color.BLACK);
			line.add(labels[i], new LayoutParams(16).setWeight(1));
		}
	}

	public IView getView() {
		return view;
	}

	public void updateInfo(DutyInfo dutyInfo) {
		String[] datas = getInfo(dutyInfo);
		for (int i = 0; i < datas.length; i++) {
			labels[i].setText(datas[i]);
		}
	}

	private static String[] getInfo(DutyInfo info) {
		return new String[] {
				"开台数 " + info.getTableCount(),
				"就餐人数 " + info.getPeopleCount(),
				"未结账单 " + info.getNotBillCount() + "笔 " + NumTool.floatString(info.getNotBillMoney()),
				"免单 " + info.getFreeCount() + "笔 " + NumTool.floatString(info.getFreeMoney()),
				"折扣 " + info.getDiscountCount() + "笔 " + NumTool.floatString(info.getDiscountMoney()),
				"挂账 " + info.getCreditCount() + "笔 " + NumTool.floatString(info.getCreditMoney()),
				"赠送金额 " + NumTool.floatString(info.getGiftMoney()),
				"抹零金额 " + NumTool.floatString(info.getWipeMoney()),
				"服务费 " + NumTool.floatString(info.getServiceCharge() / 100.0),
				"优惠券 " + NumTool.floatString(info.getCouponReal()) + "（优惠 " + NumTool.floatString(info.getCouponDiscount()) + "）",
				"团购券 " + NumTool.floatString(info.getGrouponReal()) + "（优惠 " + NumTool.floatString(info.getGrouponDiscount()) + "）",
				"溢收金额 " + NumTool.floatString(info.getOverFlowMoney()) };
	}
}
