/*
 * Exposes a cash box opener through Comparator.compare: the first argument is an Integer command
 * and the second is its payload. Command 1 stores the Context and resolves a process name, command
 * 2 opens the box and returns 0 or -2, and anything else returns 11. Opening sends a
 * DevicePortRequest under that process name with this object as listener.
 */
package vellerel;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Comparator;
import java.util.Iterator;

public class VellerelCashBox extends BoxOpenCallback implements Comparator {

	private Context context;
	private String processName;
	private DevicePortRequest boxController;

	public boolean openBox() {
		
		boolean result = false;
		try {
			boolean loginEPT = false;
			String mpkg = processName;
			try {
				// A failed init is ignored and the request still goes out; release runs only when
				// init succeeded.
				EptClient.init(context, mpkg);
				loginEPT = true;
			} catch (Throwable e) {
			}
			
			try {
				if(boxController == null) {
					boxController = new DevicePortRequest(mpkg, "");
				}
				
				boxController.setListener(this);
				boxController.sendRequest();
			} finally {
				if(loginEPT) {
					EptClient.release();
				}
			}
			// True means sendRequest and the surrounding steps completed without throwing; any
			// Throwable along the way yields false.
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public void onBoxOpened() {
	}

	@Override
	public void onBoxOpenFail(int errorCode) {
	}

	@Override
	public void onCrash() {
	}

	@Override
	public int compare(Object arg1, Object arg2) {
		int result = 0;
		switch(((Integer)arg1).intValue()) {
		case 1 : // init
			Object[] initArgs = (Object[])arg2;
			context = (Context)initArgs[0];
			processName = resolveProcessName((String)initArgs[1], context);
			break;
		case 2 : // open box
			result = openBox() ? 0 : -2;
			break;
		default: 
			result = 11;
			break;
		}
		return result;
	}
	
	private String resolveProcessName(String processName, Context context) {
		
		// A null name is replaced by the running process whose pid matches this one, falling back
		// to the package name when none matches.
		if (processName == null) {
			
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager)context.getSystemService(
					Context.ACTIVITY_SERVICE);
			
			for (Iterator iterator = activityManager.getRunningAppProcesses().iterator(); iterator.hasNext();) {
				
				ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
				if (processInfo.pid == pid) {
					processName = processInfo.processName;
					return processName;
				}
			}
			processName = context.getPackageName();
		}
		return processName;
	}

}
