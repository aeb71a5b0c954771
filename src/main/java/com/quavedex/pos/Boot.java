package com.quavedex.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the server service and the client activity once the device finishes booting. Any other
 * broadcast is ignored.
 */
public class Boot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action == null) {
			return;
		}
		if(!action.equals("android.intent.action.BOOT_COMPLETED")) {
			return;
		}
		startApp(context);
	}
	
	public static void startApp(Context context) {
		startAppWith(context, ServerService.class);
	}
	
	/**
	 * Each start is tried on its own, so a failure to start the service does not stop the activity
	 * from launching.
	 */
	public static void startAppWith(Context context, Class c) {
		try
		{
			Intent intent = new Intent(context, c);
			intent.putExtra("CMD", 100);
			context.startService(intent);
		}
		catch (Throwable e)
		{
			
		}
		
		try
		{
			Intent intent = new Intent(context, ClientActivity.class);
			intent.putExtra("auto", true);
			context.startActivity(intent);	
		}
		catch(Throwable e)
		{
			
		}
	}
}
