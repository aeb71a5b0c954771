/*
 * Keeps a persisted list of pre-order bills, giving each new bill a sequential id and storing the
 * next id in the save file's header. Changes run under the base class write lock, are marked for
 * saving and are passed to the event module through setFoodInfo; lookups and counts run under the
 * read lock. Operations report 0 on success, 10160 when no bill matches, 10161 for a duplicate
 * cloud id and 10162 for a bill already checked in.
 */
package unnamed;

import java.util.ArrayList;

public class PreOrderManager extends AbstractSaveManager<PreOrderInfo> {
	public int nextBillId = 10000000;
	public final OrderModule2 store;
	
	public PreOrderManager(ModuleRegistry context, String path, float multiple) {
		super(PreOrderInfo.PROTOTYPE, path, true, null);
		store = context.getEventModule();
		// Loading here, after super() has returned and field initializers have run, keeps the
		// nextBillId read by readHeader; an initializer would overwrite a value set during
		// super().
		super.loadDB();
	}

	public int addBill(PreOrderInfo bill) {
		lockWrite();
		try {
			String cloudId = bill.getCloudId();
			if (cloudId != null && !cloudId.isEmpty()) {
				for (PreOrderInfo other : super.dataList) {
					if (cloudId.equals(other.getCloudId())) {
						// bill already exists
						return 10161;
					}
				}
			}
			// Ids count up from 10000000: the first bill gets "10000000" and the next "10000001",
			// and the counter is saved via writeHeader.
			bill.setBillId(String.valueOf(nextBillId++));
			super.dataList.add(bill);
		} finally {
			unLockWrite();
		}
		// Saving and notifying happen only after the write lock is released.
		markSave();
		store.setFoodInfo(bill);
		return 0;
	}

	public int cancelBill(String billId) {
		lockWrite();
		try {
			ArrayList<PreOrderInfo> list = super.dataList;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				PreOrderInfo bill = list.get(i);
				if (bill.getBillId().equals(billId)) {
					bill = list.get(i);
					// A cancelled bill gets state 2 and leaves the list, but is still passed to
					// the store.
					bill.setState(2);
					list.remove(i);
					markSave();
					store.setFoodInfo(bill);
					return 0;
				}
			}
			// bill not found
			return 10160;
		} finally {
			unLockWrite();
		}
	}

	public int clear() {
		// Restarting the counter along with the data means ids begin again at 10000000.
		nextBillId = 10000000;
		return super.clear();
	}

	public boolean isCheckTime(PreOrderInfo bill, long time, long time2) {
		long localtime = bill.getTime();
		return localtime >= time && localtime <= time2;
	}

	public int countBetween(long time, long time2) {
		lockRead();
		try {
			ArrayList<PreOrderInfo> list = super.dataList;
			int i = 0;
			int count = list.size();
			int j = 0;
			for (; i < count; i++) {
				long localtime = list.get(i).getTime();
				if (localtime >= time && localtime <= time2) {
					++j;
				}
			}
			return j;
		} finally {
			unLockRead();
		}
	}

	public String describe() {
		if (super.dataList.isEmpty()) {
			return "无预订信息";
		} else {
			StringBuilder sb = new StringBuilder();
			lockRead();
			try {
				for (int i = 0; i < super.dataList.size(); i++) {
					PreOrderInfo bill = super.dataList.get(i);
					sb.append(bill.getTableName()).append("  ")
							.append(bill.getName()).append("\r\n");
				}
			} finally {
				unLockRead();
			}
			return sb.toString();
		}
	}

	public void initMap() {
	}

	public PreOrderInfo[] list(long time, long time2) {
		ArrayList<PreOrderInfo> list = new ArrayList<PreOrderInfo>(16);
		lockRead();
		try {
			ArrayList<PreOrderInfo> list2 = super.dataList;
			int count = list2.size();
			for (int i = 0; i < count; i++) {
				long localtime = list2.get(i).getTime();
				if (localtime >= time && localtime <= time2) {
					list.add(list2.get(i));
				}
			}
		} finally {
			unLockRead();
		}
		return list.toArray(new PreOrderInfo[list.size()]);
	}

	public PreOrderInfo[] listPage(long startTime, long endTime, int start,
			int size) {
		ArrayList<PreOrderInfo> list = new ArrayList<PreOrderInfo>(16);
		lockRead();
		try {
			ArrayList<PreOrderInfo> list2 = super.dataList;
			int count = list2.size();
			int n = 0;
			for (int i = 0; i < count; i++) {
				long localtime = list2.get(i).getTime();
				if (localtime >= startTime && localtime <= endTime) {
					// n counts in-range bills so that the first start of them are skipped; e.g.
					// start=2, size=3 over six matches returns the third to fifth. A size of 0 or
					// less never reaches the break, so all matches after start are returned.
					if (n >= start) {
						list.add(list2.get(i));
						if (list.size() == size) {
							break;
						}
					}
					++n;
				}
			}
		} finally {
			unLockRead();
		}
		return list.toArray(new PreOrderInfo[list.size()]);
	}

	public PreOrderInfo findByBillId(String billId) {
		if (billId == null || billId.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			ArrayList<PreOrderInfo> list = super.dataList;
			int size = list.size();
			// Matches the cloud id, not the bill id, scanning from the end so the most recently
			// added match is returned.
			int i = size - 1;
			while (i >= 0) {
				if (billId.equals(list.get(i).getCloudId())) {
					return list.get(i);
				} else
					--i;
			}
		} finally {
			unLockRead();
		}
		return null;
	}
	
	public void writeHeader(DataWriter2 out) {
		try {
			out.writeInt(nextBillId);
		} catch (Exception e) {
		}
	}

	public void readHeader(DataReader in) {
		try {
			// On a read failure the exception is ignored and nextBillId keeps its current value.
			nextBillId = in.readInt();
		} catch (Exception e) {
		}
		AppLog.debugFormat(
				"PreOrderManager",
				"%s currentID = %d" ,
				this, nextBillId);
	}

	public int getVersion() {
		return 1;
	}

	public int updateBill(PreOrderInfo nbill) {
		String billId = nbill.getBillId();
		if (!billId.isEmpty()) {
			lockWrite();
			try {
				ArrayList<PreOrderInfo> list = super.dataList;
				int size = list.size();
				int i = 0;
				while (i < size) {
					if (list.get(i).getBillId().equals(billId)) {
						PreOrderInfo bill = list.get(i);
						bill.setName(nbill.getName());
						bill.setPhone(nbill.getPhone());
						bill.setPeople(nbill.getPeople());
						bill.setTableName(nbill.getTableName());
						bill.setTime(nbill.getTime());
						markSave();
						store.setFoodInfo(bill);
						return 0;
					} else
						++i;
				}
			} finally {
				unLockWrite();
			}
		}
		return 10160;
	}

	public int checkIn(String billId) {
		lockWrite();
		try {
			ArrayList<PreOrderInfo> list = super.dataList;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getBillId().equals(billId)) {
					PreOrderInfo bill = list.get(i);
					if (bill.isPaid()) {
						// bill already checked in
						return 10162;
					}
					// State 1 marks check-in; isPaid is tested first so that a second check-in is
					// refused.
					bill.setState(1);
					markSave();
					store.setFoodInfo(bill);
					return 0;
				}
			}
			return 10160;
		} finally {
			unLockWrite();
		}
	}
}
