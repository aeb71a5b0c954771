package com.px.bill.view.right.input;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.client.db.IDoubleScreen;

import unnamed.ApiResult3;
import unnamed.BitmapHolder;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.OrderParams;
import unnamed.QrCodeUtil;
import unnamed.UpgradeTaskCallback;

/**
 * 空间付款: the guest pays (or is refunded) by scanning a QR code that the server gets for the bill
 * and the customer display shows (the older form of unnamed.PayQrPanel). What the bill holds paid
 * this way (prepays of pay method type 8, prepay type 1) shows under the name; while a code is out
 * or money is paid, the other discounts are closed (PayInputView.isHaveUseSpacePay).
 */
public class SpacePayInputItemView extends InputItemView {

	private static final String TAG = "SpacePayInputItemView";
	private ILabel paidLabel;
	/** A pay code is out and not paid yet. */
	private boolean paying = false;

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name, boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
		paidLabel = ui.newLabel(" ", ui.newScaleFont(12));
		paidLabel.setForeground(SMALL_COLOR);
		paidLabel.setHorizontalAlignment(0);
		paidLabel.setVisibility(4);
		view.add(paidLabel, new LayoutParams(-1, -2).setGravity(16));
	}

	/** A pay code is out, or the bill holds money paid this way. */
	public boolean isSelectedTrue() {
		return paying || isPaid();
	}

	private boolean isPaid() {
		return paidLabel.getVisibility() == 0;
	}

	/** Pays the bill's need when nothing is paid this way yet, else refunds what was. */
	@Override
	protected void onClick() {
		boolean pay = !isPaid();
		if (pay && (!checkFree() || !checkPay() || paying)) {
			return;
		}
		requestQrCode(pay);
	}

	private void requestQrCode(final boolean pay) {
		final PayInputView payInputView = getPayInputView();
		final String billId = getBillId();
		final double money = pay ? payInputView.getNeedPayMoney(this) : 0;
		final int cents = (int) Math.round(money * 100);
		paying = pay;
		payInputView.setSpaceCheckClick(true);
		getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {

			@Override
			public void onCancelUpgradePermission(int reason) {
				paying = false;
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				ApiResult3 ret = pc.getApi().requestQr(billId, 16, cents, pay);
				String what = pay ? "付款" : "退款";
				if (ret != null && ret.isSuccess() && StringTool.isNotEmpty(ret.getUrl())) {
					IDoubleScreen ds = getContext().getMainViewModule().getDoubleScreen();
					if (ds != null) {
						BitmapHolder qrCode = QrCodeUtil.createQrCode(ret.getUrl(), 256);
						ds.showQrCode(qrCode == null ? null : new BufferedImage(qrCode.getBitmap()));
					}
					getContext().getMainViewModule().showToast("空间" + what + "二维码已显示"
							+ (pay ? "，金额为" + NumTool.floatString(money) + "元" : ""));
				} else {
					paying = false;
					String msg = ret != null ? ret.getMsg() : ErrorMessages.getErrorMessage(pc.commit());
					getContext().getMainViewModule().showMessage("获取空间" + what + "二维码失败，" + msg);
				}
				return 0;
			}
		});
	}

	/** The bill's money paid this way shows under the name; once paid, no code is out. */
	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		super.updateBillArgInfo(billArg, reset);
		double paid = getPayInputView().getPrePayMoney(8, 1) + 0.0;
		paidLabel.setText("已支付：" + NumTool.floatString(paid));
		paidLabel.setVisibility(paid > 0.008 ? 0 : 4);
		if (paid > 0.008) {
			paying = false;
		}
	}

	@Override
	protected boolean isSelected() {
		return isSelectedTrue() || super.isSelected();
	}

	@Override
	public void reset() {
		super.reset();
		paying = false;
		if (paidLabel != null) {
			paidLabel.setVisibility(4);
		}
	}
}
