package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataTravoler;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;

import java.util.ArrayList;

/**
 * The orders with a (table) commission finished between two times, one line each: finish time,
 * count 1, need and real money, the commission's value, type, number id and name, the table and
 * the bill. A number id, area or table name given filters the lines; free orders give none. The
 * program's version is unnamed.TableCommissionInfoSheet2, in its layout (the two times and the
 * three filters, then the lines).
 */
public class TableCommissionInfoSheetTravoler extends Saveable<TableCommissionInfoSheetTravoler> implements DataTravoler<ServerOrder> {
	private static final String TAG = "TableCommissionInfoSheetTravoler";

	private long startTime;
	private long endTime;
	private String numberId = "";
	private String areaId = "";
	private String tableName = "";
	private final ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>(1024);

	public TableCommissionInfoSheetTravoler() {
	}

	public TableCommissionInfoSheetTravoler(long startTime, long endTime, String numberId, String areaId, String tableName) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.numberId = numberId == null ? "" : numberId;
		this.areaId = areaId == null ? "" : areaId;
		this.tableName = tableName == null ? "" : tableName;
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
					&& (areaId.length() == 0 || areaId.equals(order.getAreaName()))
					&& (tableName.length() == 0 || tableName.equals(order.getTableName()))) {
				orders.add(order);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	public void end() {
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeUTF(numberId);
			out.writeUTF(areaId);
			out.writeUTF(tableName);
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
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	/** The request form: the two times and the three filters; the lines come from travelling the orders. */
	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			numberId = in.readUTF();
			areaId = in.readUTF();
			tableName = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
