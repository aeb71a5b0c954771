/*
 * A timed task whose every run just asks the client UI builder to check the keyboard.
 */
package com.px.java.client;

import com.px.client.module.PxClientModuleManager;

public class CheckKeyBoardTask extends BaseClientTimeTask
{
	private static final String TAG = "CheckKeyBoardTask";
	
	public CheckKeyBoardTask(PxClientModuleManager context, long waitTime)
	{
		super(context, waitTime);
	}

	@Override
	protected void doRun()
	{
		this.context.getUiBuilder().checkKeyBoard();
	}
}
