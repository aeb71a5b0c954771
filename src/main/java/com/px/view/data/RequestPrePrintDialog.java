/*
 * Fills in a dialog reporting that a table requested online payment, setting title and message in
 * the constructor so the base panel picks them up; clicking the message closes it and shows a
 * toast.
 */
package com.px.view.data;

import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.RequestPrePrint;

public class RequestPrePrintDialog extends BaseMessageDialog {
	private static final String TAG = "AutoLockScreen-RequestPrePrintDialog";
	private final ClientTable table;

	public RequestPrePrintDialog(PxClientModuleManager context, ClientTable table, RequestPrePrint rp) {
		super(context);
		this.table = table;
		title = "预结请求";
		message = table.getName()+"号桌请求在线支付。";
	}

	@Override
	protected void doAction() {
		context.getMainViewModule().showToast("请登录系统查看详情!");
	}

}
