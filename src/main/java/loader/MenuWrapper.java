/*
 * Extends the platform Menu interface without declaring any additional methods.
 */
package loader;

import android.view.Menu;

public interface MenuWrapper extends Menu {
}
