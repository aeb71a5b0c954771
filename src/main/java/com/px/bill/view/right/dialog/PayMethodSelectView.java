/*
 * Shows a single-choice dialog of pay methods, each wrapped in an anonymous select item whose
 * selected state is worked out from the shared payMethodId field. Clicking an enabled item moves
 * the selection and refreshes the page. An item of rtype 9999 opens KickbackInputView instead of
 * being selected. Confirming with ok stores the chosen id on the input item.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.SinglePayInputItemView;
import unnamed.PayItem2;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelectView implements ConfirmListener {
	private static final String TAG = "PayMethodSelectView";

	private final SinglePayInputItemView inputItemView;
	private final PayInputView payInputView;
	private final List<PayItem2> payMethods;
	private final String title;
	/**
	 * Starts from the input item's current id on each show. If that is null, the first enabled
	 * method becomes the default.
	 */
	private String payMethodId = null;
	private PayItem2 selectedPayMethod = null;


	public PayMethodSelectView(SinglePayInputItemView inputItemView, List<PayItem2> payMethods, String title) {
		this.inputItemView = inputItemView;
		payInputView = inputItemView.getPayInputView();
		this.payMethods = payMethods;
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		DiscountViewFactory factory = new DiscountViewFactory(ui, Color.WHITE, new Color(0xff444052),
				new Color(0xffed8d03));
		factory.setScaleDefaultSize(250, 55).setScaleMargin(20, 20);
		PageViewWithButton payMethodsView = new PageViewWithButton<>(ui, "", factory, true, 18,
				new LayoutParams(0, 0));

		List<SelectItemData> datas = getPayMethods(payMethodsView.getPageView(), payMethods);
		payMethodsView.setDatas(datas);
		payInputView.showDialog(this, payMethodsView.getView(), title);
	}

	private List<SelectItemData> getPayMethods(PageViewData view, List<PayItem2> payMethods) {

		payMethodId = inputItemView.getPayMethodId();
		ArrayList<SelectItemData> datas = new ArrayList<>();
		if (payMethods != null) {
			for (int i = 0, end = payMethods.size(); i < end; i++) {
				PayItem2 payMethod = payMethods.get(i);
				if (payMethod != null) {
					BaseSelectItemData data = new BaseSelectItemData() {

						// Compares against the field rather than a captured value, so after
						// notifyDataSetChanged exactly the last clicked id reads as selected.
						@Override
						public boolean isSelected() {
							return payMethod.getId().equals(payMethodId);
						}

						@Override
						public String getContent() {
							return payMethod.getName();
						}

						@Override
						public void onClicked(ViewItem<SelectItemData> viewItem) {
							if (isEnable()) {
								// type 9999 opens the kickback input instead of selecting
								if (payMethod.getRtype() == 9999) {
									new KickbackInputView(inputItemView).show();
								} else {
									selectedPayMethod = payMethod;
									payMethodId = payMethod.getId();
									view.notifyDataSetChanged();
								}
							}
						}

						@Override
						public String getState() {
							return payMethod.getState() == 0 ? "" : "已停用";
						}

						@Override
						public boolean isEnable() {
							return payMethod.getState() == 0;
						}
					};
					// Default choice when no id was set, e.g. [stopped A, active B, active C]
					// gives B. When the id came from the input item, selectedPayMethod stays null
					// until a click.
					if (data.isEnable() && payMethodId == null) {
						payMethodId = payMethod.getId();
						selectedPayMethod = payMethod;
					}
					datas.add(data);
				}
			}
		}
		return datas;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// A 9999 method can only be selected here as the default. Confirming it opens the
			// kickback input and returns false instead of storing its id.
			if (selectedPayMethod != null && selectedPayMethod.getRtype() == 9999) {
				new KickbackInputView(inputItemView).show();
				return false;
			}
			inputItemView.setPayMethodId(payMethodId);
		}
		return true;
	}

}
