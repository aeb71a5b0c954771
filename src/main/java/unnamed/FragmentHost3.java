/*
 * Abstract view of a fragment host: it looks up fragments by tag or as a list, reports destroyed
 * and saved-state status, returns the back-stack object and dumps state to a writer. Nested types
 * let callers observe fragment lifecycle events and back-stack changes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentHost3 {
    public abstract Fragment findFragmentByTag(String tag);

    public abstract FragmentTransaction getBackStackManager();

    public abstract List<Fragment> getFragments();

    public abstract boolean isDestroyed();

    public abstract boolean isStateSaved();

    /**
     * Declares no methods; it only tags implementing classes.
     */
    public interface FragmentCallbackMarker {
    }

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * Every callback method here has an empty body, so a subclass overrides only the events it
     * needs and the rest do nothing.
     */
    public static abstract class FragmentLifecycleCallbacks {
        public void a(FragmentHost3 host, Fragment fragment) {
        }

        public void a(FragmentHost3 host, Fragment fragment, Context context) {
        }

        public void a(FragmentHost3 host, Fragment fragment, Bundle bundle) {
        }

        public void a(FragmentHost3 host, Fragment fragment, View view, Bundle bundle) {
        }

        public void b(FragmentHost3 host, Fragment fragment) {
        }

        public void b(FragmentHost3 host, Fragment fragment, Context context) {
        }

        public void b(FragmentHost3 host, Fragment fragment, Bundle bundle) {
        }

        public void c(FragmentHost3 host, Fragment fragment) {
        }

        public void c(FragmentHost3 host, Fragment fragment, Bundle bundle) {
        }

        public void d(FragmentHost3 host, Fragment fragment) {
        }

        public void d(FragmentHost3 host, Fragment fragment, Bundle bundle) {
        }

        public void e(FragmentHost3 host, Fragment fragment) {
        }

        public void f(FragmentHost3 host, Fragment fragment) {
        }

        public void g(FragmentHost3 host, Fragment fragment) {
        }
    }

    /**
     * A single-method interface, so it can be given as a lambda; onBackStackChanged takes no
     * arguments and returns nothing.
     */
    public interface BackStackListener {
        void onBackStackChanged();
    }
}
