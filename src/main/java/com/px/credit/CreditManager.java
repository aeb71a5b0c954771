package com.px.credit;

import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.HashMap;
import java.util.List;

/**
 * The credit (on-account) customers of the shop, kept in credit.db (the "credit" table), found by
 * id or phone through maps over the stored list.
 */
public class CreditManager extends DataManager<Credit> {
	private HashMap<String, Credit> idMap, phoneMap;

	public CreditManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, Credit.READER);
		initMap();
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public long getId(Credit credit) {
		return credit == null ? 0 : credit.getPid();
	}

	/** On duplicate ids or phones the credit earliest in the list is kept. */
	@Override
	protected final void initMap() {
		List<Credit> list = db.getDatas();
		HashMap<String, Credit> ids = new HashMap<String, Credit>((list.size() << 1) + 16);
		HashMap<String, Credit> phones = new HashMap<String, Credit>((list.size() << 1) + 16);
		for (int i = list.size() - 1; i >= 0; i--) {
			Credit credit = list.get(i);
			ids.put(credit.getId(), credit);
			phones.put(credit.getPhone(), credit);
		}
		idMap = ids;
		phoneMap = phones;
	}

	public Credit findById(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			return idMap.get(id);
		} finally {
			unLockRead();
		}
	}

	public Credit findByPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			return phoneMap.get(phone);
		} finally {
			unLockRead();
		}
	}
}
