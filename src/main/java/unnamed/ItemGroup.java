/*
 * Holds a titled, described group of MethodAction items keyed by each item's action code, so
 * getItem returns whatever was stored for that code.
 */
package unnamed;

import android.util.SparseArray;

public class ItemGroup {
	public final int id;
	public final String title;
    public final String description;
    public final SparseArray<MethodAction> items;
	
	public ItemGroup(int id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.items = new SparseArray<MethodAction>(64);
	}
	
	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public MethodAction getItem(int action){
		return items.get(action);
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Null items are skipped, and an item whose action code is already present replaces the
	 * earlier one.
	 */
	public final void addItem(MethodAction item){
		if(item != null){
			items.put(item.getAction(), item);
		}
	}
	
	public final void addItems(MethodAction[] items){
		if(items != null){
			for (int i = 0; i < items.length; i++) {
				addItem(items[i]);
			}
		}
	}
}
