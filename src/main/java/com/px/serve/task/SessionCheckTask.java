package com.px.serve.task;

import com.px.module.PxModuleManager;

/**
 * Closes the tills' connections from which nothing came for the settings' session check time,
 * once every session check time (read again on each run, so a changed setting takes effect).
 * unnamed.ControlSetTask is the same in the program's version.
 */
public class SessionCheckTask extends BaseTimeTask {

	public SessionCheckTask(PxModuleManager context) {
		super(context, context.getSetModule().getSet().getSessionCheckTime());
	}

	@Override
	protected void doRun() {
		context.getServerModule().closeTimeOutSession();
		setWaitTime(context.getSetModule().getSet().getSessionCheckTime());
	}
}
