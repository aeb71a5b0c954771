/*
 * Callbacks for a view being shown, hidden or updated.
 */
package loader;

import android.view.View;

public interface ViewStateListener {

    void onViewShown(View view);

    void onViewHidden(View view);

    void onViewUpdated(View view);
}
