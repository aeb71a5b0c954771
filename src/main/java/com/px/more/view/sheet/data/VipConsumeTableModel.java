/*
 * Fills the member consumption table from a VipConsumeSheet. setTimeFoodSheet clears the rows,
 * walks the groups in order and passes each non-null item to addItem, then fires one change event.
 * Null groups or item lists add nothing.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.iui.table.TableRowModel;
import com.px.order.sheet.VipConsumeSheet;
import com.px.order.sheet.VipConsumeSheetGroup;
import com.px.order.sheet.VipConsumeSheetItem;

import java.util.ArrayList;

public class VipConsumeTableModel extends BaseTableModel {
	private static final String TAG = "TimeFoodTableModel";
	
	private VipConsumeSheet timeFoodSheet;
	
	public VipConsumeTableModel(String[] columns) {
		super(columns);
	}
	
	/**
	 * 设置会员消费表
	 */
	public void setTimeFoodSheet(VipConsumeSheet tf) {
		// tf must be non-null, since its groups are read right away.
		this.timeFoodSheet = tf;
		
		VipConsumeSheetGroup[] groups = timeFoodSheet.getGroups();
		rows.clear();
		
		if(groups!=null) {
			for(int i=0;i<groups.length;i++) {
				processGroup(groups[i]);
			}
		}
		
		super.fireTableDataChanged();
	}
	
	private void processGroup(VipConsumeSheetGroup group) {
		if(group!=null) {
			ArrayList<VipConsumeSheetItem> items = group.getItems();
			if(items!=null) {
				// Marks where this group's rows begin, so that addItem searches only rows added
				// for the current group.
				int start = rows.size();
				for(int i=0;i<items.size();i++) {
					VipConsumeSheetItem item = items.get(i);
					if(item!=null) {
						addItem(group,item,start);
					}
				}
			}
		}
	}
	
	/**
	 * 从start位置起，插入到最后一个同组行之后，否则追加到末尾
	 * @param group
	 * @param item
	 * @param start
	 */
	private void addItem(VipConsumeSheetGroup group,VipConsumeSheetItem item,int start) {
		VipConsumeItemData titem;
		// Scans backward from the last row down to start and inserts after the first row reporting
		// the same group. For the first item of a group no row is at or beyond start: with start 3
		// and size 3 the loop is skipped, and the row is appended at index 3 with row 2 as its
		// predecessor.
		for(int i=rows.size()-1;i>=start;i--) {
			titem = (VipConsumeItemData)rows.get(i);
			if(titem.isSameGroup(group, item)) {
				rows.add(i+1, new VipConsumeItemData(group,item,titem));
				return;
			}
		}
		// In an empty table the predecessor is null.
		rows.add(new VipConsumeItemData(group,item,(VipConsumeItemData)(rows.size()>0?rows.get(rows.size()-1):null)));
	}

	public VipConsumeSheet getTimeFoodSheet() {
		return timeFoodSheet;
	}
	
}
