/*
 * Builds the button list of the configuration menu and maps each button's command to a view. Most
 * commands go through ViewPermissionPreChecker with a numeric permission code, staff lookup goes
 * through a SimplePreCheckTask, and the pay method command opens its view with no check.
 */
package com.px.more.view.set;

import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.payset.PayMethodSetView;
import com.px.more.view.user.UserListView;

import java.util.List;

public class ConfigInfoView extends BaseButtonListView  {
	private static final String TAG = "ConfigInfoView";
	public static final int CMD_PAY_METHOD_SET = 5;
	private static final int CMD_UPDATE_CONFIG = 3;
	private static final int CMD_USER = 4;
	
	public ConfigInfoView(MoreMainView moreMainView){
		super(moreMainView);
	}

	@Override
	protected String getTitle() {
		return "配置信息";
	}

	@Override
	protected void initList(List<ButtonData> list) {
		list.add(newConstButtonData(this, "/gengxin/yunduanfuwuqi.png", CMD_UPDATE_CONFIG,
				"服务器配置"));
		list.add(newConstButtonData(this, "/set/cloudSet.png", 9, 
				"云端配置查看"));
		list.add(newConstButtonData(this, "/set/orderNotice.png", 16, 
				"订单提醒"));
		// The scan-order button is listed only when the settings' getSnack flag is set and the
		// device user is the main POS.
		if(moreMainView.getContext().getClientSetModule().getRSet().getSnack()){
			if(moreMainView.getContext().getClientSetModule().getDevUser().isMainPos()){
				list.add(newConstButtonData(this, "/set/wctOrderSet.png", 17, 
						"扫码点餐设置"));
			}
		}
		list.add(newConstButtonData(this, "/set/localSet.png", 10, "本机参数设置"));
		list.add(newConstButtonData(this, "/gengduo/renyuanchaxun.png", CMD_USER, 
				"员工查询"));
	}

	@Override
	public void run(int cmd) {
		// A command with no case here does nothing.
		switch(cmd){
		case 10:
		case 17:
			new ViewPermissionPreChecker(moreMainView, 101001, cmd).doTask();
			break;
		case 9:
			new ViewPermissionPreChecker(moreMainView, 101000, cmd).doTask();
			break;
		case CMD_UPDATE_CONFIG:
			// Passes 12, not cmd, as the command handed to the checker.
			new ViewPermissionPreChecker(moreMainView, 900001, 12).doTask();
			break;
		case CMD_USER:
			new SimplePreCheckTask(moreMainView.getContext(), 202){
				
				@Override
				public void run() {
					end = true;
					new UserListView(moreMainView).show();
				}
				
			}.doTask();
			break;
		case CMD_PAY_METHOD_SET:
			new PayMethodSetView(moreMainView).show();
			break;
		case 16:
			new ViewPermissionPreChecker(moreMainView, 101006, cmd).doTask();
			break;
		}
	}
}
