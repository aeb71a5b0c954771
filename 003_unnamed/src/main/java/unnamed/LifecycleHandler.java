package unnamed;

import android.arch.lifecycle.Lifecycle;

/**
 * Every call to onLifecycleEvent throws NullPointerException and never returns normally.
 */
public class LifecycleHandler {

	public LifecycleHandler() {
	}

	public void onLifecycleEvent(LifecycleSource owner, Lifecycle.Event event, Object objectArgs) {
		throw null;
	}

}
