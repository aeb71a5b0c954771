package com.px.order;

import com.chen.db.DB;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DBErr;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.pay.PrePayInfo;
import com.px.service.table.BillService;
import com.px.table.Table;
import unnamed.User;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open orders (order.db / table serverOrder) and the id sequences handed out to them: open,
 * bill, day, detail, merge and joined-table ids. Each sequence is kept in the set module's store
 * under a key prefixed with the table name. As the program's unnamed.OrderManager.
 */
public class OrderManager extends DataManager<ServerOrder> {
	private static final String TAG = "OrderManager";
	private final PxModuleManager context;
	private final boolean hasLocal;
	private final int defaultBillId;
	private final DB setDb;
	private final String detailIdKey, dayIdKey, openIdKey, billIdKey, timeKey, joinTableIdKey, mergeIdKey;
	private int openIdSeq, billIdSeq, foodIdSeq, dayIdSeq, mergeIdSeq;
	private long joinTableIdSeq, lastSaveTime;

	/**
	 * openTableFile names the open tables' file of older versions; the orders themselves carry
	 * their tables now, so it is not read.
	 */
	public OrderManager(PxModuleManager context, String dbfile, String tableName, String openTableFile, boolean hasLocal,
			int defaultBillId) {
		this.context = context;
		this.hasLocal = hasLocal;
		this.defaultBillId = defaultBillId;
		this.setDb = context.getSetModule().getDB();
		this.detailIdKey = tableName + "_detailIdKey";
		this.dayIdKey = tableName + "_dayIdKey";
		this.openIdKey = tableName + "_openIdKey";
		this.billIdKey = tableName + "_billIdKey";
		this.timeKey = tableName + "_timeKey";
		this.joinTableIdKey = tableName + "_joinTableIdKey";
		this.mergeIdKey = tableName + "_mergeIdKey";
		// The store opens once the fields its callbacks read are set.
		super.init(context, dbfile, tableName, ServerOrder.READER);
		// The sequences are loaded before initMap, which compares the loaded bill id.
		loadSequences();
		initMap();
	}

	@Override
	public int getVersion() {
		return 80;
	}

	@Override
	public long getId(ServerOrder order) {
		return order == null ? 0 : order.getId();
	}

	@Override
	protected boolean isCheckTime(ServerOrder order, long startTime, long endTime) {
		long openTime = order.getOpenTime();
		return openTime >= startTime && openTime <= endTime;
	}

	@Override
	protected void endDBclear() {
		// Only the detail, joined-table and day sequences restart; open, bill and merge ids go on.
		foodIdSeq = 1;
		joinTableIdSeq = 1;
		dayIdSeq = 1;
	}

	@Override
	protected final void initMap() {
		if (!hasLocal) {
			bindTable(context.getTableModule());
			context.getTableModule().markSave();
			// The next bill id is one past the highest in open orders or history, never below the
			// loaded sequence.
			setCurrentID(Math.max(getMaxBillId(), context.getHistoryDataModule().getMaxHistoryBillId()) + 1);
		}
	}

	private void loadSequences() {
		openIdSeq = setDb.get(openIdKey, 1000000000);
		billIdSeq = setDb.get(billIdKey, defaultBillId);
		joinTableIdSeq = setDb.get(joinTableIdKey, 1);
		foodIdSeq = setDb.get(detailIdKey, 1);
		mergeIdSeq = setDb.get(mergeIdKey, 1);
		dayIdSeq = setDb.get(dayIdKey, 1);
		String savedTime = setDb.get(timeKey, (String) null);
		// With no saved time the reference is now, so a first start does not reset the day.
		lastSaveTime = savedTime == null ? TimeTool.currentTimeMillis() : NumTool.atol(savedTime);
	}

	private void saveSeq(String key, long value) {
		setDb.put(key, String.valueOf(value));
		setDb.save();
	}

	public void markSave() {
		db.markSave();
	}

	/** Binds every open order to its table: by table id first, by name when the id is unknown or names another table. */
	public final void bindTable(TableModule tableModule) {
		List<ServerOrder> datas = db.getDatas();
		for (int i = datas.size() - 1; i >= 0; i--) {
			ServerOrder order = datas.get(i);
			if (order == null) {
				continue;
			}
			Table table = tableModule.findTableByIdNoLock(order.getTableId());
			if (table == null) {
				table = tableModule.findTableByNameNoLock(order.getTableName());
			} else if (!StringTool.equals(table.getName(), order.getTableName())) {
				Table byName = tableModule.findTableByNameNoLock(order.getTableName());
				if (byName != null && StringTool.equals(order.getTableId(), byName.getSortId())) {
					table = byName;
				}
			}
			if (table != null) {
				table.setOrder(order);
				order.setTable(table);
			} else {
				Log.w(TAG, "order table %s == null, billId=%s, tableName=%s", order.getTableId(), order.getBillId(),
						order.getTableName());
			}
		}
	}

