/*
 * Stores, lists and deletes preordain records through one SQLite-backed object, held both as the
 * typed orderDb for preordain queries and as the inherited db for add, save and time-range
 * listing. Writes run under the inherited write lock and several reads under the read lock, while
 * the NoLock methods and some lookups call the store directly. List results are filtered in memory
 * by phone-order type, and single records are found by bill id, web order id, or bill id plus
 * order time.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理器
 * 
 */
public class MeiDaPreordainManager extends DataManager<PreordainInfo>
{
	private static final String TAG = "MeiDaPreordainManager";
	private final IPreordainDb orderDb;

	public MeiDaPreordainManager(PxModuleManager context, String dbfile, float CacheFactor, String dbtablebname)
	{

		super();

		// Whether SQL is usable is recorded on the base class before the store is built, so isSql
		// reflects the database manager's state.
		DBManager dm = context.getDbManager();
		this.setSql(dm.isSqlOk());

		// 两个分支都使用 SQLite 存储
		if (this.isSql())
		{
			SqlLiteMeiDaPreordainManager tmp = new SqlLiteMeiDaPreordainManager(dm.getSqldb(), dbtablebname);
			orderDb = (tmp);
			db = (tmp);
		} else
		{
			SqlLiteMeiDaPreordainManager tmp = new SqlLiteMeiDaPreordainManager(dm.getSqldb(), dbtablebname);
			orderDb = (tmp);
			db = (tmp);
		}

	}

	public int getMaxBillId()
	{

		return orderDb.getMaxBillId();
	}

	/**
	 * With isLock false the caller must already hold the write lock, as updateOrderByBillId does;
	 * with true the lock wraps this single db.add.
	 */
	public void addNotChange(PreordainInfo order, boolean isLock)
	{
		if (isLock)
		{
			lockWrite();
		}

		try
		{

			db.add(order);
		} finally
		{
			if (isLock)
				unLockWrite();
		}
	}

	public void addNotChange(Saveable[] orders, boolean isLock)
	{
		if (isLock)
		{
			lockWrite();
		}

		try
		{
			// All adds share one transaction, and the commit is in the finally block, so it runs
			// even when a cast or add throws. Null slots are skipped, and each non-null element
			// must be a PreordainInfo or the cast throws.
			db.beginTransaction();
			for (int i = 0; i < orders.length; i++)
			{
				PreordainInfo order = (PreordainInfo) orders[i];
				if (order != null)
				{
					db.add(order);
				}
			}
		} finally
		{

			db.commitTransaction();
			if (isLock)
				unLockWrite();
		}
	}

	public int count(long startTime, long endTime, int state)
	{
		return orderDb.count(startTime, endTime, state);
	}

	public PreordainInfo[] list(ListArg arg)
	{

		int state = arg.getOption();

		PreordainInfo[] datas;

		// Only an unpaged, unfiltered request (start 0, size Integer.MAX_VALUE, option -1) uses
		// the plain time-range list; start 0, size 20, option -1 goes to the paged query instead.
		if (arg.getStart() == 0 && arg.getSize() == Integer.MAX_VALUE && state == -1)
			datas = db.list(arg.getStartTime(), arg.getEndTime());
		else
			datas = orderDb.list(arg.getStartTime(), arg.getEndTime(), arg.getStart(), arg.getSize(), state);

		List<PreordainInfo> list = new ArrayList<PreordainInfo>();
		for (PreordainInfo data : datas)
		{
			if (data != null)
			{

				// Records with no phone order, or whose phone order type differs from
				// arg.getType(), are dropped, so the result can hold fewer items than the page
				// size asked for.
				if (data.getPhoneOrder() != null && data.getPhoneOrder().getType() == arg.getType())
				{
					list.add(data);
				}

			}
		}

		return list.toArray(new PreordainInfo[list.size()]);
	}

	public void removePreordain(ListArg arg)
	{
		int state = arg.getOption();

		// Same test as in list: the whole time range is removed only for start 0, size
		// Integer.MAX_VALUE and option -1.
		if (arg.getStart() == 0 && arg.getSize() == Integer.MAX_VALUE && state == -1)
			orderDb.remove(arg.getStartTime(), arg.getEndTime());
		else
			orderDb.remove(arg.getStartTime(), arg.getEndTime(), arg.getStart(), arg.getSize(), state);
	}

	public void travelOrder(long startTime, long endTime, DataTravoler<PreordainInfo> travoler)
	{

		PreordainInfo[] list = null;

		// Only the snapshot is taken under the read lock; the traveller's callbacks below run
		// after it is released.
		lockRead();

		try
		{
			list = db.list(startTime, endTime);

		} finally
		{
			unLockRead();
		}

		if (list != null)
		{

			for (int i = 0, end = list.length; i < end; i++)
			{
				PreordainInfo order = list[i];
				if (order != null)
				{
					// A false return stops the walk early; end() is still called afterwards, also
					// when the list is null.
					if (!travoler.processOrder(order))
					{
						break;
					}
				}
			}
		}

		travoler.end();
	}

	@Override
	public int getVersion()
	{
		return 80;
	}

