package com.px.phone.view.outorder.dialog;

import com.px.phone.view.outorder.OutOrderView;
import unnamed.AutoOrderConfig;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

/**
 * Saves new take-out settings on the server (163/23, as unnamed.ConditionalTask) and, once saved,
 * hands them to the take-out list, whose auto-accept box follows them.
 */
public final class ChangeOutOrderSetTask implements UpgradeTaskCallback {
	private final OutOrderView view;
	private final AutoOrderConfig newSet;

	public ChangeOutOrderSetTask(OutOrderView view, AutoOrderConfig newSet) {
		this.view = view;
		this.newSet = newSet;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		view.getPermissionSaver().upgradePermission(pc);
		int err = pc.getDataSource().countByOrder(newSet);
		// A permission error goes back to the task module for the upgrade.
		if (pc.isSupportedCode(err))
			return err;
		view.getPermissionSaver().saveUpgradePermissionInfo();
		if (err == 0) {
			view.getContext().getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					view.setOutOrderSet(newSet);
				}
			});
		} else {
			view.getContext().getMainViewModule().showToast("修改自动接单失败，" + ErrorMessages.getErrorMessage(err));
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
