package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;

/**
 * The member cards that a phone number already has, shown from the add-member screen: the
 * member's name and phone, then one row per card (number, balance, points, type, state) and the
 * count; read only (as unnamed.MemberCardPage).
 */
public class VipSelectCard {

	private static final String TAG = "VipSelectCard";
	private final PxClientModuleManager context;
	private final Vip[] vips;

	public VipSelectCard(PxClientModuleManager context, Vip[] vips) {
		this.context = context;
		this.vips = vips;
	}

	public void show() {
		if (vips == null || vips.length == 0) {
			context.getMainViewModule().showToast("没有已有的会员卡");
			return;
		}
		final UiBuilder ui = context.getUiBuilder();
		final TextStyle font = ui.newScaleFont(16);
		ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout user = ui.newLineLayout();
		user.add(ui.newLabel("姓名：" + vips[0].getName(), font), new LayoutParams(0, -2).setWeight(1));
		user.add(ui.newLabel("手机号：" + vips[0].getPhone(), font), new LayoutParams(0, -2).setWeight(1));
		view.add(user, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 10));
		IPageView<CardView, Vip> cards = ui.newPageView(new SimpleViewFactory<CardView>(100, 50, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public CardView newView() {
				return new CardView(ui, font);
			}
		});
		cards.setAutoFull(false);
		view.add(cards, new LayoutParams(-1, 0).setWeight(1));
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("共有" + vips.length + "张卡", ui.newScaleFont(14)), new LayoutParams(0, -2).setWeight(1).setGravity(16));
		PageInfoView info = new PageInfoView(ui, cards, true, false, bottom, ui.scaleFont(50), ui.scaleFont(30));
		cards.setPageViewListener(info);
		bottom.add(info.getView(), new LayoutParams().setGravity(16));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 0));
		cards.setDatas(vips, false);
		ILineLayout frame = ui.newVerticalLineLayout();
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 10));
		new ConfirmDialogView(context.getMainViewModule(), "已有会员卡", frame).setButton("返回").showScale(600, 420, null);
	}

	/** A card row: number, balance, points, type and state. */
	private static final class CardView implements ViewItem<Vip> {
		private final ILineLayout view;
		private final ILabel[] labels = new ILabel[5];
		private Vip data;

		CardView(UiBuilder ui, TextStyle font) {
			view = ui.newLineLayout();
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ui.newLabel("", font);
				view.add(labels[i], new LayoutParams(0, -2).setGravity(16).setWeight(i == 0 ? 2 : 1));
			}
			view.addBorder(Color.LIGHT_GRAY, 1);
		}

		@Override
		public void bindViewData(Vip vip) {
			data = vip;
			int state = vip.getState();
			labels[0].setText("卡号：" + vip.getId());
			labels[1].setText("余额：" + NumTool.floatString(vip.getRemain()));
			labels[2].setText("积分：" + vip.getScore());
			labels[3].setText("类型：" + vip.getLevel());
			labels[4].setText("状态：" + (state >= 0 && state < Vip.STATES.length ? Vip.STATES[state] : String.valueOf(state)));
			view.doLayout();
		}

		@Override
		public IView getView() {
			return view;
		}

		@Override
		public Vip getViewData() {
			return data;
		}
	}
}
