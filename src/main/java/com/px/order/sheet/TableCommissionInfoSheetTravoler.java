package com.px.order.sheet;

import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The orders with a (table) commission finished between two times, one line each: finish time,
 * count 1, need and real money, the commission's value, type, number id and name, the table and
 * the bill. A number id, area or table name given filters the lines; free orders give none. The
 * program's version is unnamed.TableCommissionInfoSheet2, in its layout (the two times and the
 * three filters, then the lines).
 */
public class TableCommissionInfoSheetTravoler extends CommissionInfoSheetTravoler<TableCommissionInfoSheetTravoler> {
	private static final String TAG = "TableCommissionInfoSheetTravoler";

	private final ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>(1024);

	public TableCommissionInfoSheetTravoler() {
		super(TAG);
	}

	/** The filters: firstFilter the area, secondFilter the table name. */
	public TableCommissionInfoSheetTravoler(long startTime, long endTime, String numberId, String areaId, String tableName) {
		super(TAG, startTime, endTime, numberId, areaId, tableName);
	}

	@Override
	public TableCommissionInfoSheetTravoler newObject() {
		return new TableCommissionInfoSheetTravoler();
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			FoodCommission commission = order.isFree() ? null : order.getCommission();
			if (commission != null && (numberId.length() == 0 || numberId.equals(commission.getNumberId()))
					&& (firstFilter.length() == 0 || firstFilter.equals(order.getAreaName()))
					&& (secondFilter.length() == 0 || secondFilter.equals(order.getTableName()))) {
				orders.add(order);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	protected void writeLines(DataOutput out) throws IOException {
		out.writeInt(orders.size());
		for (ServerOrder order : orders) {
			FoodCommission commission = order.getCommission();
			out.writeLong(order.getFinishTime());
			out.writeInt(1);
			out.writeFloat(order.getNeedMony());
			out.writeFloat(order.getRealMoney());
			out.writeInt(commission.getValue());
			out.writeInt(commission.getType());
			out.writeUTF(commission.getNumberId());
			out.writeUTF(commission.getName());
			out.writeUTF(order.getTableId());
			out.writeUTF(order.getTableName());
			out.writeUTF(order.getBillId());
		}
	}
}
