/*
 * Keeps one platform wrapper per support menu item and per support sub-menu. Each wrapper is
 * created through MenuWrapperFactory on first request and reused from lazily created maps
 * afterwards. Plain platform objects pass through unchanged. clear, removeGroup and removeItem
 * drop cached item wrappers so later lookups build new ones, and only clear also drops sub-menu
 * wrappers.
 */
package loader;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseMenuWrapper<T> extends BaseWrapper<T> {

    public Map<MenuCallback, MenuItem> menuItemMap;
    public Map<SupportSubMenu, SubMenu> subMenuMap;
    public final Context context;

    public BaseMenuWrapper(Context context, T object) {
        super(object);
        this.context = context;
    }

    /**
     * An item that is not a MenuCallback is returned as is and never cached.
     */
    public final MenuItem getMenuItem(MenuItem item) {
        if (item instanceof MenuCallback) {
            MenuCallback callback = (MenuCallback) item;
            if (menuItemMap == null) {
                menuItemMap = new ArrayMap<MenuCallback, MenuItem>();
            }
            // The key is the support item itself, so repeated calls with the same item return the
            // same wrapper.
            MenuItem menuItem = menuItemMap.get(item);
            if (menuItem == null) {
                menuItem = MenuWrapperFactory.create(context, callback);
                menuItemMap.put(callback, menuItem);
            }
            return menuItem;
        }
        return item;
    }

    public final SubMenu getSubMenu(SubMenu menu) {
        if (menu instanceof SupportSubMenu) {
            SupportSubMenu callback = (SupportSubMenu) menu;
            if (subMenuMap == null) {
                subMenuMap = new ArrayMap<SupportSubMenu, SubMenu>();
            }
            SubMenu subMenu = subMenuMap.get(callback);
            if (subMenu == null) {
                subMenu = MenuWrapperFactory.create(context, callback);
                subMenuMap.put(callback, subMenu);
            }
            return subMenu;
        }
        return menu;
    }

    public final void clear() {
        if (menuItemMap != null) {
            menuItemMap.clear();
        }
        if (subMenuMap != null) {
            subMenuMap.clear();
        }
    }

    public final void removeGroup(int groupId) {
        if (menuItemMap == null) {
            return;
        }
        Iterator<MenuCallback> iterator = menuItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Keys added through getMenuItem are MenuItems, which this cast relies on for reading
            // their ids.
            MenuItem item = (MenuItem) iterator.next();
            if (groupId == item.getGroupId()) {
                iterator.remove();
            }
        }
    }

    public final void removeItem(int id) {
        if (menuItemMap == null) {
            return;
        }
        Iterator<MenuCallback> iterator = menuItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            MenuItem item = (MenuItem) iterator.next();
            if (id == item.getItemId()) {
                iterator.remove();
                // Stops after the first match, so other cached entries with the same id stay,
                // whereas removeGroup removes every match.
                break;
            }
        }
    }
}
