package com.px.order.view.right;

import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

import unnamed.ClientSession;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

/**
 * 保存预订单: the reservation takes the foods ordered for it (the server order) and its memo, and
 * is sent to the local server (reservation requests, 162/23). Saved, the till goes back to the
 * reservations, or orders the reservation onto its table first (the older form of
 * unnamed.SavePreordainTask).
 */
public class SavePreordainTask implements UpgradeTaskCallback, Runnable {

	private static final String TAG = "SavePreordainTask";
	private final PxClientModuleManager context;
	private final PreordainInfo preordain;
	private final ServerOrder order;
	private final boolean orderAfter;
	private final Runnable waitView;

	public SavePreordainTask(PxClientModuleManager context, PreordainInfo preordain, ServerOrder order, boolean orderAfter) {
		this.context = context;
		this.preordain = preordain;
		this.order = order;
		this.orderAfter = orderAfter;
		waitView = context.getMainViewModule().showWaiting(null, "保存预定单中...");
	}

	@Override
	public void onCancelUpgradePermission(int reason) {
		waitView.run();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err;
		try {
			order.setBillId(preordain.getOrder().getBillId());
			PreordainInfo info = preordain.copy();
			info.setOrder(order);
			info.getPreordian().setMemo(order.getMemo());
			ClientSession session = pc.getRow();
			err = session.requestErrorCode(24, 162, 23, info.toBase64(session.getVersion()));
			if (pc.isSupportedCode(err)) {
				return err;
			}
		} catch (Throwable e) {
			err = 10004;
			Log.e(TAG, e);
		}
		waitView.run();
		if (err != 0) {
			context.getMainViewModule().showToast("保存预订单失败，" + ErrorMessages.getErrorMessage(err));
		} else if (orderAfter) {
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					context.getWebOrderViewModule().orderPreOrdain(preordain, SavePreordainTask.this);
				}
			});
		} else {
			run();
		}
		return 0;
	}

	/** Back to the reservations. */
	@Override
	public void run() {
		context.getMainViewModule().onShowTab(2, 1);
	}
}
