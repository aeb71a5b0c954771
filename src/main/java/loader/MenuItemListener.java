/*
 * Callback pair for a menu item being selected or long-pressed, passed with the menu that holds
 * it.
 */
package loader;

import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

public interface MenuItemListener {
	 void onMenuItemSelected(MenuBuilder menu, MenuItem item);

	 void onMenuItemLongPress(MenuBuilder menu, MenuItem item);
}