	/**
	 * 获取订单
	 * 
	 * @param billId
	 *            订单号
	 * @return 订单对象, 订单号为空或找不到返回null
	 */
	public PreordainInfo findByBillId(String billId)
	{
		PreordainInfo order = null;
		if (StringTool.isNotEmpty(billId))
		{
			order = orderDb.findByBillId(billId);
		}
		return order;

	}

	public PreordainInfo findByWebOrderId(String value)
	{
		PreordainInfo order = null;
		if (StringTool.isNotEmpty(value))
		{
			order = orderDb.findByWebOrderId(value);
		}
		return order;
	}

	/**
	 * The lookup runs under the write lock. An existing bill id is saved over and a new
	 * one is added. addNotChange gets false because the lock is already held.
	 */
	public void updateOrderByBillId(PreordainInfo order)
	{
		this.lockWrite();
		try
		{
			PreordainInfo old = orderDb.findByBillId(order.getOrder().getBillId());
			if (old != null)
			{
				this.db.save(order);
			} else
			{
				this.addNotChange(order, false);
			}
		} finally
		{
			this.unLockWrite();
		}

	}

	public void updateOrderByWebOrderId(PreordainInfo order)
	{
		this.lockWrite();
		try
		{
			// The match key is the phone order's order number; otherwise this follows
			// updateOrderByBillId.
			PreordainInfo old = orderDb.findByWebOrderId(order.getPhoneOrder().getOrderNo());
			if (old != null)
			{
				this.db.save(order);
			} else
			{
				this.addNotChange(order, false);
			}
		} finally
		{
			this.unLockWrite();
		}

	}

	public void del(String memo, String billId)
	{
		PreordainInfo old;
		this.lockWrite();
		try
		{
			// Fetch and delete happen in one store call under the write lock; a missing bill id
			// only logs a warning after the lock is released.
			old = orderDb.getAndDelByBillId(billId);
		} finally
		{

			this.unLockWrite();
		}
		if (old == null)
		{
			Log.w(TAG, "del old order not found, billId = %s", billId);
		}
	}

	/**
	 * Takes no lock, so a caller that needs consistency must hold the write lock itself.
	 */
	public boolean delNoLock(String billId)
	{
		return this.orderDb.delByBillId(billId);
	}


	public PreordainInfo[] listOrder(String billId)
	{
		PreordainInfo[] tmp = null;
		if (StringTool.isNotEmpty(billId))
		{
			this.lockRead();
			try
			{
				tmp = orderDb.listOrder(billId);

			} finally
			{
				this.unLockRead();
			}

		}
		return tmp;
	}


	@Override
	public PreordainInfo findByIdNoLock(String id)
	{
		PreordainInfo order = null;
		if (StringTool.isNotEmpty(id))
		{
			// The id is used as a bill id, so this returns what findByBillId would, including null
			// for a null or empty id.
			order = orderDb.findByBillId(id);
		}
		return order;
	}

	@Override
	protected boolean isCheckTime(PreordainInfo t, long startTime, long endTime)
	{
		// Both bounds are inclusive: with startTime 100 and endTime 200, order times 100 and 200
		// pass and 201 does not.
		long time = t.getPreordian().getOrderTime();
		return time >= startTime && time <= endTime;
	}

	public int del(int tableId, String billId)
	{
		this.lockWrite();
		// Returned as is unless delByBillId reports a deletion, which changes it to 0.
		int error = 10105;
		try
		{
			if (orderDb.delByBillId(tableId, billId))
			{
				error = 0;
			}
		} finally
		{
			this.unLockWrite();
		}

		return error;
	}

	public int delSameOrder()
	{
		this.lockWrite();
		try
		{
			this.orderDb.delSameOrder();
		} finally
		{
			this.unLockWrite();
		}
		return 0;
	}

	public PreordainInfo findOrder(String billId, long openTime)
	{

		if (StringTool.isNotEmpty(billId))
		{
			PreordainInfo[] list = this.listOrder(billId);
			if (list != null)
			{
				for (int j = 0; j < list.length; j++)
				{
					PreordainInfo info = list[j];
					// A match needs the exact bill id and an order time equal to openTime;
					// candidates come from listOrder, which takes the read lock.
					if (info != null && info.getOrder().getBillId().equals(billId) && info.getPreordian().getOrderTime() == openTime)
					{
						return info;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getId(PreordainInfo t)
	{
		return t == null ? 0 : t.getOrder().getId();
	}

	public PreordainInfo findPreOrdain(long begintime, String billid)
	{

		// The query range starts and ends at begintime.
		PreordainInfo[] orders = db.list(begintime, begintime);
		if (null != orders)
		{
			for (int i = 0; i < orders.length; i++)
			{
				if (billid.equals(orders[i].getOrder().getBillId()))
				{
					return orders[i];
				}
			}
			// if not found,fuzzy match
			for (int i = 0; i < orders.length; i++)
			{
				// This second pass accepts a stored bill id contained in billid, so a request for
				// A12-3 matches a stored A12 when no exact match exists; the first such record
				// wins.
				if (billid.contains(orders[i].getOrder().getBillId()))
				{
					return orders[i];
				}
			}
		}

		return null;
	}

}
