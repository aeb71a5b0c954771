/*
 * Renders one member as a tinted panel of five white labels stacked vertically: name, card number,
 * level, balance and points, with the card number in a larger font. bindViewData fills the labels
 * and keeps the member so getViewData can return it. getView returns the panel through toJPanel.
 */
package com.px.bill.view.right.dialog.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipView implements ViewItem<Vip> {
	private static final String TAG = "VipView";
	private final IFrameLayout view;
	private Vip vip;
	private final ILabel name, card, type, money, score;

	public VipView(UiBuilder ui) {
		view = ui.newFrameLayout();
		view.setBackGroundColor(0x77555577);

		ILineLayout line = ui.newVerticalLineLayout();

		TextStyle normal = ui.newScaleFont(14);
		TextStyle big = ui.newScaleFont(1, 16);

		name = newScaleLabel(ui, normal);
		card = newScaleLabel(ui, big);
		type = newScaleLabel(ui, normal);
		money = newScaleLabel(ui, normal);
		score = newScaleLabel(ui, normal);

		line.add(name, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 25));
		line.add(card, new LayoutParams(-1, -2));
		line.add(type, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 10));
		line.add(money, new LayoutParams(-1, -2));
		line.add(score, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));

		view.add(line,
				new LayoutParams(-1, -2).setScaleMargins(ui, 15, 15, 0, 15).setGravity(16));
	}

	private ILabel newScaleLabel(UiBuilder ui, TextStyle font) {
		// Labels start with a single space until bindViewData sets their text.
		ILabel ret = ui.newLabel(" ", font);
		ret.setForeground(Color.WHITE);
		return ret;
	}

	@Override
	public void bindViewData(Vip vip) {
		this.vip = vip;

		name.setText(vip.getName());
		// When getVipState equals 2 the card line shows the phone number, otherwise the member id.
		final int ID_TYPE_PHONE = 2;
		//@formatter:off
		if (vip.getVipState() == ID_TYPE_PHONE) {
			card.setText("卡号：" + vip.getPhone());
		} else {
			card.setText("卡号：" + vip.getId());
		}
		//@formatter:on
		type.setText("卡等级：" + vip.getLevel());
		money.setText("余额：￥" + NumTool.floatStringDel(vip.getRemain()));
		score.setText("积分：" + vip.getScore());
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public Vip getViewData() {
		return vip;
	}

}
