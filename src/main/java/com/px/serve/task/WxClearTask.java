package com.px.serve.task;

import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;

/**
 * Every 20 minutes, clears the WeChat (web) orders older than seven days from the phone order
 * module's store. unnamed.ExpiredDataCleaner is the same in the program's version.
 */
public class WxClearTask extends BaseTimeTask {

	public WxClearTask(PxModuleManager context) {
		super(context, 1200000L);
	}

	@Override
	protected void doRun() {
		context.getPhoneOrderModule().getWebOrderManager().clearData(0L, TimeTool.currentTimeMillis() - 604800000L);
	}
}
