/*
 * Wraps one table (TableOrderInfo) for a picker. Its name, display name and seat count come
 * straight from that table, and it asks the TableOrderDialog which table is selected. A click
 * selects this table only if it is not already selected.
 */
package unnamed;

public class DeskItem {

	public final TableOrderInfo desk;
	public final TableOrderDialog listener;

	public DeskItem(TableOrderInfo desk, TableOrderDialog listener) {
		this.desk = desk;
		this.listener = listener;
	}

	/**
	 * 桌位的可容纳人数
	 *
	 * @return 数量
	 */
	public int getPeopleCount() {
		return desk.getNum();
	}

	/**
	 * 桌的名字
	 */
	public String getDeskName() {
		return desk.getName();
	}

	public String getDisplayName() {
		return desk.getDisplayName();
	}

	/**
	 * 判断 当前桌位是否被选中
	 *
	 * @return boolean
	 */
	public boolean isSelected() {
		// Compares by reference, so an equal but different TableOrderInfo object counts as not
		// selected.
		return listener.getSelectedTable() == desk;
	}

	public TableOrderInfo getDesk() {
		return desk;
	}

	public void onClick() {
		AppLog.debugFormat("TableData", "点击 桌台 people=%d name=%s displayName=%s", desk.getNum(), desk.getName(), desk.getDisplayName());
		if (!isSelected()) {
			listener.setSelectedTable(desk);
		}
	}

}
