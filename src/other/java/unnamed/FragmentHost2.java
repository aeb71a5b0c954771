/*
 * Abstract base holding the activity, context and handler a fragment host works with, plus one
 * FragmentManagerImpl created with each instance. Subclasses supply the host callbacks: window
 * animations, invalidation, inflater, attach notice, state dump, save decision and readiness. The
 * FragmentActivity constructor uses the activity as both activity and context, and passes its
 * mHandler and 0 for window animations.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class FragmentHost2<E> extends FragmentHost {
    public final Activity activity;
    public final Context context;
    /**
     * Created per host and never replaced, so getFragmentManagerImpl returns the same manager for
     * the host's whole lifetime.
     */
    public final FragmentManagerImpl fragmentManager = new FragmentManagerImpl();
    public final Handler handler;

    public abstract int getWindowAnimations();

    public abstract void invalidateHost();

    public abstract LayoutInflater obtainInflater();

    public abstract void onAttachFragment(Fragment fragment);

    public abstract void dumpState(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args);

    public abstract boolean onShouldSaveFragmentState(Fragment fragment);

    public abstract boolean isFragmentHostReady();

    public FragmentHost2(FragmentActivity fragmentActivity) {
        this(fragmentActivity, fragmentActivity, fragmentActivity.mHandler, 0);
    }

    public FragmentHost2(Activity activity, Context context, Handler handler, int windowAnimations) {
        this.activity = activity;
        this.context = context;
        this.handler = handler;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public FragmentManagerImpl getFragmentManagerImpl() {
        return this.fragmentManager;
    }
}
