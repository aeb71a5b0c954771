package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The main view's hold on the Android activity (the 2.28 AndroidViewTool): the window's input
 * method flag, and one lifecycle callback on the activity's Application. Every Android call is
 * wrapped so that a failure is only logged.
 */
public class ViewCoordinator {

	public Application.ActivityLifecycleCallbacks callback;

	/**
	 * Disabling sets FLAG_ALT_FOCUSABLE_IM on the activity window, and enabling clears it.
	 */
	public void init(final ModuleRegistry2 context, boolean enable) {
		try {
			final Context androidContext = context.getHost().getContext();
			if (androidContext != null) {
				if (!enable) {
					((Activity) androidContext).getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				} else {
					((Activity) androidContext).getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				}
			}
		} catch (Throwable e) {
			AppLog.error("AndroidViewTool", e);
		}
	}

	public void register(final ModuleRegistry2 context) {
		try {
			final Context androidContext = context.getHost().getContext();
			if (androidContext != null) {
				// Built once, so unregister removes the same instance.
				if (callback == null) {
					callback = new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							// Only the UI's own activity counts: the input method is enabled on
							// resume, then disabled again about 400 ms later on the UI thread.
							if (activity == androidContext) {
								init(context, true);
								ThreadTool.executeRunnable(new Runnable() {
									@Override
									public void run() {
										IoUtils.sleepQuietly(400);
										context.getHost().post(new Runnable() {
											@Override
											public void run() {
												init(context, false);
											}
										});
									}
								});
							}
						}

						@Override
						public void onActivityPaused(Activity activity) {
							// Leaving the UI's activity hides the soft keyboard.
							if (activity == androidContext) {
								context.getHost().toggleKeyboard(false);
							}
						}

						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
						}
					};
				}
				((Activity) androidContext).getApplication().registerActivityLifecycleCallbacks(callback);
			}
		} catch (Throwable e) {
			AppLog.error("AndroidViewTool", e);
		}
	}

	public void unregister(final ModuleRegistry2 context) {
		if (callback != null) {
			try {
				final Context androidContext = context.getHost().getContext();
				if (androidContext != null) {
					((Activity) androidContext).getApplication().unregisterActivityLifecycleCallbacks(callback);
				}
			} catch (Throwable e) {
				AppLog.error("AndroidViewTool", e);
			}
		}
	}
}
