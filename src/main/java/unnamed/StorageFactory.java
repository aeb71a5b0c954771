/*
 * Hands out an AndroidBrowserOpener as the PathChecker for the given context.
 */
package unnamed;

import android.content.Context;

public class StorageFactory {

	public static PathChecker create(Context context) {
		return new AndroidBrowserOpener(context);
	}

}