	private ServerOrder findLast(String value, int field, boolean lock) {
		if (value == null || value.length() == 0) {
			return null;
		}
		if (lock) {
			lockRead();
		}
		try {
			List<ServerOrder> datas = db.getDatas();
			for (int i = datas.size() - 1; i >= 0; i--) {
				ServerOrder order = datas.get(i);
				String v = field == 0 ? order.getBillId() : field == 1 ? order.getOpenId() : order.getTableName();
				if (value.equals(v)) {
					return order;
				}
			}
			return null;
		} finally {
			if (lock) {
				unLockRead();
			}
		}
	}

	public ServerOrder findByBillId(String billId) {
		return findLast(billId, 0, true);
	}

	@Override
	public ServerOrder findByIdNoLock(String billId) {
		return findLast(billId, 0, false);
	}

	public ServerOrder findByBillIdNoLock(String billId) {
		return findLast(billId, 0, false);
	}

	public ServerOrder findOrderByOpenIdNoLock(String openId) {
		return findLast(openId, 1, false);
	}

	public ServerOrder findByTable(String tableName) {
		return findLast(tableName, 2, true);
	}

	/** Takes no lock: the joined-table order whose tables include the name. */
	public ServerOrder findJoinTableByTableName(String tableName) {
		if (tableName != null && tableName.length() > 0) {
			List<ServerOrder> datas = db.getDatas();
			for (int i = datas.size() - 1; i >= 0; i--) {
				ServerOrder order = datas.get(i);
				if (order.getJoinTableInfo() != null
						&& Arrays.asList(order.getJoinTableInfo().getTableNames()).contains(tableName)) {
					return order;
				}
			}
		}
		return null;
	}

	/** Takes no lock: the order of the bill id, a joined-table order as its merged copy. */
	public ServerOrder findJoinTableByBillIdNoLock(String billId) {
		ServerOrder order = findLast(billId, 0, false);
		return order != null && order.getJoinTableInfo() != null ? buildJoinTableOrder(order) : order;
	}

