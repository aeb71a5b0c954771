/*
 * Flattens the items of every segment of a TimeRange into table rows, each row built from its
 * sheet, its item and a linked earlier row. setRoot clears the rows, adds each segment's items,
 * then fires one data-changed event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NestedItemList extends DataTableModel {
	public TimeRange root;

	public NestedItemList(String[] displayName) {
		super(displayName);
	}

	public void setRoot(TimeRange root) {
		this.root = root;

		VipConsumeSheet[] kitchenCallings = root.getSegments();

		this.datas.clear();

		if (kitchenCallings != null) {
			for (int i = 0; i < kitchenCallings.length; i++) {
				addItems(kitchenCallings[i]);
			}
		}
		super.fireDataChanged();
	}

	public final void addItems(VipConsumeSheet kc) {
		if (kc != null) {
			ArrayList<GiftInfo> items = kc.getItems();
			if (items != null) {
				int startIndex = this.datas.size();
				for (int i = 0; i < items.size(); i++) {

					GiftInfo ko = items.get(i);
					if (ko != null)
						insertItem(kc, ko, startIndex);
				}
			}
		}
	}

	public final void insertItem(VipConsumeSheet model,
			GiftInfo items, int startIndex) {
		// Searches backward only over rows of the current sheet (index startIndex and up) for one
		// that accepts the item and inserts the new row right after it; otherwise appends, linked
		// to the last row overall or to null when the table is empty.
		for (int i = this.datas.size() - 1; i >= startIndex; i--) {
			ReportRowAdapter lastRow = (ReportRowAdapter) this.datas
					.get(i);
			if (lastRow.accepts(model, items)) {
				this.datas.add(i + 1, new ReportRowAdapter(model, items,
						lastRow));
				return;
			}
		}
		this.datas.add(new ReportRowAdapter(model, items,
				(ReportRowAdapter) (this.datas.size() > 0 ? this.datas
						.get(this.datas.size() - 1) : null)));
	}

	public TimeRange getRoot() {
		return this.root;
	}
}
