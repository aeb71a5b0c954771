/*
 * Maps the numeric priorities used by Logger2 onto the matching android.util.Log call. The
 * overload that takes a Throwable is chosen only when one is given, and a priority outside 0 to 5
 * prints nothing.
 */
package vellerel;

import android.util.Log;

class AndroidLogPrinter implements LogPrinter {
	// Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 wtf.
	public void print(int priority, String tag, String msg, Throwable tr) {
		if (tr != null) {
			switch (priority) {
			case 0:
				Log.v(tag, msg, tr);
				break;
			case 1:
				Log.d(tag, msg, tr);
				break;
			case 2:
				Log.i(tag, msg, tr);
				break;
			case 3:
				Log.w(tag, msg, tr);
				break;
			case 4:
				Log.e(tag, msg, tr);
				break;
			case 5:
				Log.wtf(tag, msg, tr);
				break;
			}
		} else {
			switch (priority) {
			case 0:
				Log.v(tag, msg);
				break;
			case 1:
				Log.d(tag, msg);
				break;
			case 2:
				Log.i(tag, msg);
				break;
			case 3:
				Log.w(tag, msg);
				break;
			case 4:
				Log.e(tag, msg);
				break;
			case 5:
				Log.wtf(tag, msg);
				break;
			}
		}
	}
}
