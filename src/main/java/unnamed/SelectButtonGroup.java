/*
 * Keeps one selected RadioItem among the items added and tells a listener when the selection
 * moves. addButton selects the first item and deselects later ones, clearing each item's group
 * while it sets the state and reattaching it afterwards. Both change callbacks deselect the
 * previous item and record the new one. onCRMSelectChange notifies even when the same item is
 * reselected, while onSelectChange notifies only when the item differs. reset forgets the
 * selection without changing any item.
 */
package unnamed;

/**
 * 对多组单选按钮提供监听状态改变事件的通知和管理
 */
public class SelectButtonGroup
{

  public static final String TAG = "SelectButtonGroup";
  public RadioItem selected = null;

  public SelectChangeListener selectChangeListener;

  public void addButton(RadioItem rd) {
    if (rd != null) {
      rd.setGroup(null);
      // After reset, the next item added becomes the selected one again.
      if (selected == null) {
        rd.setSelected(true);
        selected = rd;
      } else {
        rd.setSelected(false);
      }

      rd.setGroup(this);
    }
  }

  public SelectChangeListener getSelectChangeListener() {
    return selectChangeListener;
  }

  public void onCRMSelectChange(RadioItem e) {
    // Events for items being deselected are ignored, so the selection only moves to a newly
    // selected item.
    if (e.isSelected()) {
      RadioItem before = selected;

      if (before != null) {
        if (before != e) {
          before.setSelected(false);
        }
      }

      selected = e;

      if (selectChangeListener != null) {
        // The listener receives 0 as its first argument and the item's id.
        selectChangeListener.onSelectChange(0, e.getId());
      }
    }
  }

  public void onSelectChange(RadioItem e) {
    if (e.isSelected() == true) {
      if (e != selected) {
        if (selected != null) {
          selected.setSelected(false);
        }

        selected = e;

        if (selectChangeListener != null) {
          selectChangeListener.onSelectChange(0, e.getId());
        }
      }
    }
  }

  public void reset() {
    this.selected = null;
  }

  public void setSelectChangeListener(SelectChangeListener lst) {
    selectChangeListener = lst;
  }
}
