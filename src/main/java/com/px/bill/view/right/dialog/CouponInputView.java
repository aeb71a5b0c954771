/*
 * Asks for a phone or coupon number in a confirm dialog and looks up that number's coupons for the
 * current bill on a client task thread. The lookup uses the CRM service or the regular one, chosen
 * once at construction. onClicked starts the task, doTask queries and stores the outcome in shared
 * fields, and invokeLater then runs run() on the UI thread to show the error or hand the coupons
 * over. errValue is the hand-off: it is empty when coupons were found and holds the message to
 * display otherwise. A skip label closes the dialog without checking any coupon.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.bill.view.right.input.CouponInputItemView;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class CouponInputView implements ConfirmListener, UpgradeTaskCallback, ClickListener, Runnable {

	private static final String TAG = "CouponInputView";
	private ConfirmDialogView dialog;
	private ValidateInput couponInput;
	/**
	 * Written by doTask on the task thread and read by run on the UI thread; empty means success.
	 */
	private String errValue = "";

	/**
	 * Handle returned by showWaiting; it is run when the query finishes or the task is cancelled.
	 */
	private Runnable waitView;

	private final CouponInputItemView couponInputItemView;
	/**
	 * Read once here; it selects both the client call and the result type that doTask inspects.
	 */
	private final boolean isVipCrm;
	private CloudGetCouponResult coupons;
	private CloudCouponInfo data;
	private CloudGetCrmCouponResult couponRet;

	public CouponInputView(CouponInputItemView couponInputItemView) {
		this.couponInputItemView = couponInputItemView;
		isVipCrm = couponInputItemView.getContext().getClientSetModule().getRSet().getVipCrm();
	}

	public void show() {
		PxClientModuleManager context = couponInputItemView.getContext();
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout inputs = ui.newVerticalLineLayout();
		ILineLayout down = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(22);
		ITextField textField = ui.newTextField("", "手机号/优惠券号");
		textField.setEmptyBackGround(true);
		textField.setFont(font);
		couponInput = new ValidateInput(ui, font, 8, textField);
		down.add(couponInput.getView(), new LayoutParams(ui, 0, 60).setWeight(1));
		ILineLayout right = ui.newVerticalLineLayout();
		ILabel skipLabel = ui.newScaleLabel("不需要验券", Color.GRAY, 18);
		skipLabel.setCursor(12);
		right.add(skipLabel);
		right.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1, 1));
		down.add(right, new LayoutParams(16).setScaleMargins(ui, 15, 0, 0, 0));
		skipLabel.setOnClickListener(this);

		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 0));
		int margin = 40;
		view.add(inputs, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, margin, 0, margin, 0));

		dialog = new ConfirmDialogView(context.getMainViewModule(), "优惠券验券", view);

		// Passing this as the listener routes the confirm and cancel buttons to onClicked.
		dialog.setScalexMargin(margin).showScale(320, this);
		// Any accepted edit clears the previous error text, so a stale error disappears once the
		// user types.
		couponInput.setEditFilter(new CharEditFilter(LengthEditFilter.MAX_VIP_LENGTH) {

			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					couponInput.setErrValue("");
				}
				return ok;
			}

		});
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			String id = couponInput.getText();
			String billId = couponInputItemView.getPayInputView().getBillId();
			// Rejects empty input, a missing bill id, or input shorter than 11 characters; a
			// 10-digit entry, for example, fails here. Returning false keeps the dialog open.
			if (StringTool.isEmpty(id) || billId == null || id.length() < 11) {
				couponInput.setErrValue("没有可用的券");
				return false;
			}
			// 查询优惠券
			PxClientModuleManager context = couponInputItemView.getContext();
			// The dialog stays open (false below); run closes it later, but only on success.
			waitView = context.getMainViewModule().showWaiting(null, "券查询中...");
			context.getClientTaskModule().addClientTask(this);
			return false;
		}
		// Cancel returns true and lets the dialog close.
		return true;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		waitView.run();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int errCode;
		// Cleared first so that results from an earlier query cannot be mistaken for this one.
		coupons = null;
		couponRet = null;
		try {
			if (isVipCrm) {
				couponRet = pc.getPayMethodClient().listCrmCoupon(couponInput.getText(), couponInputItemView.getPayInputView().getBillId());
			} else {
				coupons = pc.getPayMethodClient().listCoupon(couponInput.getText(), couponInputItemView.getPayInputView().getBillId());
			}
			// When the client's count is a supported code, it is returned at once, and the wait
			// handle and the UI callback below are not run on that path.
			if (pc.isSupportedCode(errCode = pc.getCount())) {
				return errCode;
			}
		} catch (Throwable e) {
			// Any failure in the query is mapped to code 10004, which is later turned into a
			// message.
			errCode = 10004;
		}
		// The waiting display ends before the result is judged, whatever the outcome.
		waitView.run();
		if (isVipCrm) {
			if (couponRet != null) {
				// A CRM result counts as a success only with code 200; otherwise the server's own
				// message is shown.
				if (couponRet.getCode() != 200) {
					errValue = couponRet.getMessage();
				} else {
					long hotelId = couponInputItemView.getContext().getClientSetModule().getRSet().getHotelId();
					// Wraps the CRM data together with the hotel id and the entered number, giving
					// both branches the same CloudCouponInfo shape.
					data = new CloudCouponInfo(couponRet.getData(), hotelId, couponInput.getText());
					// A successful reply with an empty coupon array is still reported as having no
					// usable coupon.
					if (data != null && data.getCoupons() != null && data.getCoupons().length > 0) {
						errValue = "";
					} else {
						errValue = "没有可用的券";
					}
				}
			} else {
				// A null result means the call failed or threw, so the message comes from errCode.
				errValue = ErrorMessages.getErrorMessage(errCode);
			}
		} else {
			if (coupons != null) {
				// The regular service reports success with code 1000 instead of 200.
				if (coupons.getCode() != 1000) {
					errValue = coupons.getMsg();
				} else {
					data = coupons.getData();
					if (data != null && data.getCoupons() != null && data.getCoupons().length > 0) {
						errValue = "";
					} else {
						errValue = "没有可用的券";
					}
				}
			} else {
				errValue = ErrorMessages.getErrorMessage(errCode);
			}
		}

		// UI changes are posted back to the UI thread through run().
		couponInputItemView.getContext().getUiBuilder().invokeLater(this);
		return 0;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 不需要验券");
		dialog.close();
		couponInputItemView.onSkipClick();
	}

	@Override
	public void run() {
		// An error stays under the input with the dialog still open. An empty errValue is only set
		// when data holds at least one coupon, so data.getCoupons() is non-empty on the else path.
		if (StringTool.isNotEmpty(errValue)) {
			couponInput.setErrValue(errValue);
		} else {
			dialog.close();
			couponInputItemView.onCouponChecked(data.getCoupons());
		}
	}

}
