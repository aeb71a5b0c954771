package com.px.bill.view.right;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;

import unnamed.ApiResult3;
import unnamed.BitmapHolder;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.QrCodeUtil;
import unnamed.UpgradeTaskCallback;

/**
 * 显示支付URL: four clicks within 3 seconds on the change label show the cloud pay QR code of the
 * bill for the current WeChat (11) or Alipay (12) item's money in a dialog, for a till without a
 * customer display (the older form of unnamed.PayQrClickListener).
 */
public class ShowPayUrlListener implements ClickListener {

	private static final String TAG = "ShowPayUrlListener";
	private final PayInputView payInputView;
	private int clickCount = 0;
	private long lastClickTime = 0L;

	public ShowPayUrlListener(PayInputView payInputView) {
		this.payInputView = payInputView;
	}

	@Override
	public void onClick(IView view) {
		// The window runs from the first click to the fourth.
		++clickCount;
		if (clickCount >= 4) {
			clickCount = 0;
			long elapsed = TimeTool.currentTimeMillis() - lastClickTime;
			lastClickTime = 0L;
			if (elapsed < 3000L) {
				showPayQrCode();
			}
		} else if (clickCount == 1) {
			lastClickTime = TimeTool.currentTimeMillis();
		}
	}

	private void showPayQrCode() {
		final ServerOrder order = payInputView.getServerOrder();
		InputItemView item = payInputView.getCurrentInputItem();
		if (order == null || item == null) {
			return;
		}
		int type = item.getType();
		if (type != 11 && type != 12) {
			return;
		}
		final int payMoney = (int) Math.round(item.getMoney() * 100);
		Log.d(TAG, "type=%d payMoney=%d", type, payMoney);
		if (payMoney <= 0) {
			return;
		}
		final int payType = type == 12 ? 7 : 6;
		final PxClientModuleManager context = payInputView.getContext();
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				ApiResult3 result = pc.getApi().fetchPayUrl(order.getBillId(), payType, payMoney);
				Log.d(TAG, "err=%d getPayUrlRet=%s", pc.commit(), result);
				if (result == null) {
					context.getMainViewModule().showMessage("获取支付二维码失败，" + ErrorMessages.getErrorMessage(pc.commit()));
				} else if (result.isSuccess() && StringTool.isNotEmpty(result.getUrl())) {
					final BitmapHolder qrCode = QrCodeUtil.createQrCode(result.getUrl(), 256);
					if (qrCode != null) {
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								showImage(context, new BufferedImage(qrCode.getBitmap()));
							}
						});
					}
				} else {
					context.getMainViewModule().showMessage("获取支付二维码失败，" + result.getMsg());
				}
				return 0;
			}
		});
	}

	private static void showImage(PxClientModuleManager context, BufferedImage img) {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout layout = ui.newFrameLayout();
		layout.setBackGroundImage(new CImage("", img));
		layout.setBackImageMode((byte) 2);
		new ConfirmDialogView(context.getMainViewModule(), "支付二维码", layout).showScale(360, 400, null);
	}
}
