/*
 * Runs an action once, just before the view's next draw, then removes itself from both the tree
 * observer and the view's attach listeners; detaching the view from its window also removes it
 * without running the action.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawDetachListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View view;
    public ViewTreeObserver observer;
    public final Runnable action;

    public PreDrawDetachListener(View view, Runnable action) {
        this.view = view;
        observer = view.getViewTreeObserver();
        this.action = action;
    }

    public static PreDrawDetachListener attach(View view, Runnable action) {
        PreDrawDetachListener listener = new PreDrawDetachListener(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        view.addOnAttachStateChangeListener(listener);
        return listener;
    }

    @Override
    public boolean onPreDraw() {
        detach();
        action.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Refreshes the stored observer, since a re-attached view can hand out a new one.
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        detach();
    }

    public void detach() {
        // A dead observer cannot remove listeners, so the view's current observer is used instead.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
