/*
 * Sub-menu that keeps its own header title, icon and view but hands items, visibility, qwerty mode
 * and the callback to parentMenu, so items added here belong to the parent. Icon setters change
 * the menu item that opens the sub-menu, and every SubMenu setter returns this for chaining.
 */
package loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuBuilder implements SubMenu {
	public MenuBuilder parentMenu;
	public MenuItemImpl menuItem;

	public SubMenuWrapper(Context context, MenuBuilder parentMenu, MenuItemImpl menuItem) {
		super(context);
		this.parentMenu = parentMenu;
		this.menuItem = menuItem;
	}

	/**
	 * Returns the parent menu, not this sub-menu.
	 */
	public Menu getMenu() {
		return parentMenu;
	}

	@Override
	public MenuBuilder getRootMenu() {
		// Asks the parent, so nested sub-menus all report the parent's root.
		return parentMenu.getRootMenu();
	}

	@Override
	public void setCallback(MenuBuilder.Callback callback) {
		parentMenu.setCallback(callback);
	}

	@Override
	public boolean dispatchMenuItemSelected(MenuBuilder menu, MenuItem item) {
		// Selection is offered to this menu first, and || means the parent sees it only when this
		// menu did not handle it.
		return super.dispatchMenuItemSelected(menu, item) ||
				parentMenu.dispatchMenuItemSelected(menu, item);
	}

	@Override
	public boolean addItem(MenuItemImpl item) {
		return parentMenu.addItem(item);
	}

	@Override
	public boolean hasVisibleEntries() {
		return parentMenu.hasVisibleEntries();
	}

	@Override
	public boolean removeItem(MenuItemImpl item) {
		return parentMenu.removeItem(item);
	}

	@Override
	public boolean isQwertyMode() {
		return parentMenu.isQwertyMode();
	}

	@Override
	public MenuItem getItem() {
		return menuItem;
	}

	@Override
	public SubMenu setHeaderIcon(int id) {
		super.setHeaderIconRes(id);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable d) {
		super.setHeaderIconDrawable(d);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int id) {
		super.setHeaderTitleRes(id);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		super.setHeaderTitleText(title);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		super.setHeaderViewInternal(view);
		return this;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		parentMenu.setQwertyMode(isQwerty);
	}

	@Override
	public SubMenu setIcon(int id) {
		menuItem.setIcon(id);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable d) {
		menuItem.setIcon(d);
		return this;
	}
}
