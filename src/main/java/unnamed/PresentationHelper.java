package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.px.view.dscreen.VellerelDualScreen;

import loader.ObjectRegistry;

/**
 * Shows the customer screen on a till's built-in sub screen: prepare starts the loader's
 * DualscreenActivity there, run moves the customer screen's view into that activity's frame, and
 * release closes it. A till without a sub screen does nothing.
 */
public class PresentationHelper implements Runnable {
    public static final String ACTIVITY_KEY = "dscreen_activity";
    public static final String FRAME_KEY = "dscreen_frame";

    public final Context context;
    public final ModuleRegistry2 app;
    public final VellerelDualScreen dualScreen;

    public PresentationHelper(Context context, ModuleRegistry2 app) {
        this.context = context;
        this.app = app;
        VellerelDualScreen screen = null;
        try {
            // A system without the sub screen's calls throws from hasSubScreen: no sub screen.
            VellerelDualScreen found = new VellerelDualScreen(context);
            if (found.hasSubScreen()) {
                screen = found;
            }
        } catch (Throwable e) {
            AppLog.error("PresentationHelper", e);
        }
        this.dualScreen = screen;
    }

    /** Starts the sub screen's activity, which calls run once it has its frame. */
    public void prepare() {
        if (dualScreen == null) {
            return;
        }
        ObjectRegistry.put("dscreen_callback", this);
        try {
            Intent intent = new Intent();
            String pkg = context.getPackageName();
            intent.setComponent(new ComponentName(pkg, pkg + ".DualscreenActivity"));
            dualScreen.startActivityOnSubScreen(intent);
        } catch (Throwable e) {
            AppLog.error("PresentationHelper", e);
        }
    }

    /** Moves the customer screen's view into the sub screen's frame, once both exist. */
    @Override
    public void run() {
        if (dualScreen == null) {
            return;
        }
        try {
            Object frame = ObjectRegistry.get(FRAME_KEY);
            ViewHost screen = app.getMainView().getDisplayState();
            if (frame == null || ObjectRegistry.get(ACTIVITY_KEY) == null || screen == null) {
                return;
            }
            View view = screen.getRootView().getNativeView();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            ViewGroup target = (ViewGroup) frame;
            target.removeAllViews();
            target.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            AppLog.error("PresentationHelper", e);
        }
    }

    /** Empties the sub screen's frame and finishes its activity. */
    public void release() {
        if (dualScreen == null) {
            return;
        }
        Object activity = ObjectRegistry.put(ACTIVITY_KEY, null);
        Object frame = ObjectRegistry.put(FRAME_KEY, null);
        if (frame instanceof ViewGroup) {
            ((ViewGroup) frame).removeAllViews();
        }
        if (activity instanceof Activity) {
            ((Activity) activity).finish();
        }
    }
}
