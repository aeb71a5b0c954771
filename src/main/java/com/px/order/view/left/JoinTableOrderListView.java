package com.px.order.view.left;

import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.view.IOrderView;

/**
 * The left list of the order screen of joined tables: as OrderListView, headed by the joined
 * tables' names, and 撤台 drops every joined table.
 */
public class JoinTableOrderListView extends OrderListView {

	private final JoinTableInfo joinTableInfo;

	public JoinTableOrderListView(PxClientModuleManager context, IOrderView orderView, JoinTableInfo joinTableInfo) {
		super(context, orderView, null, 0);
		this.joinTableInfo = joinTableInfo;
		updateTableInfo();
	}

	@Override
	public int getTableSize() {
		String[] names = joinTableInfo == null ? null : joinTableInfo.getTableNames();
		return names == null ? 0 : names.length;
	}

	/** 联台 and the tables joined (the main table first). */
	@Override
	public void updateTableInfo() {
		if (joinTableInfo == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("联台 ");
		sb.append(joinTableInfo.getMianTableName());
		String[] names = joinTableInfo.getTableNames();
		if (names != null) {
			for (String name : names) {
				if (name != null && !name.equals(joinTableInfo.getMianTableName())) {
					sb.append(',').append(name);
				}
			}
		}
		tableLabel.setText(sb.toString());
	}

	@Override
	protected ClientTable[] getCancelTables() {
		return joinTableInfo == null ? null : context.getClientTableModule().getClientTablesByJoinId(joinTableInfo.getId());
	}
}
