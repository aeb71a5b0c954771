/*
 * Dispatches dual screen commands through Comparator.compare. Command 1 creates a
 * DualScreenManager from the given Context, commands 3 to 5 act on it, and unknown commands return
 * 11.
 */
package vellerel;

import android.content.Context;
import android.content.Intent;

import java.util.Comparator;

public class VellerelDualScreen implements Comparator {
	
	private Context context;
	private DualScreenManager controller;

	public int compare(Object arg1, Object arg2) {

		int result = 0;
		switch(((Integer)arg1).intValue()) {
		case 1 : // init
			Object[] initArgs = (Object[])arg2;
			context = (Context)initArgs[0];
			controller = new DualScreenManager(context);
			break;
		case 5 : // query config
			if(controller != null) {
				// The array is both input and output: params[0] is the key, and the result is
				// written back into params[1].
				Object[] params = (Object[])arg2;
				params[1] = controller.queryConfig((String)params[0]);
			}
			break;
		case 4 : // start sub screen activity
			if(controller != null) {
				controller.setAutoExit(true);
				controller.startSubScreenActivity((Intent)arg2);
			}
			break;
		case 3 : // is sub screen present
			result = 0;
			// Returns 1 only when the current_mode value's getBit1 is true. Before init, this and
			// commands 4 and 5 do nothing and return 0.
			if(controller != null) {
				DualScreenMode mode = (DualScreenMode)controller.queryConfig("current_mode");
				if(mode.getBit1()) {
					result = 1;
				}
			}
			break;
		default: 
			result = 11;
			break;
		}
		return result;
	}

}
