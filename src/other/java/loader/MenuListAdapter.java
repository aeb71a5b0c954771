/*
 * Adapts a menu's items to list rows, taking either all items or only the visible ones per
 * includeHidden, and leaves out the expanded item. updateCheckedPosition finds that item's index,
 * and getCount and getItem shift around that skipped slot. notifyDataSetChanged recomputes the
 * index before listeners query again. getView inflates a row or reuses one and binds it to the
 * shifted item.
 */
package loader;

import android.support.v7.view.menu.ListMenuItemView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
  public static final int LAYOUT = LayoutIds.abc_popup_menu_item_layout;
  /**
   * -1 means no item is expanded. Otherwise it is the expanded item's index in the adapter's item
   * list (getAllItems or getVisibleItems, per includeHidden), and
   * that item is left out of the list.
   */
  public int checkedPosition = -1;
  public boolean forceShowIcon;
  public final boolean includeHidden;
  public final LayoutInflater inflater;
  public MenuBuilder menu;

  public MenuListAdapter(MenuBuilder menu, LayoutInflater inflater, boolean includeHidden) {
    this.includeHidden = includeHidden;
    this.inflater = inflater;
    this.menu = menu;
    updateCheckedPosition();
  }

  public MenuBuilder getMenu() {
    return this.menu;
  }

  @Override
  public int getCount() {
    ArrayList<MenuItemImpl> items = this.includeHidden ? this.menu.getAllItems() : this.menu.getVisibleItems();
    if (this.checkedPosition < 0) {
      return items.size();
    }
    // One slot is hidden, so five items with one of them expanded give four rows.
    return items.size() - 1;
  }

  @Override
  public MenuItemImpl getItem(int position) {
    ArrayList<MenuItemImpl> items = this.includeHidden ? this.menu.getAllItems() : this.menu.getVisibleItems();
    // Positions at or after the hidden index skip over it: with checkedPosition 2, position 2 maps
    // to item 3, and position 1 stays item 1.
    if (this.checkedPosition >= 0 && position >= this.checkedPosition) {
      position++;
    }
    return (MenuItemImpl) items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return (long) position;
  }

  public void updateCheckedPosition() {
    int i = 0;
    MenuItemImpl expandedItem = this.menu.getExpandedItem();
    if (expandedItem != null) {
      ArrayList<MenuItemImpl> items = this.includeHidden ? this.menu.getAllItems() : this.menu.getVisibleItems();
      int count = items.size();
      while (i < count) {
        // Compared by identity, so only the exact expanded instance matches.
        if (((MenuItemImpl) items.get(i)) == expandedItem) {
          this.checkedPosition = i;
          return;
        }
        i++;
      }
    }
    // Reached when there is no expanded item or it is not in the chosen list.
    this.checkedPosition = -1;
  }

  public void setForceShowIcon2(boolean forceShow) {
    this.forceShowIcon = forceShow;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
        convertView = this.inflater.inflate(LAYOUT, parent, false);
    }
    MenuView.ItemView itemView = (MenuView.ItemView) convertView;
    if (this.forceShowIcon) {
      ((ListMenuItemView) convertView).setForceShowIcon(true);
    }
    itemView.initialize(getItem(position), 0);
    return convertView;
  }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the hidden index before observers re-read the count and items.
        updateCheckedPosition();
        super.notifyDataSetChanged();
    }
}
