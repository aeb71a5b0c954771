/*
 * Stores orders in either a SQL-backed or a file-backed store, chosen once in the constructor, and
 * wraps most reads and writes in the inherited read/write lock. Adds, updates and deletes call the
 * optional OrderChangeListener, so listeners see each order as it is stored or removed. A separate
 * "kitchenOrder" key/value table holds one serialized order per table name, and only tables whose
 * state is 0 are read back from it in bulk. getDuty gathers one duty's orders in a widened time
 * window, feeds each into a food sheet and a daily sheet, and copies their totals into a DutyInfo.
 */
package com.px.order;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.sql.SqlDB;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.calc.MoneyTool;
import com.px.calc.check.LongOrderSheetData;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.module.PxModuleManager;
import com.px.order.sheet.LongFoodSheetTravoler;
import com.px.order.sheet.LongNewDailySheetTravoler;
import com.px.order.sheet.LongSheetPayInfo;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.table.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryOrderManager extends DataManager<ServerOrder> {
	private static final String TAG = "HistoryOrderManager";
	private final OrderChangeListener orderChangeListener;
	private final PxModuleManager context;
	/**
	 * When false, every add path first deletes any stored order with the same bill id, so those
	 * paths keep at most one order per bill id.
	 */
	private final boolean canSame;
	/**
	 * Points to the same instance as the inherited db field; it is kept under this type for the
	 * bill-id queries and deletes that IOrderDb declares.
	 */
	private final IOrderDb orderDb;
	/**
	 * Always opened on the SQL database, even when orders themselves go to the file store.
	 */
	private final DB kitchenOrderDb;

	/**
	 * Both orderDb and db end up as the one store object, so methods may use either field and
	 * still act on the same data.
	 */
	public HistoryOrderManager(PxModuleManager context, String dbfile, String pre, float line, boolean canSame,
							   OrderChangeListener orderChangeListener, String tableName) {
		super();
		this.orderChangeListener = orderChangeListener;
		this.context = context;
		this.canSame = canSame;
		DBManager dm = context.getDbManager();
		setSql(dm.isSqlOk());
		if (this.isSql()) {
			SqlLiteOrderManager sqlDb = new SqlLiteOrderManager(dm.getSqldb(), tableName);
			this.orderDb = sqlDb;
			db = sqlDb;
			// Migration from the file store runs only when SQL had no earlier data and dbfile is a
			// regular file, so later starts do not copy the old data again.
			if (!dm.isHaveSqlBefore() && new File(dbfile).isFile()) {
				FileHistoryOrderManager mdb = new FileHistoryOrderManager(context, dbfile, pre, line);
				this.loadOldData(db, mdb, 1000);
			}
		} else {
			FileHistoryOrderManager fdb = new FileHistoryOrderManager(context, dbfile, pre, line);
			this.orderDb = fdb;
			db = fdb;
		}
		kitchenOrderDb = new SqlDB(dm.getSqldb(), "kitchenOrder", null);
	}

	public int getMaxBillId() {
		return this.orderDb.getMaxBillId();
	}

	/**
	 * The lock flag lets a caller that already holds the write lock, such as updateOrder, reuse
	 * this path without locking twice. The listener is told before db.add runs, so if the add
	 * throws the listener has already counted the order.
	 */
	public void addNotChange(String dutyId, ServerOrder order, boolean lock) {
		if (lock) {
			this.lockWrite();
		}
		try {
			if (!this.canSame) {
				delNoLock(order.getBillId());
			}
			if (this.orderChangeListener != null) {
				this.orderChangeListener.onAddOrder(dutyId, order);
			}
			db.add(order);
		} finally {
			if (lock) {
				this.unLockWrite();
			}
		}
	}

	/**
	 * A null order stores an empty string, which getHistoryOrdersWithTableFree treats as no order.
	 * save() runs on every call, so each put is persisted at once.
	 */
	public void addHistoryOrderWithTableFree(String tableName, ServerOrder order, boolean lock) {
		if (lock) {
			this.lockWrite();
		}
		try {
			if (order != null) {
				this.kitchenOrderDb.put(tableName, order.toBase64WithVersion(this.getVersion()));
			}else{
				this.kitchenOrderDb.put(tableName,"");
			}
			this.kitchenOrderDb.save();
		} finally {
			if (lock) {
				this.unLockWrite();
			}
		}
	}

	/**
	 * Scans tables from index 0 up to the table count and skips empty entries and any that the
	 * reader returns as null. The result is an empty array rather than null when nothing matches.
	 */
	public ServerOrder[] getHistoryOrdersWithTableFree() {
		List<ServerOrder>list = new ArrayList<ServerOrder>();
		List<Table> tables = context.getTableModule().listTable(0, context.getTableModule().getTableCount());
		if (tables != null && tables.size() > 0) {
			for (Table table : tables) {
				if (table != null && table.getState() == 0) {
					String orderString = this.kitchenOrderDb.get(table.getName(), "");
					if(!"".equals(orderString)){
						ServerOrder serverOrder = ServerOrder.READER.readObjectWithVersion(orderString);
						if (serverOrder != null){
							list.add(serverOrder);
						}
					}
				}
			}
		}
		return list.toArray(new ServerOrder[list.size()]);
	}

	/**
	 * Reads one table's entry whatever that table's state is.
	 */
	public ServerOrder getHistoryOrderWithTableFreeByTableName(String tableName){
		String orderString = this.kitchenOrderDb.get(tableName, "");
		return ServerOrder.READER.readObjectWithVersion(orderString);
	}

	/**
	 * All adds share one transaction, and the commit sits in finally, so a failure partway through
	 * still commits the orders added before it. Each element is cast to ServerOrder, and null
	 * elements are skipped.
	 */
	public void addNotChange(String dutyId, Saveable[] orders, boolean lock) {
		if (lock) {
			this.lockWrite();
		}
		try {
			db.beginTransaction();
			for (int i = 0; i < orders.length; i++) {
				ServerOrder order = (ServerOrder) orders[i];
				if (order != null) {
					if (!this.canSame) {
						delNoLock(order.getBillId());
					}
					if (this.orderChangeListener != null) {
						this.orderChangeListener.onAddOrder(dutyId, order);
					}
					db.add(order);
				}
			}
		} finally {
			db.commitTransaction();

			if (lock) {
				this.unLockWrite();
			}
		}
	}

	/**
	 * The window is widened by one day on each side: the start moves back 86,400,000 ms and the
	 * end is now plus the same amount. For example, a start of 08:00 reads orders finishing from
	 * 08:00 the day before up to this time tomorrow. Those orders are then kept only if their duty
	 * id matches. The returned count comes from the daily sheet, not from the size of the list.
	 */
	public int getDuty(String dutyId, long startTime, DutyInfo di) {
		ArrayList<LongSheetPayInfo> pays;
		LongSheetPayInfo spi;
		PayRealCalc payRealCalc;
		PayMethod pm;
		int creditCount = 0;
		int orderCount;
		int discountCount = 0;
		int discountPeople = 0;
		double billedDeposit = 0.0;
		long serviceCharge = 0;
		FoodDiscount fd;
		long endTime =TimeTool.currentTimeMillis()+ 24 * 60 * 60 * 1000L;
		startTime -= 24 * 60 * 60 * 1000L;
		LongFoodSheetTravoler foodProcess = new LongFoodSheetTravoler(this.context, null);
		LongNewDailySheetTravoler daySheet = new LongNewDailySheetTravoler(this.context, startTime, endTime, null, null, 0);
		this.lockRead();
		try {
			// findByDutyId takes its own read lock inside the one held here.
			ArrayList<ServerOrder> list = findByDutyId(dutyId, startTime, endTime);
			fd = new FoodDiscount();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (order == null) {
					Log.w(TAG, "Order ==null");
					continue;
				}

				// The deposit and both sheets see every non-null order, free and old-credit ones
				// included, because these steps run before the skips below.
				billedDeposit += order.getDepositMoney();

				foodProcess.processOrder(order);
				daySheet.processOrder(order);

				if (order.isFree()) {
					continue;
				}
				// Old-credit orders count as credit but skip service charge and discount counting.
				// Plain credit orders are counted and then go on through the rest of the loop.
				if (order.isOldCredit()) {
					++creditCount;
					continue;
				}

				if (order.isCredit()) {
					++creditCount;
				}

				ServiceCharge sc = order.getServiceCharge();
				if (sc != null) {
					serviceCharge += sc.getValue();
				}
				// A single FoodDiscount is reused for all orders, so it must be reset, or discount
				// flags from earlier orders would carry over.
				fd.reset();
				order.getDiscCounts(fd);
				if (fd.haveDiscount()) {
					++discountCount;
					discountPeople += order.getPeople();
				}
			}
		} finally {
			this.unLockRead();
		}
		orderCount = daySheet.getOrderCount();
		LongOrderSheetData orderSheetData = daySheet.getOrderSheetData();
		di.setFreeCount(daySheet.getFreeCount());
		di.setCreditCount(creditCount);
		di.setCreditMoney(daySheet.getPayMoney(5));
		di.setDiscountCount(discountCount);
		di.setDiscountPeople(discountPeople);
		di.setPeopleCount(daySheet.getPeople());
		di.setTableCount(orderCount);
		di.setFreeMoney(MoneyTool.toDouble(orderSheetData.getFree()));
		di.setDiscountMoney(MoneyTool.toDouble(orderSheetData.getDiscount()));
		di.setNeedMoney(MoneyTool.toDouble(orderSheetData.getReal()));
		di.setGiftMoney(MoneyTool.toDouble(daySheet.getGiftMoney()));

		di.setOldNeedMoney(MoneyTool.toDouble(orderSheetData.getNeedMoney()));
		di.setWipeMethodWipe(MoneyTool.toDouble(daySheet.getSystemWipe()));

		di.setOverFlowMoney(MoneyTool.toDouble(daySheet.getOverFlowGroupon()));
		di.setWipeMoney(MoneyTool.toDouble(daySheet.getWipe()));

		di.setFoodRealMoney(MoneyTool.toDouble(orderSheetData.getFoodReal()));

		di.setServiceCharge(serviceCharge);

		di.setCouponDiscount(MoneyTool.toDouble(orderSheetData.getCouponDiscount()));
		di.setGrouponDiscount(MoneyTool.toDouble(orderSheetData.getGrouponDiscount()));
		di.setCouponReal(MoneyTool.toDouble(orderSheetData.getCouponReal()));
		di.setGrouponReal(MoneyTool.toDouble(orderSheetData.getGrouponReal()));
		// The use rate is the order count times 100 over the table count. For example, 12 orders
		// and 40 tables give 30.0. Zero tables become a divisor of 1, so 12 orders then give
		// 1200.0 instead of a division by zero.
		int tableCount = this.context.getTableModule().getTableCount();
		float rate = orderCount * 100F;
		if(tableCount==0)
			tableCount=1;
		di.setUseRate(rate / tableCount);
		di.setNotBillCount(this.context.getOrderModule().notBillSize(dutyId));
		di.setNotBillMoney(this.context.getOrderModule().notBillMoney(dutyId));

		di.setBillDeposit(billedDeposit);

		pays = daySheet.getPayList();
		PayInfo[] pis = new PayInfo[pays.size()];
		payRealCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
		for (int i = 0; i < pays.size(); ++i) {
			spi = pays.get(i);
			pm = spi.getPm();
			PayInfo pi = new PayInfo();
			pi.setPayMethod(pm);
			pi.setCount(spi.getCount());
			pi.setNum(spi.getNum());
			// For a pay method with a nonzero rtype, the gross money is recorded. Real count and
			// real money are set unless getRealType returns 2, in which case they are left unset.
			if (pm.getRtype() != 0) {
				pi.setMoney(MoneyTool.toDouble(spi.getMoney()));
				switch (payRealCalc.getRealType(pm)) {
					case 2:
						break;
					default:
						pi.setRealCount(spi.getCount());
						pi.setRealMoney(MoneyTool.toDouble(spi.getRealMoney()));
						break;
				}
			} else {
				pi.setMoney(MoneyTool.toDouble(spi.getMoney() - spi.getOddChange()));
				pi.setRealCount(spi.getCount());
				pi.setRealMoney(pi.getMoney());
			}
			pis[i] = pi;
		}
		di.setPays(pis);
		// Each list gets a summary row with a fixed label appended before conversion.
		di.setFoodTypeSell(count(foodProcess.getFoodTypeList(), "\u83dc\u7c7b\u5408\u8ba1\uff1a"));
		di.setFoodCategorySell(count(foodProcess.getFoodCategoryList(), "\u6253\u5370\u5927\u7c7b\u5408\u8ba1\uff1a"));
		di.setFoodSell(count(foodProcess.getFoodList(), "\u83dc\u54c1\u5408\u8ba1\uff1a"));
		di.setFoodGift(count(foodProcess.getGiftList(), "\u8d60\u83dc\u5408\u8ba1\uff1a"));
		di.setFoodCancel(count(foodProcess.getCancelList(), "\u9000\u83dc\u5408\u8ba1\uff1a"));
		di.setInNeedMoney(MoneyTool.toDouble(daySheet.getInTotalNeed()));
		di.setOutNeedMoney(MoneyTool.toDouble(daySheet.getOutTotalNeed()));
		di.setInRealMoney(MoneyTool.toDouble(daySheet.getInTotalReal()));
		di.setOutRealMoney(MoneyTool.toDouble(daySheet.getOutTotalReal()));
		di.setMdPreDiscountMoney(MoneyTool.toDouble(daySheet.getMdPreDiscountMoney()));

		return orderCount;
	}

	/**
	 * Builds a summary row with an empty id and type and the given label as its name, then adds
	 * every row's num, real, need, discount, gift, free and credit into it. The row is appended to
	 * the caller's list, which this changes, and the whole list is converted. An empty list yields
	 * only the summary row.
	 */
	private FoodSellDetail[] count(ArrayList<LongFoodSellDetail> foodTypeList, String word) {
		LongFoodSellDetail fsd = new LongFoodSellDetail();
		fsd.setFoodId("");
		fsd.setFoodName(word);
		fsd.setFoodType("");
		for (int i = 0; i < foodTypeList.size(); i++) {
			LongFoodSellDetail fd = foodTypeList.get(i);
			fsd.addNum(fd.getNum(), false);
			fsd.addReal(fd.getReal(), false);
			fsd.addNeed(fd.getNeed(), false);
			fsd.addDiscount(fd.getDiscount());
			fsd.addGift(fd.getGift());
			fsd.addFree(fd.getFree());
			fsd.addCredit(fd.getCredit());
		}
		foodTypeList.add(fsd);
		return LongFoodSellDetail.toDoubleData(foodTypeList);
	}

	public int count(long startTime, long endTime, int option) {
		return this.orderDb.count(startTime, endTime, option);
	}

	public ServerOrder[] list(long startTime, long endTime) {
		return db.list(startTime, endTime);
	}

	public ServerOrder[] list(long startTime, long endTime, int startId, int count, int option, String userId, String tableNo) {
		return this.orderDb.list(startTime, endTime, startId, count, option, userId, tableNo, this.context.getSetModule().getSet().getSnack());
	}

	/**
	 * The orders are listed under the read lock, but the traveler runs after the lock is released,
	 * so its callbacks never hold the lock. end() is called once whether the traveler stops early
	 * by returning false or reaches the end.
	 */
	public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> travoler) {
		ServerOrder[] list;
		this.lockRead();
		try {
			list = db.list(startTime, endTime);
		} finally {
			this.unLockRead();
		}
		if (list != null) {
			int end = list.length;
			for (int j = 0; j < end; j++) {
				ServerOrder order = list[j];
				if (order != null) {
					if (!travoler.processOrder(order)) {
						travoler.end();
						return;
					}
				}
			}
		}
		travoler.end();
	}

	/**
	 * Passed to toBase64WithVersion when kitchenOrder entries are written.
	 */
	@Override
	public int getVersion() {
		return 80;
	}

	public ServerOrder findByBillId(String billId) {
		return this.orderDb.findByBillId(billId);
	}

	/**
	 * The old order is looked up before the write lock is taken. If it exists, the new order is
	 * saved and the listener gets both versions. Otherwise the order is added with lock=false,
	 * because this method already holds the write lock.
	 */
	public void updateOrder(String myDutyId, ServerOrder order) {
		ServerOrder old = this.orderDb.findByBillId(order.getBillId());
		this.lockWrite();
		try {
			if (old != null) {
				this.db.save(order);
				if (this.orderChangeListener != null) {
					this.orderChangeListener.onOrderChange(myDutyId, old, order);
				}
			} else {
				this.addNotChange(myDutyId, order, false);
			}
		} finally {
			this.unLockWrite();
		}
	}

	/**
	 * A null or empty duty id returns an empty list without reading the store. Only orders whose
	 * duty id matches exactly are kept.
	 */
	private ArrayList<ServerOrder> findByDutyId(String dutyId, long startTime, long endTime) {
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
		if (dutyId != null && dutyId.length() > 0) {
			ServerOrder[] list;
			this.lockRead();
			try {
				list = db.list(startTime, endTime);
			} finally {
				this.unLockRead();
			}
			if (list != null) {
				int end = list.length;
				for (int j = 0; j < end; j++) {
					ServerOrder order = list[j];
					if (order != null) {
						if (order.getDutyId().equals(dutyId)) {
							ret.add(order);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The listener is notified after the write lock is released, and only when the store actually
	 * returned a removed order.
	 */
	public void del(String dutyId, String billId) {
		ServerOrder order;
		this.lockWrite();
		try {
			order = this.orderDb.getAndDelByBillId(billId);
		} finally {
			this.unLockWrite();
		}
		if (order != null) {
			if (this.orderChangeListener != null) {
				this.orderChangeListener.onRemoveOrder(dutyId, order);
			}
		} else {
			Log.w(TAG, "del old order not found, billId = %s", billId);
		}
	}

	/**
	 * Takes no lock, so the caller must already hold the write lock, as addNotChange does when its
	 * lock flag is true.
	 */
	public boolean delNoLock(String billId) {
		return this.orderDb.delByBillId(billId);
	}

	/**
	 * Returns null, not an empty array, for a null or empty parentId.
	 */
	public ServerOrder[] listOrder(String parentId) {
		ServerOrder[] orders;
		if (parentId != null && parentId.length() > 0) {
			this.lockRead();
			try {
				orders = this.orderDb.listOrder(parentId);
			} finally {
				this.unLockRead();
			}
		} else {
			orders = null;
		}
		return orders;
	}

	/**
	 * When the table id ends with the fixed suffix, everything from its last '-' onward is cut.
	 * For example, "A12" followed by that suffix becomes "A12". The copy, not the caller's order,
	 * is what gets stored.
	 */
	public void addCopy(String myDutyId, ServerOrder order) {
		ServerOrder copy = order.copy();
		String tid = copy.getTableId();
		if (tid.endsWith("-\u53cd\u7ed3")) {
			String oid = tid.substring(0, tid.lastIndexOf('-'));
			copy.setTableId(oid);
		}
		this.addNotChange(myDutyId, copy, true);
	}

	@Override
	public ServerOrder findByIdNoLock(String id) {
		if (id != null && id.length() > 0) {
			return this.orderDb.findByBillId(id);
		} else {
			return null;
		}
	}

	/**
	 * The check uses the finish time and includes both ends, so an order finishing exactly at
	 * startTime or endTime counts.
	 */
	@Override
	protected boolean isCheckTime(ServerOrder t, long startTime, long endTime) {
		long time = t.getFinishTime();
		return time >= startTime && time <= endTime;
	}

	/**
	 * Returns 0 when the store reports a deletion and 10105 when it does not.
	 */
	public int del(int index, String orderId) {
		this.lockWrite();
		try {
			return this.orderDb.delByBillId(index, orderId) ? 0 : 10105;
		} finally {
			this.unLockWrite();
		}
	}

	/**
	 * Always returns 0; the store's method reports no result back here.
	 */
	public int delSameOrder() {
		this.lockWrite();
		try {
			this.orderDb.delSameOrder();
		} finally {
			this.unLockWrite();
		}
		return 0;
	}

	@Override
	public long getId(ServerOrder t) {
		return t == null ? 0 : t.getId();
	}

	/**
	 * Uses the orderId as the parent id for listOrder, then returns the first order whose bill id
	 * equals it and whose open time matches exactly. Returns null when there is no match or the id
	 * is empty.
	 */
	public ServerOrder findOrder(String orderId, long openTime) {
		if (orderId != null && orderId.length() > 0) {
			ServerOrder[] list = listOrder(orderId);
			if (list != null) {
				for (int j = 0; j < list.length; j++) {
					ServerOrder order = list[j];
					if (order != null) {
						if (order.getBillId().equals(orderId) && order.getOpenTime() == openTime) {
							return order;
						}
					}
				}
			}
		}
		return null;
	}
}
