/*
 * Hooks into the lifecycle of the Activity behind the module manager's UI builder and switches
 * whether that activity's window takes the soft keyboard. addActivityListener builds one callback
 * on first use and registers it with the Application, and removeActivityListener unregisters it.
 * When that activity resumes, the input method is enabled, and a background task sleeps 400 ms and
 * then posts a call through invokeLater that disables it again. When the activity pauses, the
 * builder's keyboard is hidden. The Android context is cast to Activity, so a context of another
 * kind raises an exception that is caught and only logged.
 */
package com.px.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;

public class AndroidViewTool {
	private static final String TAG = "AndroidViewTool";

	/**
	 * Created once by addActivityListener and reused by later calls; while it is null,
	 * removeActivityListener does nothing.
	 */
	private Application.ActivityLifecycleCallbacks callback;

	public void removeActivityListener(final PxClientModuleManager context) {
		if (callback != null) {
			try {
				final Context androidContext = context.getUiBuilder()
						.getAndroidContext();
				if (androidContext != null) {
					Application app = ((Activity) androidContext)
							.getApplication();
					app.unregisterActivityLifecycleCallbacks(callback);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * With enable false this sets FLAG_ALT_FOCUSABLE_IM on the activity's window, and with enable
	 * true it clears it; a null Android context leaves the window unchanged.
	 */
	public void enableInputMethod(final PxClientModuleManager context, boolean enable) {
		try {
			final Context androidContext = context.getUiBuilder()
					.getAndroidContext();
			if (androidContext != null) {
				if (!enable) {
					((Activity) androidContext).getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				} else {
					((Activity) androidContext)
							.getWindow()
							.clearFlags(
									WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public void addActivityListener(final PxClientModuleManager context) {
		try {
			final Context androidContext = context.getUiBuilder()
					.getAndroidContext();
			if (androidContext != null) {
				// Only the creation is guarded, so each call registers the same callback object
				// with the Application again.
				if (callback == null) {
					callback = new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(
								Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							// An identity check against the activity captured on this call, so
							// lifecycle events from any other activity are ignored.
							if (activity == androidContext) {
								enableInputMethod(context, true);
								// The 400 ms wait runs off the calling thread, and the disable
								// step is posted back through invokeLater rather than run on the
								// worker thread.
								ThreadTool.excute(new Runnable() {
									@Override
									public void run() {
										IOTool.safeSleep(400);
										context.getUiBuilder().invokeLater(
												new Runnable() {
													@Override
													public void run() {
														enableInputMethod(
																context, false);
													}
												});
									}
								});
							}
						}

						@Override
						public void onActivityPaused(Activity activity) {
							if (activity == androidContext) {
								// Hides the builder's keyboard whenever the watched activity loses
								// the foreground.
								context.getUiBuilder().setShowKeyBoard(false);
							}
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
						}

						@Override
						public void onActivityCreated(final Activity activity,
								Bundle savedInstanceState) {

						}
					};
				}
				Application app = ((Activity) androidContext).getApplication();
				app.registerActivityLifecycleCallbacks(callback);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
