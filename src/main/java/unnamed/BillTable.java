/*
 * Keeps payment bill records behind a write lock, using one record store that is also held as the
 * inherited db field. Refunds and saves look the bill up first. They then either update it in
 * place or fall through to addRecord with autoLock false, because they already hold the lock.
 */
package unnamed;

/** 
 * 支付账单数据管理
 */
public class BillTable extends BaseDataManager<PayBill> {
	public final PrintRecordQuery store;

	public BillTable(ModuleRegistry objectors, boolean test, String byte3) {
		mObjects = objectors;
		this.skipBillIdCheck = test;
		SqliteDbManager dbMgr = mObjects.getDbManager();
		// The store and the inherited db field end up as the same object, so lookups and writes
		// reach one table.
		store = new TableCodePayManager(dbMgr.getDb(), byte3);
		db = (TableCodePayManager) store;
	}
	/** 
	 * 按条件查询账单记录
	 */
	public PayBill[] query(long startTime, long endTime, int sortDirection, int sortKey, int startCount, String addItem, String billId, long noteLength, String noticeContent) {
		// Passes the filters straight to the store, adding one value read from the set module's
		// current settings at call time.
		return store.queryRecords(startTime, endTime, sortDirection, sortKey, startCount, addItem, billId, mObjects.getSetModule().getSet().getSnack(), noteLength, noticeContent);
	}
	/**
	 * 处理退款，原账单匹配时修改其状态，否则新增记录
	 @param payBill 退款账单
	 */
	public void refund(String tbOrder, PayBill payBill) {
		lockWrite();
		try {
			// The original bill is looked up while the write lock is held.
			PayBill pay = store.findRecord(payBill.getOriginBillId());
			// The original is only marked when it exists with the same total fee and pay channel;
			// e.g. an original of 500 against a refund of 300 is stored as a separate record
			// instead.
			if (pay == null || pay.getTotalFee() != payBill.getTotalFee() || !pay.getPayChannel().equals(payBill.getPayChannel())) {
				// autoLock is false because the write lock is already held here.
				addRecord(tbOrder, payBill, false);
			} else {
				pay.setTradeState("REFUND");
				pay.setAttachment((ServerOrder) null);
				db.save(pay);
			}
		} finally {
			unLockWrite();
		}
	}
	/**
	 * With autoLock true the method takes and releases the write lock itself; refund and
	 * saveRecord already hold it and pass false.
	 */
	public void addRecord(String billId, final PayBill data, boolean autoLock) {
		if (autoLock) {
			lockWrite();
		}
		try {
			if (!skipBillIdCheck) {
				exists(data.getBillId());
			}
			db.add(data);
		} finally {
			if (autoLock) {
				unLockWrite();
			}
		}
	}
	/** 
	 * 检测记录是否存在
	 *
	 * @return 记录是否存在
	 */
	public boolean exists(String billId) {
		return store.hasRecord(billId);
	}
	public void saveRecord(String billId, final PayBill data) {
		lockWrite();
		try {
			PayBill old = store.findRecord(data.getBillId());
			if (old != null) {
				db.save(data);
			} else {
				//record does not exist, create it.
				addRecord(billId, data, false);
			}
		} finally {
			unLockWrite();
		}
	}
	@Override
	public PayBill findByIdNoLock(String billId) {
		// A null or empty id returns null without touching the store.
		if (billId == null || billId.length() <= 0) {
			return null;
		}
		PayBill billQuer = store.findRecord(billId);
		return billQuer;
	}
	/**
	 * 清除计费号对应的所有记录的关联订单
	 @param transaction 平台计费号 */
	public void clearByBillId(String orderId, String transaction) {
		// The records are fetched before the lock is taken and only the updates run under it; a
		// null array or null entries are skipped.
		PayBill[] payBills = store.findRecordsByCode(transaction);
		lockWrite();
		try {
			if (payBills != null) {
				for (PayBill payBill : payBills) {
					if (payBill != null) {
						payBill.setAttachment((ServerOrder) null);
						db.save(payBill);
					}
				}
			}
		} finally {
			unLockWrite();
		}
	}
	public PayBill findById(String billId) {
		return store.findRecord(billId);
	}
	public final ModuleRegistry mObjects;
	public final boolean skipBillIdCheck;
	@Override
	public long getId(PayBill payItem) {
		// A null bill maps to 0.
		return payItem == null ? 0L : payItem.getId();
	}
	public long currentId = 0;
	public void setCurrentId(long waitId) {
		currentId = waitId;
	}
	public long getCurrentId() {
		return currentId;
	}
	@Override
	public int getVersion() {
		return VERSION;
	}
	private static final int VERSION = 24301;
}
