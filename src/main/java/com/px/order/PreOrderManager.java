package com.px.order;

import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;

/**
 * The shop's pre-orders (预定单), as the pre-order handler and the cloud's pre-order events change
 * them: added with the next bill id (from 10000000 on; a cloud id already held is refused with
 * 10161), changed, checked in (10162 when already in), deleted (10160 when unknown), listed and
 * counted by the time they are for. Every change is told to the tills through the event module.
 * The program's version keeps them in unnamed.PreOrderManager.
 */
public class PreOrderManager extends DataManager<PreOrderInfo> {

	private final PxModuleManager context;
	private int nextBillId = 10000000;

	public PreOrderManager(PxModuleManager context, String dbfile, String tableName) {
		this.context = context;
		super.init(context, dbfile, tableName, PreOrderInfo.READER);
		for (PreOrderInfo info : db.listAll()) {
			if (info != null) {
				nextBillId = Math.max(nextBillId, NumTool.atoi(info.getBillId()) + 1);
			}
		}
	}

	@Override
	public int getVersion() {
		return 80;
	}

	@Override
	public long getId(PreOrderInfo t) {
		return t == null ? 0 : NumTool.atol(t.getBillId());
	}

	@Override
	protected boolean isCheckTime(PreOrderInfo t, long startTime, long endTime) {
		return t.getTime() >= startTime && t.getTime() <= endTime;
	}

	private PreOrderInfo find(String billId) {
		for (PreOrderInfo info : db.listAll()) {
			if (info != null && info.getBillId().equals(billId)) {
				return info;
			}
		}
		return null;
	}

	private PreOrderInfo findByCloudId(String cloudId) {
		PreOrderInfo[] all = db.listAll();
		for (int i = all.length - 1; i >= 0; i--) {
			if (all[i] != null && cloudId.equals(all[i].getCloudId())) {
				return all[i];
			}
		}
		return null;
	}

	private void changed(PreOrderInfo info) {
		context.getEventModule().preOrderChanged(info);
	}

	public int addOrder(PreOrderInfo info) {
		lockWrite();
		try {
			if (info.getCloudId().length() > 0 && findByCloudId(info.getCloudId()) != null) {
				return 10161;
			}
			info.setBillId(String.valueOf(nextBillId++));
			db.add(info);
		} finally {
			unLockWrite();
		}
		changed(info);
		return 0;
	}

	/** Takes the name, phone, people, table and time of the pre-order with the same bill id. */
	public int modifyOrder(PreOrderInfo info) {
		PreOrderInfo old;
		lockWrite();
		try {
			old = find(info.getBillId());
			if (old == null) {
				return 10160;
			}
			old.setName(info.getName());
			old.setPhone(info.getPhone());
			old.setPeople(info.getPeople());
			old.setTableName(info.getTableName());
			old.setTime(info.getTime());
			db.save(old);
		} finally {
			unLockWrite();
		}
		changed(old);
		return 0;
	}

	/** A pre-order the cloud sent: added when its cloud id is new, else its details taken over. */
	public int addOrModifyPreOrder(PreOrderInfo info) {
		PreOrderInfo old;
		lockRead();
		try {
			old = findByCloudId(info.getCloudId());
		} finally {
			unLockRead();
		}
		if (old == null) {
			return addOrder(info);
		}
		info.setBillId(old.getBillId());
		return modifyOrder(info);
	}

	/** The guest has come: the pre-order is marked checked in (state 1). */
	public int confirm(String billId) {
		PreOrderInfo info;
		lockWrite();
		try {
			info = find(billId);
			if (info == null) {
				return 10160;
			}
			if (info.isPaid()) {
				return 10162;
			}
			info.setState(1);
			db.save(info);
		} finally {
			unLockWrite();
		}
		changed(info);
		return 0;
	}

	/** Cancels the pre-order: it is removed and told to the tills with state 2. */
	public int del(String billId) {
		PreOrderInfo info;
		lockWrite();
		try {
			info = find(billId);
			if (info == null) {
				return 10160;
			}
			db.remove(info);
			info.setState(2);
		} finally {
			unLockWrite();
		}
		changed(info);
		return 0;
	}

	/** The pre-orders for start to end (both included), skipping start matches, up to size (0: all). */
	public PreOrderInfo[] list(long startTime, long endTime, int start, int size) {
		ArrayList<PreOrderInfo> ret = new ArrayList<PreOrderInfo>(16);
		lockRead();
		try {
			int n = 0;
			for (PreOrderInfo info : db.listAll()) {
				if (info != null && isCheckTime(info, startTime, endTime)) {
					if (n >= start) {
						ret.add(info);
						if (ret.size() == size) {
							break;
						}
					}
					++n;
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new PreOrderInfo[ret.size()]);
	}

	public int count(long startTime, long endTime) {
		lockRead();
		try {
			return db.list(startTime, endTime).length;
		} finally {
			unLockRead();
		}
	}

	/** The pre-orders as text, a table and a name a line; "无预订信息" when there are none. */
	public String listPreOrder() {
		PreOrderInfo[] all;
		lockRead();
		try {
			all = db.listAll();
		} finally {
			unLockRead();
		}
		if (all.length == 0) {
			return "无预订信息";
		}
		StringBuilder sb = new StringBuilder();
		for (PreOrderInfo info : all) {
			if (info != null) {
				sb.append(info.getTableName()).append("  ").append(info.getName()).append("\r\n");
			}
		}
		return sb.toString();
	}
}