	/** The stored joined-table order, its foods and combos replaced by those merged from its tables. */
	public ServerOrder findByJoinTableId(long joinTableId) {
		try {
			ServerOrder order = findJoin(joinTableId);
			if (order != null) {
				ServerOrder merged = buildJoinTableOrder(order);
				order.setFoods(merged == null ? null : merged.getFoods());
				order.setComboFoods(merged == null ? null : merged.getComboFoods());
			}
			return order;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/** A merged copy of the joined-table order, or null. */
	public ServerOrder findMergeByJoinTableId(long joinTableId) {
		try {
			ServerOrder order = findJoin(joinTableId);
			return order == null ? null : buildJoinTableOrder(order);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	private ServerOrder findJoin(long joinTableId) {
		List<ServerOrder> datas = db.getDatas();
		for (int i = datas.size() - 1; i >= 0; i--) {
			JoinTableInfo info = datas.get(i).getJoinTableInfo();
			if (info != null && info.getId() == joinTableId) {
				return datas.get(i);
			}
		}
		return null;
	}

	public ServerOrder[] list() {
		lockRead();
		try {
			return listNoLock();
		} finally {
			unLockRead();
		}
	}

	public ServerOrder[] listNoLock() {
		List<ServerOrder> datas = db.getDatas();
		return datas.toArray(new ServerOrder[datas.size()]);
	}

	/** Ordered orders from the start-th one on, at most size of them; null when start is past the end or size is not positive. */
	@Override
	public ServerOrder[] list(int start, int size) {
		lockRead();
		try {
			List<ServerOrder> datas = db.getDatas();
			if (start >= datas.size() || size <= 0) {
				return null;
			}
			List<ServerOrder> ret = new ArrayList<ServerOrder>();
			int index = 0;
			for (ServerOrder order : datas) {
				if (order.isOrdered() && index++ >= start) {
					ret.add(order);
					if (ret.size() >= size) {
						break;
					}
				}
			}
			return ret.toArray(new ServerOrder[ret.size()]);
		} finally {
			unLockRead();
		}
	}

	/** Ordered orders opened within the range (both ends included). */
	public ServerOrder[] list(long startTime, long endTime) {
		return list(startTime, endTime, 0, Integer.MAX_VALUE);
	}

	/** As list(startTime, endTime); start counts matching orders only. */
	public ServerOrder[] list(long startTime, long endTime, int start, int size) {
		List<ServerOrder> ret = new ArrayList<ServerOrder>();
		lockRead();
		try {
			int index = 0;
			for (ServerOrder order : db.getDatas()) {
				if (isCheckTime(order, startTime, endTime) && order.isOrdered()) {
					if (index >= start) {
						ret.add(order);
						if (ret.size() >= size) {
							break;
						}
					}
					index++;
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new ServerOrder[ret.size()]);
	}

	public int count(long startTime, long endTime) {
		return list(startTime, endTime).length;
	}

	public int count() {
		lockRead();
		try {
			int count = 0;
			for (ServerOrder order : db.getDatas()) {
				if (order.isOrdered()) {
					count++;
				}
			}
			return count;
		} finally {
			unLockRead();
		}
	}

	/** Hands each order opened within the range to the travoler until it returns false; end() runs once. */
	public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> dst) {
		lockRead();
		try {
			for (ServerOrder order : db.getDatas()) {
				if (isCheckTime(order, startTime, endTime) && !dst.processOrder(order)) {
					break;
				}
			}
		} finally {
			unLockRead();
		}
		dst.end();
	}

	private List<ServerOrder> listByTime(long time, int field) {
		List<ServerOrder> ret = new ArrayList<ServerOrder>();
		lockRead();
		try {
			for (ServerOrder order : db.getDatas()) {
				long t = field == 0 ? order.getStartTime() : field == 1 ? order.getOrderTime() : order.getWebTime();
				if (t == time) {
					ret.add(order);
				}
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

	public List<ServerOrder> listOrderBybeginTime(long beginTime) {
		return listByTime(beginTime, 0);
	}

	public List<ServerOrder> listOrderByOrderTime(long orderTime) {
		return listByTime(orderTime, 1);
	}

	public List<ServerOrder> listOrderByWebTime(long webTime) {
		return listByTime(webTime, 2);
	}

	private static boolean notBill(ServerOrder order) {
		return order.isOrdered() && order.getFinishTime() == 0 && !order.isJoinTable() && !order.isOut();
	}

	/** Open orders not billed yet (ordered, unfinished, neither joined nor out); the duty does not filter. */
	public int notBillSize(String dutyId) {
		lockRead();
		try {
			int count = 0;
			for (ServerOrder order : db.getDatas()) {
				if (notBill(order)) {
					count++;
				}
			}
			return count;
		} finally {
			unLockRead();
		}
	}

	public double notBillMoney(String dutyId) {
		return notBillSum(false);
	}

	public double notBillDeposit(String dutyId) {
		return notBillSum(true);
	}

	private double notBillSum(boolean deposit) {
		lockRead();
		try {
			double total = 0;
			for (ServerOrder order : db.getDatas()) {
				if (notBill(order)) {
					total += deposit ? order.getDepositMoney() : order.getMoney();
				}
			}
			return total;
		} finally {
			unLockRead();
		}
	}

	public int getMaxBillId() {
		lockRead();
		try {
			int max = 0;
			for (ServerOrder order : db.getDatas()) {
				max = Math.max(max, NumTool.atoi(order.getBillId()));
			}
			return max;
		} finally {
			unLockRead();
		}
	}

	/** The bill sequence never goes down. */
	public void setCurrentID(int billId) {
		billIdSeq = Math.max(billIdSeq, billId);
	}

	/** Gives the order the next bill id and keeps the sequence at once, so two calls never share one. */
	public void genBillId(ServerOrder order) {
		lockWrite();
		try {
			order.setBillId(String.valueOf(billIdSeq++));
			saveSeq(billIdKey, billIdSeq);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Adds a new order with the next open id, day id (when it has none), store id and detail ids.
	 * Returns 0, or the store's error with the sequences taken back.
	 */
	public int add(ServerOrder order) {
		lockWrite();
		try {
			int savedFoodId = foodIdSeq;
			order.setOpenId(String.valueOf(openIdSeq++));
			if (order.getDayID() == 0) {
				order.setDayID(dayIdSeq++);
			}
			order.setId(db.nextId());
			SingleOrder[] foods = order.getFoods();
			if (foods != null) {
				for (SingleOrder food : foods) {
					food.setDetailId(String.valueOf(foodIdSeq++));
				}
				saveSeq(detailIdKey, foodIdSeq);
			}
			int ret = DBErr.gerDBErr(db.add(order));
			if (ret == 0) {
				saveSeq(dayIdKey, dayIdSeq);
				saveSeq(openIdKey, openIdSeq);
				return 0;
			}
			openIdSeq--;
			dayIdSeq--;
			db.setCurrentID(order.getId());
			foodIdSeq = savedFoodId;
			return ret;
		} finally {
			unLockWrite();
		}
	}

	/** Adds an order as it is, only with a store id. Pass lock=false when holding the write lock. */
	public void addNotChange(ServerOrder order, boolean lock) {
		if (lock) {
			lockWrite();
		}
		try {
			order.setId(db.nextId());
			db.add(order);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	public void del(ServerOrder order, boolean lock) {
		if (order == null) {
			return;
		}
		if (lock) {
			lockWrite();
		}
		try {
			db.remove(order);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	public void addFood(SingleOrder food) {
		if (food != null) {
			addFoods(new SingleOrder[] { food });
		}
	}

	public void genDetailId(SingleOrder food) {
		addFood(food);
	}

	public void addFoods(SingleOrder[] foods) {
		if (foods == null) {
			return;
		}
		lockWrite();
		try {
			for (SingleOrder food : foods) {
				food.setDetailId(String.valueOf(foodIdSeq++));
			}
			saveSeq(detailIdKey, foodIdSeq);
		} finally {
			unLockWrite();
		}
	}

	/** A finished food gets a new merge id; its former one is kept as the old merge id for backMergeId. */
	public void genMergeId(SingleOrder food) {
		lockWrite();
		try {
			++mergeIdSeq;
			if (StringTool.isEmpty(food.getOldMergeId())) {
				food.setOldMergeId(food.getMergeId());
			}
			food.setMergeId(String.valueOf(mergeIdSeq));
			saveSeq(mergeIdKey, mergeIdSeq);
		} finally {
			unLockWrite();
		}
	}

	/** Undoes genMergeId: the old merge id comes back. */
	public void backMergeId(SingleOrder food) {
		lockWrite();
		try {
			if (!StringTool.isEmpty(food.getOldMergeId())) {
				food.setMergeId(food.getOldMergeId());
				food.setOldMergeId("");
			}
		} finally {
			unLockWrite();
		}
	}

	public int getNextMergeId() {
		int mergeId = ++mergeIdSeq;
		saveSeq(mergeIdKey, mergeIdSeq);
		return mergeId;
	}

	/** Starts the day and joined-table ids again at 1 when a new business day has begun. */
	public void checkDayID(long time) {
		long resetTime = context.getSetModule().getSet().getDayResetTime();
		if ((time - resetTime) / 86400000L < (lastSaveTime - resetTime) / 86400000L
				|| Math.abs(time - lastSaveTime) >= 86400000L) {
			lockWrite();
			try {
				dayIdSeq = 1;
				joinTableIdSeq = 1;
				saveSeq(joinTableIdKey, joinTableIdSeq);
				lastSaveTime = TimeTool.currentTimeMillis();
				saveSeq(timeKey, lastSaveTime);
				saveSeq(dayIdKey, dayIdSeq);
			} finally {
				unLockWrite();
			}
		}
	}

	/**
	 * An order with a negative finish time was billed when the server stopped: it is replaced by
	 * its finished copy from history (same bill id and open time) and its table shown as billed.
	 */
	public void checkBilled() {
		HistoryOrderManager history = context.getHistoryDataModule().getHistoryOrderManager();
		if (history == null) {
			return;
		}
		List<ServerOrder> datas = db.getDatas();
		for (int i = datas.size() - 1; i >= 0; i--) {
			ServerOrder order = datas.get(i);
			if (order.getFinishTime() < 0) {
				ServerOrder finished = history.findOrder(order.getBillId(), order.getOpenTime());
				if (finished != null) {
					Table table = order.getTable();
					order.copyData(finished);
					db.save(order);
					if (table != null) {
						table.setOrder(order);
						order.setTable(table);
						table.setState(4);
					}
				}
			}
		}
	}

	public void saveUserCustomSerialIdToDB(String userCustomBeginSerialId, String userCustomEndSerialId) {
		setDb.put("user_custom_begin_serial_id", userCustomBeginSerialId);
		setDb.put("user_custom_end_serial_id", userCustomEndSerialId);
		setDb.save();
	}

	public void saveIsMergePrintToDB(boolean isMergePrint) {
		// This key has no table prefix: every manager shares it.
		setDb.put("user_set_merge_print", isMergePrint);
		setDb.save();
		Log.d(TAG, "saveIsMergePrintToDB user_set_merge_print=%s", isMergePrint);
	}

	/** The joined tables (positive ids) from start on; an empty array when start is out of range. */
	public JoinTableInfo[] listJointable(int start, int size) {
		List<JoinTableInfo> infos = new ArrayList<JoinTableInfo>();
		for (ServerOrder order : db.getDatas()) {
			if (order.getJoinTableInfo() != null && order.getJoinTableInfo().getId() > 0) {
				infos.add(order.getJoinTableInfo());
			}
		}
		if (start >= infos.size() || size <= 0) {
			return new JoinTableInfo[0];
		}
		List<JoinTableInfo> page = infos.subList(start, infos.size());
		return page.toArray(new JoinTableInfo[page.size()]);
	}

	/** Adds a joined-table order with the next joined-table id, named "联<id>(<tables>)". Returns the store's result. */
	public int addJoinTable(ServerOrder order) {
		lockWrite();
		try {
			order.setId(db.nextId());
			order.setOpenId(String.valueOf(openIdSeq++));
			checkDayID(TimeTool.currentTimeMillis());
			if (findJoin(joinTableIdSeq) != null) {
				joinTableIdSeq++;
			}
			JoinTableInfo info = order.getJoinTableInfo();
			info.setId(joinTableIdSeq);
			info.setName("联" + joinTableIdSeq);
			joinTableIdSeq++;
			StringBuilder names = new StringBuilder();
			for (String name : info.getTableNames()) {
				names.append("、").append(name);
			}
			order.getTableInfo().setDisplayName(info.getName() + "(" + names.substring(1) + ")");
			saveSeq(joinTableIdKey, joinTableIdSeq);
			return db.add(order);
		} finally {
			unLockWrite();
		}
	}

	/** Adds the tables (each with an open order) to the joined table. 0 on success, 1 on an error. */
	public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		lockWrite();
		try {
			ServerOrder joinOrder = findByJoinTableId(joinTableId);
			JoinTableInfo info = joinOrder.getJoinTableInfo();
			List<String> names = new ArrayList<String>(Arrays.asList(info.getTableNames()));
			List<String> openIds = new ArrayList<String>(Arrays.asList(info.getOpenIds()));
			for (Table table : tables) {
				names.add(table.getName());
				openIds.add(table.getOrder().getOpenId());
			}
			info.setOpenIds(openIds.toArray(new String[openIds.size()]));
			info.setTableNames(names.toArray(new String[names.size()]));
			context.getOrderModule().save(joinOrder);
			context.getEventModule().joinTableDataChanged(5, joinOrder);
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Takes the tables out of the joined table, the commission going to the given staff; a joined
	 * table left with one table or none is removed. 0 on success, 1 on an error.
	 */
	public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		ServerOrder joinOrder = findByJoinTableId(joinTableId);
		lockWrite();
		try {
			JoinTableInfo info = joinOrder.getJoinTableInfo();
			String[] tableNames = info.getTableNames();
			String[] openIds = info.getOpenIds();
			List<String> keptNames = new ArrayList<String>();
			List<String> keptOpenIds = new ArrayList<String>();
			for (int i = 0; i < tableNames.length; i++) {
				boolean removed = false;
				for (Table table : tables) {
					removed |= tableNames[i].equals(table.getName());
				}
				if (!removed) {
					keptNames.add(tableNames[i]);
					keptOpenIds.add(openIds[i]);
				}
			}
			info.setOpenIds(keptOpenIds.toArray(new String[keptOpenIds.size()]));
			info.setTableNames(keptNames.toArray(new String[keptNames.size()]));
			if (StringTool.isNotEmpty(commissionId)) {
				User user = context.getUserModule().findById(NumTool.atol(commissionId));
				joinOrder.getBaseOrder().setCommissionId(user.getNumberId());
				joinOrder.getBaseOrder().setCommissionName(user.getName());
			}
			if (keptNames.size() <= 1) {
				db.remove(joinOrder);
				db.saveDB();
				context.getEventModule().joinTableDataChanged(3, joinOrder);
			} else {
				for (Table table : tables) {
					if (info.getMianTableName().equals(table.getName())) {
						info.setMianTableName(keptNames.get(0));
					}
				}
				context.getOrderModule().save(joinOrder);
				context.getEventModule().joinTableDataChanged(5, joinOrder);
			}
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Takes the table out of every joined table it is in; a joined table left with one table or
	 * none is removed, its remaining table taking the joined table's pre-payments that belong to
	 * neither table. 0 on success, 1 on an error.
	 */
	public int removeTableFromJoinTable(Table table) {
		try {
			List<ServerOrder> dissolved = new ArrayList<ServerOrder>();
			for (ServerOrder order : db.getDatas()) {
				JoinTableInfo info = order == null ? null : order.getJoinTableInfo();
				if (info == null) {
					continue;
				}
				String[] tableNames = info.getTableNames();
				String[] openIds = info.getOpenIds();
				List<String> keptNames = new ArrayList<String>();
				List<String> keptOpenIds = new ArrayList<String>();
				boolean found = false;
				for (int i = 0; i < tableNames.length; i++) {
					if (tableNames[i].equals(table.getName())) {
						found = true;
					} else {
						keptNames.add(tableNames[i]);
						keptOpenIds.add(openIds[i]);
					}
				}
				if (!found) {
					continue;
				}
				info.setTableNames(keptNames.toArray(new String[keptNames.size()]));
				info.setOpenIds(keptOpenIds.toArray(new String[keptOpenIds.size()]));
				if (keptNames.size() <= 1) {
					if (keptNames.size() == 1) {
						Table kept = context.getTableModule().findTableByNameNoLock(keptNames.get(0));
						ServerOrder remaining = kept == null ? null : kept.getOrder();
						if (remaining != null) {
							PrePayInfo[] own = table.getOrder() != null ? table.getOrder().getPrePays() : null;
							PrePayInfo[] left = newPrePays(order.copy().getPrePays(), own, remaining.getPrePays());
							remaining.setPrePays(PrePayInfo.READER.mergeArray(remaining.getPrePays(), left));
						}
					}
					dissolved.add(order);
					continue;
				}
				if (info.getMianTableName().equals(table.getName())) {
					info.setMianTableName(keptNames.get(0));
				}
				context.getOrderModule().save(order);
				context.getEventModule().joinTableDataChanged(5, order);
			}
			for (ServerOrder order : dissolved) {
				db.remove(order);
				context.getEventModule().joinTableDataChanged(3, order);
				// A reopened joined order is uploaded with its money, pays and join cleared.
				if (order.isReopt() && order.isJoinTable()) {
					order.setFoods(null);
					order.setPays(null);
					order.setBillArg("");
					order.setComboFoods(null);
					order.setCloudPayUrl("");
					order.setWipeMony(0);
					order.setVipNeedMoney(0);
					order.setTimeDiscountMoney(0);
					order.setServiceCharge(null);
					order.setRedUrl("");
					order.setRecieveMony(0);
					order.setPrePays(null);
					order.setPoiRecvMoney(0);
					order.setOverFlowGroupon(0);
					order.setNeedMony(0);
					order.setMoney(0);
					order.setMinMoney(0);
					order.setGiftMony(0);
					order.setDiscounts(null);
					order.setDiscountMony(0);
					order.setDiscoundIds(null);
					order.setCoupons(null);
					order.setJoinTableInfo(null);
					context.getCloudUploadModule().addUploadData(1, order);
				}
			}
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		}
	}

	/** Adds the table (with an open order) to the joined order and marks the store for saving; 10006 on an error. */
	public int joinTableAddTable(ServerOrder order, Table table) {
		try {
			JoinTableInfo info = order.getJoinTableInfo();
			List<String> names = new ArrayList<String>(Arrays.asList(info.getTableNames()));
			List<String> openIds = new ArrayList<String>(Arrays.asList(info.getOpenIds()));
			names.add(table.getName());
			openIds.add(table.getOrder().getOpenId());
			info.setTableNames(names.toArray(new String[names.size()]));
			info.setOpenIds(openIds.toArray(new String[openIds.size()]));
			markSave();
			return 0;
		} catch (Throwable e) {
			return 10006;
		}
	}

	/** Puts the current orders of the joined table's tables into its info. */
	public void updateJoinTableOrders(JoinTableInfo info) {
		ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
		for (String name : info.getTableNames()) {
			Table table = context.getTableModule().findTableByNameNoLock(name);
			if (table != null && table.getOrder() != null) {
				orders.add(table.getOrder());
			}
		}
		info.setOrders(orders);
	}

	/** Rebuilds the stored joined-table order from the orders of its tables. */
	public void mergeJoinTableOrder(ServerOrder order) {
		ServerOrder merged = buildJoinTableOrder(order);
		if (merged != null) {
			JoinTableInfo info = order.getJoinTableInfo();
			order.copyData(merged);
			order.setJoinTableInfo(info);
			order.setTable(merged.getTable());
		}
	}

	/**
	 * A merged copy of a joined-table order: the foods and combos of its tables' orders (copies,
	 * with their money worked out again) merged by merge id, their people, money, deposits, memos
	 * and pre-payments summed, the table ids, names and display names listed. Null when the main
	 * table is missing.
	 */
	public final ServerOrder buildJoinTableOrder(ServerOrder order) {
		JoinTableInfo info = order.getJoinTableInfo();
		TableModule tableModule = context.getTableModule();
		Table mainTable = tableModule.findTableByNameNoLock(info.getMianTableName());
		if (mainTable == null) {
			return null;
		}
		ServerOrder joinOrder = order.copy();
		joinOrder.setFoods(new SingleOrder[0]);
		joinOrder.setComboFoods(new ComboOrder[0]);
		joinOrder.setJoinTableInfo(info);
		joinOrder.setTable(order.getTable());
		joinOrder.getTableInfo().setAreaName(mainTable.getArea() == null ? "" : mainTable.getArea().getName());
		joinOrder.setFirstBillTime(mainTable.getOrder() == null ? 0 : mainTable.getOrder().getFirstBillTime());
		ArrayList<ServerOrder> tableOrders = new ArrayList<ServerOrder>();
		List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
		StringBuilder memo = new StringBuilder(), depositMemo = new StringBuilder();
		StringBuilder ids = new StringBuilder(), names = new StringBuilder();
		StringBuilder displayName = new StringBuilder("联" + info.getId() + "(");
		float need = 0, discount = 0, gift = 0, receive = 0, deposit = 0;
		int people = 0, minMoney = 0, preferentialDiscount = 0;
		for (String tableName : info.getTableNames()) {
			Table table = tableModule.findTableByNameNoLock(tableName);
			if (table == null) {
				continue;
			}
			ids.append(table.getId()).append("、");
			names.append(table.getName()).append("、");
			displayName.append(table.getDisplayName()).append("、");
			if (table.getOrder() == null) {
				continue;
			}
			// The tables' orders are copied first, so the stored orders stay untouched.
			ServerOrder tableOrder = table.getOrder().copy();
			BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), tableOrder);
			tableOrders.add(tableOrder);
			people += tableOrder.getPeople();
			minMoney += tableOrder.getMinMoney();
			preferentialDiscount += tableOrder.getPreferentialDiscount();
			need += tableOrder.getNeedMony();
			discount += tableOrder.getDiscountMony();
			gift += tableOrder.getGiftMony();
			receive += tableOrder.getRecieveMony();
			deposit += tableOrder.getDepositMoney();
			if (tableOrder.getPrePays() != null) {
				prePays.addAll(Arrays.asList(tableOrder.getPrePays()));
			}
			if (!StringTool.isEmpty(tableOrder.getDepositMemo())) {
				depositMemo.append(table.getDisplayName()).append("：").append(tableOrder.getDepositMemo()).append("，");
			}
			if (!StringTool.isEmpty(tableOrder.getMemo())) {
				memo.append("；").append(table.getDisplayName()).append("：").append(tableOrder.getMemo());
			}
			if (tableOrder.getFoods() != null) {
				joinOrder.addMergeFoods(tableOrder.getFoods());
			}
			if (tableOrder.getComboFoods() != null) {
				joinOrder.addMergeCombos(tableOrder.getComboFoods());
			}
		}
		joinOrder.setMinMoney(minMoney);
		joinOrder.getTableInfo().setId(trimLast(ids));
		joinOrder.getTableInfo().setName(trimLast(names));
		joinOrder.getTableInfo().setDisplayName(trimLast(displayName) + ")");
		joinOrder.setDeposit(new Deposit(deposit, trimLast(depositMemo), TimeTool.currentTimeMillis()));
		joinOrder.setMemo(order.getMemo() + (memo.length() > 0 ? "(" + memo.substring(1) + ")" : ""));
		Arrays.sort(joinOrder.getFoods());
		Arrays.sort(joinOrder.getComboFoods());
		joinOrder.setNeedMony(need);
		joinOrder.setDiscountMony(discount);
		joinOrder.setGiftMony(gift);
		joinOrder.setRecieveMony(receive);
		PrePayInfo[] own = order.getPrePays();
		joinOrder.setPrePays(own != null && own.length > 0 ? mergePrePays(prePays, own)
				: prePays.toArray(new PrePayInfo[prePays.size()]));
		if (!tableOrders.isEmpty()) {
			info.setOrders(tableOrders);
		}
		joinOrder.setPeople(people);
		joinOrder.setPreferentialDiscount(preferentialDiscount);
		return joinOrder;
	}

	private static String trimLast(StringBuilder sb) {
		return sb.length() > 0 && sb.charAt(sb.length() - 1) != '(' ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	/** The existing pre-payments, then those of the list whose pay data is not among them. */
	private static PrePayInfo[] mergePrePays(List<PrePayInfo> prePays, PrePayInfo[] existing) {
		List<PrePayInfo> merged = new ArrayList<PrePayInfo>(Arrays.asList(existing));
		List<String> keys = new ArrayList<String>();
		for (PrePayInfo p : existing) {
			keys.add(p.getPayData());
		}
		for (PrePayInfo p : prePays) {
			if (!keys.contains(p.getPayData())) {
				keys.add(p.getPayData());
				merged.add(p);
			}
		}
		return merged.toArray(new PrePayInfo[merged.size()]);
	}

	/** The joined table's pre-payments that belong to neither the removed nor the remaining table. */
	private static PrePayInfo[] newPrePays(PrePayInfo[] joinPrePays, PrePayInfo[] removed, PrePayInfo[] remaining) {
		List<String> keys = new ArrayList<String>();
		for (PrePayInfo[] pays : new PrePayInfo[][] { removed, remaining }) {
			for (int i = 0; pays != null && i < pays.length; i++) {
				keys.add(pays[i].getPayData());
			}
		}
		List<PrePayInfo> ret = new ArrayList<PrePayInfo>();
		for (int i = 0; joinPrePays != null && i < joinPrePays.length; i++) {
			if (!keys.contains(joinPrePays[i].getPayData())) {
				ret.add(joinPrePays[i]);
			}
		}
		return ret.toArray(new PrePayInfo[ret.size()]);
	}

	/**
	 * The foods (or combos) as a printer of the given areas prints them for a joined-table order:
	 * each summed over the same merge id (or detail id) in the orders of the joined tables that
	 * stand in those areas (all areas when none are given), foods no such table holds left out.
	 * Other orders' foods come back as they are. The array has the type of the one passed.
	 */
	public SingleOrder[] mergeOrderByArea(ServerOrder order, String[] areas, SingleOrder[] foods) {
		if (foods == null || order == null || !order.isJoinTable() || order.getJoinTableInfo() == null) {
			return foods;
		}
		List<ServerOrder> areaOrders = new ArrayList<ServerOrder>();
		for (String tableName : order.getJoinTableInfo().getTableNames()) {
			Table table = context.getTableModule().findTableByNameNoLock(tableName);
			if (table == null || table.getOrder() == null) {
				continue;
			}
			if (areas == null || areas.length == 0 || (table.getArea() != null
					&& (Arrays.asList(areas).contains(table.getArea().getId()) || Arrays.asList(areas).contains(table.getArea().getName())))) {
				areaOrders.add(table.getOrder());
			}
		}
		List<SingleOrder> ret = new ArrayList<SingleOrder>();
		for (SingleOrder food : foods) {
			boolean combo = food instanceof ComboOrder;
			SingleOrder sum = null;
			for (ServerOrder areaOrder : areaOrders) {
				SingleOrder[] items = combo ? areaOrder.getComboFoods() : areaOrder.getFoods();
				for (int i = 0; items != null && i < items.length; i++) {
					if (!sameFood(food, items[i])) {
						continue;
					}
					if (sum == null) {
						sum = (SingleOrder) items[i].copy();
					} else {
						sum.setNum(sum.getNum() + items[i].getNum());
						sum.setNeed(sum.getNeed() + items[i].getNeed());
						sum.setFinishNum(sum.getFinishNum() + items[i].getFinishNum());
						if (combo) {
							SingleOrder[] details = ((ComboOrder) sum).getDetails();
							SingleOrder[] adds = ((ComboOrder) items[i]).getDetails();
							for (int j = 0; details != null && adds != null && j < Math.min(details.length, adds.length); j++) {
								details[j].setNum(details[j].getNum() + adds[j].getNum());
								details[j].setNeed(details[j].getNeed() + adds[j].getNeed());
								details[j].setFinishNum(details[j].getFinishNum() + adds[j].getFinishNum());
							}
						}
					}
				}
			}
			if (sum != null) {
				ret.add(sum);
			}
		}
		SingleOrder[] out = (SingleOrder[]) Array.newInstance(foods.getClass().getComponentType(), ret.size());
		return ret.toArray(out);
	}

	private static boolean sameFood(SingleOrder food, SingleOrder item) {
		if (!StringTool.isEmpty(food.getMergeId())) {
			return food.getMergeId().equals(item.getMergeId());
		}
		return food.getDetailId().equals(item.getDetailId());
	}
}
