/*
 * Wraps an Area as a pickable list entry. It reads its selected state from its AreaPicker, and on
 * click has the picker take it as pending and selected, then hide the area list and apply the
 * extra view.
 */
package unnamed;

public class SelectableItem2
  extends BaseItem
{
  public final Area item;
  public final AreaPicker controller;
  
  public SelectableItem2(Area item, AreaPicker controller) {
    this.item = item;
    this.controller = controller;
  }
  
  public Area getItem() {
    return item;
  }
  
  @Override
  public String getContent() {
    return item.getName();
  }
  
  @Override
  public boolean isSelected() {
    // Compares by reference, so an equal but distinct Area reads as not selected.
    return item == controller.getSelectedAreaData();
  }
  
  public String getItemId() {
    return item.getId();
  }
  
  @Override
  public void onClicked(DataView<ViewData> dataview) {
    if (!isSelected()) select();
  }
  
  public void select() {
    controller.setPendingArea(this);
    controller.selectArea(this);
    controller.hideAreas();
    controller.applyMoreView();
  }
  
  @Override
  public String toString() {
    return item.getName();
  }
}
