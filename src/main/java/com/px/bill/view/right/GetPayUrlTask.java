package com.px.bill.view.right;

import com.chen.awt.image.BufferedImage;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.input.InputItemView;
import com.px.bill.view.right.input.PayMoneyChangedListener;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;

import unnamed.ApiResult3;
import unnamed.BitmapHolder;
import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.LazyTask;
import unnamed.QrCodeUtil;
import unnamed.UpgradeTaskCallback;

/**
 * Gets the cloud pay QR code of the bill for the money of a WeChat (type 11) or Alipay (type 12)
 * item and shows it on the customer display (the older form of unnamed.GetPayUrlTask). It listens
 * to the item's money: each change fetches a new code 800 ms after the last one, and only one
 * fetch runs at a time.
 */
public class GetPayUrlTask implements PayMoneyChangedListener, Runnable, UpgradeTaskCallback {

	private static final String TAG = "GetPayUrlTask";
	private final InputItemView input;
	private final PayInputView view;
	/** The cloud's pay type: 7 Alipay, 6 WeChat. */
	private final int payType;
	private final LazyTask lazyTask = new LazyTask(800L, this);
	private int money;
	private boolean running = false;

	public GetPayUrlTask(InputItemView input, PayInputView view) {
		this.input = input;
		this.view = view;
		this.payType = input.getType() == 12 ? 7 : 6;
	}

	private static int toCents(double value) {
		return (int) Math.round(value * 100);
	}

	private IDoubleScreen getDoubleScreen() {
		return view.getContext().getMainViewModule().getDoubleScreen();
	}

	@Override
	public void close() {
		lazyTask.cancel();
		view.setQrCodeState(Color.RED, " ");
	}

	@Override
	public void onPayMoneyChanged(double oldMoney, double newMoney) {
		Log.d(TAG, "onPayMoneyChanged %f -> %f", oldMoney, newMoney);
		if (toCents(newMoney) > 0) {
			lazyTask.onChange();
		} else {
			IDoubleScreen ds = getDoubleScreen();
			if (ds != null) {
				ds.closeQrCode();
			}
			view.setQrCodeState(Color.RED, " ");
		}
	}

	/** Starts a fetch for the item's money, unless one runs or the money is nothing. */
	@Override
	public void run() {
		if (!running) {
			IDoubleScreen ds = getDoubleScreen();
			if (ds != null) {
				ds.closeQrCode();
			}
			int cents = toCents(input.getMoney());
			if (cents > 0) {
				money = cents;
				running = true;
				view.getContext().getClientTaskModule().addClientTask(this);
			}
		}
	}

	@Override
	public void onCancelUpgradePermission(int reason) {
		running = false;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		try {
			fetch(pc);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		running = false;
		return 0;
	}

	/**
	 * When the money changed while the request was out, the answer is dropped and the code is
	 * fetched again for the new money (or not at all for nothing).
	 */
	private void fetch(ElementFactory pc) {
		PxClientModuleManager context = view.getContext();
		while (true) {
			view.setQrCodeState(Color.WHITE, "收款二维码获取中，金额为" + NumTool.floatString(money / 100.0) + "元");
			ApiResult3 ret = pc.getApi().fetchPayUrl(view.getBillId(), payType, money);
			Log.d(TAG, "err=%d getPayUrlRet=%s", pc.commit(), ret);
			int current = toCents(input.getMoney());
			if (current != money) {
				money = current;
				if (money > 0) {
					continue;
				}
				return;
			}
			if (ret == null) {
				view.setQrCodeState(Color.RED, "获取支付二维码失败，" + ErrorMessages.getErrorMessage(pc.commit()));
			} else if (ret.isSuccess() && StringTool.isNotEmpty(ret.getUrl())) {
				view.setQrCodeState(Color.LIME, "收款二维码获取成功，金额为" + NumTool.floatString(money / 100.0)
						+ "元, 请顾客扫描副屏二维码完成支付");
				IDoubleScreen ds = getDoubleScreen();
				if (ds != null) {
					BitmapHolder qrCode = QrCodeUtil.createQrCode(ret.getUrl(), 256);
					ds.showQrCode(qrCode == null ? null : new BufferedImage(qrCode.getBitmap()));
				}
			} else if (ret.getErrCode() == 6003 || ret.getErrCode() == 6004) {
				// The cloud took this pay type down to code scanning.
				view.setQrCodeState(Color.RED, " ");
				context.getMainViewModule().showMessage(ret.getMsg());
			} else {
				String msg = ret.getMsg();
				if (StringTool.isEmpty(msg)) {
					msg = "云服务器响应错误";
				}
				view.setQrCodeState(Color.RED, msg.contains("已支付") ? " " : "获取支付二维码失败，" + msg);
			}
			return;
		}
	}
}
