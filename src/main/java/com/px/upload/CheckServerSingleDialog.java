package com.px.upload;

import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.px.module.PxModuleManager;

import unnamed.Entity;

/**
 * The server's notice that its cloud account is bound to another device, so that it runs alone
 * (单机模式). As in the program's version, the notice goes to the tills as the cloud state 3, which
 * their state view explains (unnamed.MainLeftView, 单机提示); a server that runs with a screen of
 * its own (the runtime's UiBuilder) shows the same text there. getResult gives the state shown.
 */
public class CheckServerSingleDialog {
	private static final String TAG = "CheckServerSingleDialog";
	public static final String MESSAGE = "当前门店已绑定其他设备，本设备已处于单机模式。\n\n单机模式：在线支付/扫码点餐/外卖/会员等功能无法使用。\n\n本地账单不会上传云后台。";
	private final int result;

	public CheckServerSingleDialog(PxModuleManager context, Entity info) {
		Log.w(TAG, "account bound to another device, host=%s macs=%s", info.hostName, info.macs == null ? "" : String.join(",", info.macs));
		GetCloudEventThread.updateCloudNetState(context, 3, "checkServerSingle");
		UiBuilder ui = context.getRuntimeModule().getUiBuilder();
		if (ui != null) {
			ui.showMessage(MESSAGE);
		}
		result = 3;
	}

	public int getResult() {
		return result;
	}
}
