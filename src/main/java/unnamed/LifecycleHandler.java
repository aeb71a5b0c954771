/*
 * Its single lifecycle callback throws a NullPointerException on every call, because throwing null
 * does that.
 */
package unnamed;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class LifecycleHandler {

	public LifecycleHandler() {
	}

	public void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event, Object objectArgs) {
		throw null;
	}

}
