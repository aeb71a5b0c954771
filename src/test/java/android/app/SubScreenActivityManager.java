package android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Not a test: a stand-in for the sub-screen call of a VELLEREL terminal's system (its firmware's
 * ActivityManager, a device that is not rebuilt), for TillHost's tablet of that make:
 * startActivityOnSubScreen starts the intent's activity on the sub screen, the tablet's second
 * display. It stands in package android.app because ActivityManager's constructor is the
 * package's own (Robolectric loads it beside the framework's classes).
 */
public class SubScreenActivityManager extends ActivityManager {

    private final Context context;
    private final int subScreen;

    public SubScreenActivityManager(Context context, int subScreen) {
        super(context, new Handler(Looper.getMainLooper()));
        this.context = context;
        this.subScreen = subScreen;
    }

    public void startActivityOnSubScreen(Intent intent) {
        System.out.println("TillHost: the system starts " + intent.getComponent().getClassName() + " on its sub screen");
        context.startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(subScreen).toBundle());
    }
}
