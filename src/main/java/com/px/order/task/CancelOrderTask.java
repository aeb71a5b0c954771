/*
 * Cancels a table's order in two passes through doTask. With any action other than 10030, it reads
 * the table's order, picks a confirmation message from its prepayments, and shows a confirm
 * dialog. Pressing OK queues this same task with action 10030. That pass asks the service client
 * to cancel the table. On success it schedules run() on the UI builder, which shows the table view
 * and clears the order view's food; any other result shows a toast with the error message.
 */
package com.px.order.task;

import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import com.px.client.db.ClientBillOrder;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;

public class CancelOrderTask implements UpgradeTaskCallback , Runnable {
	private static final String TAG = "CancelOrderTask";
	private final String tableName;
	protected final IOrderView orderView;
	/**
	 * Kept from construction so the dialog listener can queue this task again without going
	 * through orderView.
	 */
	protected final PxClientModuleManager context;
	public CancelOrderTask(String tableName , IOrderView orderView) {
		this.tableName = tableName;
		this.orderView = orderView;
		context = orderView.getContext();
	}
	@Override
	public int doTask(ElementFactory pc , int action) {
		if(action == 10030) {
			//更新到远程数据库，远程运行结果与是否有权限相关
			int err = pc.getServiceClient().cancelTable(tableName);
			// Codes that isSupportedCode accepts are handed back to the caller as they are, and
			// none of the UI handling below runs for them.
			if(pc.isSupportedCode(err)) return err;
			if(err == 0) {
				orderView.getContext().getUiBuilder().invokeLater(this);
				orderView.getContext().getOrderFoodViewModule().changeInitMustFoodState();
			} else {
				orderView.getContext().getMainViewModule().showToast("撤台失败，" + ErrorMessages.getErrorMessage(err));
			}
		} else {
			ClientBillOrder clientOrder = pc.getServiceClient().getClientOrderBefor(tableName);
			String msg = "确定要撤台吗？";
			// The message changes only when the order has at least one prepayment; a missing
			// client order, order or prepay array keeps the plain prompt.
			if(clientOrder != null && clientOrder.getOrder() != null && clientOrder.getOrder().getPrePays() != null && clientOrder.getOrder().getPrePays().length > 0) {
				PrePayInfo[] prePays = clientOrder.getOrder().getPrePays();
				// Starts true; an empty prepay array gets the plain message above.
				boolean onlyGroupon = true;
				for(PrePayInfo prePay : prePays) {
					// A single prepayment whose pay type is not 3 switches to the paid-amount
					// wording, so the coupon wording needs every entry to be type 3.
					if(prePay.getPayType() != 3) {
						onlyGroupon = false;
						break;
					}
				}
				if(onlyGroupon) {
					msg = "该台有已验证的团购券，是否继续撤台？";
				} else {
					msg = "该台有已支付的金额，是否继续撤台？";
				}
			}
			orderView.getContext().getMainViewModule().showConfirmDialog("撤台" , msg , 600,300, 
					new ConfirmListener() {
				@Override
				public boolean onClicked(boolean ok) {
					if(ok) {
						context.getClientTaskModule().addClientTask(CancelOrderTask.this , 10030);
					}
					return true;
				}
			} ,"取消" , "确定",true);
		}
		return 0;
	}
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	
	/**
	 * 在ui线程里执行本方法
	 */
	@Override
	public void run() {
		orderView.getContext().getTableViewModule().show();
		orderView.clearFood();
	}
}
