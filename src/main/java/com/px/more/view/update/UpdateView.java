package com.px.more.view.update;

import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.set.ViewPermissionPreChecker;

import java.util.List;

/**
 * The update menu of the "more" screen: receiving the shop's data, its backups, updating the
 * program (its icon marked while a newer version is known) and clearing data (permission
 * 101002). As unnamed.UpdateMenuPresenter in the newer version.
 */
public class UpdateView extends BaseButtonListView {
	private static final int CMD_DATA_UPDATE = 1;
	private static final int CMD_CLIENT_UPDATE = 2;
	private static final int CMD_BACKUP = 3;

	public UpdateView(MoreMainView moreMainView) {
		super(moreMainView);
	}

	@Override
	protected String getTitle() {
		return "更  新";
	}

	@Override
	protected void initList(List<ButtonData> list) {
		list.add(newConstButtonData(this, "/gengxin/cantingshuju.png", CMD_DATA_UPDATE, "数据接收"));
		list.add(newConstButtonData(this, "/gengxin/recover.png", CMD_BACKUP, "数据备份"));
		list.add(newConstButtonData(this, moreMainView.getContext().getClientSetModule().isHaveNewVersion()
				? "/gengduo/shouyinduan_new.png" : "/gengxin/shouyinduan.png", CMD_CLIENT_UPDATE, "程序更新"));
		list.add(newConstButtonData(this, "/set/clearData.png", ViewPermissionPreChecker.CMD_CLEAR_DATA, "清除数据"));
	}

	@Override
	public void run(int state) {
		switch (state) {
		case CMD_DATA_UPDATE:
			DataUpdateView.start(moreMainView.getContext());
			break;
		case CMD_BACKUP:
			new BackupView(moreMainView).show();
			break;
		case CMD_CLIENT_UPDATE:
			new ClientUpdateView(moreMainView).show();
			break;
		case ViewPermissionPreChecker.CMD_CLEAR_DATA:
			new ViewPermissionPreChecker(moreMainView, 101002, state).doTask();
			break;
		}
	}
}
