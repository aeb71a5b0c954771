/*
 * Shows a dialog in which several pay methods can be picked at once, each as a tile holding a
 * count, with a running total and a 清除 (clear) button under the paged grid. show() builds
 * everything and must run first, because it sets paysView, total and payMethodDatas, which
 * updateTotal and clearPays read. Each tile is a PayMethodData seeded from the input item's
 * existing pays. A click on a tile changes that data's count and calls back into updateTotal
 * through the MultiSelect interface. Only a confirm with ok writes the edited list back through
 * inputItemView.updatePays.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.MultiInputItemView;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public class MultiPayMethodSelectView implements ConfirmListener, ClickListener, MultiSelect {
	private static final String TAG = "MultiPayMethodSelectView";

	private final MultiInputItemView inputItemView;
	private final PayInputView payInputView;
	private final List<PayItem2> payMethods;
	private final String title;
	/**
	 * The same list object is handed to paysView, so the counts tiles change are the ones
	 * updateTotal sums and updatePays receives.
	 */
	private List<PayData> payMethodDatas;
	private IPageView<PayMethodView, PayData> paysView;
	private ILabel total;

	public MultiPayMethodSelectView(MultiInputItemView inputItemView, List<PayItem2> payMethods, String title) {
		this.inputItemView = inputItemView;
		payInputView = inputItemView.getPayInputView();
		this.payMethods = payMethods;
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(0xff444052),
				new Color(0xffed8d03));
		factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
		paysView = ui.newPageView(factory);
		List<PayData> datas = getPayMethods(payMethods);
		payMethodDatas = datas;
		paysView.setDatas(datas);

		ILineLayout all = ui.newVerticalLineLayout();
		all.add(paysView, new LayoutParams(-1, 0).setWeight(1));
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
		total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
		bottom.add(total, new LayoutParams(0, -2).setWeight(1));
		PageInfoView info = new PageInfoView(ui, paysView, true, true, null);
		info.getInfo().setForeground(Color.WHITE);
		paysView.setPageViewListener(info);
		bottom.add(info.getView());
		ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
		clear.setHorizontalAlignment(0);
		clear.setBackGround(new Color(0xffdddddd));
		clear.setOnClickListener(this);
		bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
		all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12, 0, 14));

		payInputView.showDialog(this, all, title,
				"(需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView))
						+ ")  此处仅支持核销非会员优惠券，会员优惠券请到会员卡模块核销");
		// Runs after the dialog is built so the total label starts at the amount implied by the
		// pays already on the input item, not blank.
		updateTotal();
	}

	@Override
	public PayInputView getPayInputView() {
		return payInputView;
	}

	/**
	 * Null and inactive methods are skipped, and rtype 9 is kept only when red money is at least
	 * 0.005, so 0.004 drops it. Each kept entry's starting count comes from the current pays list.
	 */
	private List<PayData> getPayMethods(List<PayItem2> payMethods) {
		List<PayOrderItem> pays = inputItemView.getPays();
		ArrayList<PayData> datas = new ArrayList<>();
		if (payMethods != null) {
			for (int i = 0, end = payMethods.size(); i < end; i++) {
				PayItem2 payMethod = payMethods.get(i);
				// type 9 (red packet) is only listed when there is red money available
				if (payMethod != null && payMethod.isActive()&& 
						(payMethod.getRtype()!=9||(!(inputItemView.getPayInputView().getRedMoney()<0.005)))) {
					datas.add(new PayMethodData(payMethod, pays, this));
				}
			}
		}
		return datas;
	}

	/**
	 * With ok false nothing is written back, so any count changes stay only in the tile data and
	 * the input item keeps its old pays.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			inputItemView.updatePays(payMethodDatas);
		}
		return true;
	}

	/**
	 * Sums getMoney over every tile, e.g. counts 2 on a 50 tile and 1 on a 20 tile give 120.
	 * Inactive tiles add 0.
	 */
	@Override
	public void updateTotal() {
		double money = 0;
		for (int i = 0; i < payMethodDatas.size(); i++) {
			money += payMethodDatas.get(i).getMoney();
		}
		total.setText(NumTool.floatString(money));
	}

	@Override
	public void onClick(IView v) {
		Log.d(TAG, "点击 清除支付");
		clearPays();
	}

	/**
	 * Sets every count to zero, so the total becomes 0, then lays out and repaints the grid so
	 * selection frames disappear. Nothing reaches the input item until a confirm.
	 */
	private void clearPays() {
		for (int i = 0; i < payMethodDatas.size(); i++) {
			payMethodDatas.get(i).clear();
		}
		updateTotal();
		paysView.doLayout();
		paysView.repaint();
	}
	
}
