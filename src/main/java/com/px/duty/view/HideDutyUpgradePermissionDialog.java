/*
 * Permission-upgrade dialog that reports a granted permission to the DutyMainView that owns it.
 */
package com.px.duty.view;

import unnamed.ElementFactory;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionDialog;

public class HideDutyUpgradePermissionDialog extends UpgradePermissionDialog
{

	private final DutyMainView view;
	public HideDutyUpgradePermissionDialog(PxClientModuleManager context, ElementFactory pc, DutyMainView view)
	{
		super(context, pc);
		this.view=view;
	}

	@Override
	public boolean show() {
		// While permission is not yet granted, the dialog queues itself with invokeLater and show
		// returns false at once.
		if (upgradePermissionOk == false)
			context.getUiBuilder().invokeLater(this);
		return upgradePermissionOk;
	}

	@Override
	protected void changeSate(int state) {
		if (state == 2)
		{
			// Only a successful doTask passes the flag to the view and resets the dialog;
			// otherwise it keeps its state. State 3 resets without telling the view.
			doTask(pc);//处理服务器端的数据
			if(upgradePermissionOk){
				view.setHideDutyUpgradePermissionOk(upgradePermissionOk);	
				reset();
			}			
		} else if (state == 3)
		{
			reset();
		}
	}

	@Override
	public void reset() {
		reset = true;
		err = 0;
		
	}
	


	
	
}
