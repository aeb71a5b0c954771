/*
 * Runs a view refresh on the UI thread. postRefresh applies it at once when already on the main
 * thread; otherwise it posts a task whose run does the same.
 */
package unnamed;

import android.view.View;

public class ViewRefreshTask implements Runnable {
    public final int action;
    public final View view;

    public ViewRefreshTask(View view, int action) {
        this.view = view;
        this.action = action;
    }

    // 1 = invalidate, 2 = request layout, 3 = relayout a BaseLayout
    public static void applyRefresh(View view, int action) {
        // Any other action value does nothing. Action 3 casts to BaseLayout, so the view must be
        // one, or a ClassCastException is thrown.
        if (action == 1) {
            view.invalidate();
        } else if (action == 2) {
            view.requestLayout();
        } else if (action == 3) {
            ((BaseLayout) view).relayout();
        }
    }

    @Override
    public void run() {
        applyRefresh(this.view, this.action);
    }

    public static void postRefresh(ViewFactory factory, View view, int action) {
        // Posting from the main thread is skipped, so the refresh happens immediately instead of
        // on a later loop pass.
        if (factory.isMainThread()) {
            applyRefresh(view, action);
        } else {
            factory.post(new ViewRefreshTask(view, action));
        }
    }
}
