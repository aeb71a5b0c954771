/*
 * Supplies item-picker views for table actions: each view is a ViewBinder2 built from the shared
 * factory, text style and a fixed color, selecting an item calls mouseExited on it, and every item
 * shows the same fixed label.
 */
package unnamed;

public class TableMenuAdapter implements ItemPickerAdapter<ViewBinder2,String> {
	public final ViewFactory model;
	public final TextStyle renderer;
	public final Color color;

	public TableMenuAdapter(ViewFactory model,TextStyle renderer) {
		super();
		this.color=new Color(0xFFED8D03);
		this.model=model;
		this.renderer=renderer;
	}

	@Override
	public ViewBinder2 newView() {
		return new ViewBinder2(this.model,this.renderer,this.color);
	}

	@Override
	public void itemSelected(ViewBinder2 view) {
		view.mouseExited(null);
	}

	@Override
	public void itemUnSelected(ViewBinder2 view) {

	}
	@Override
	public String getText(String item) {
		return "餐台操作";
	}
}
