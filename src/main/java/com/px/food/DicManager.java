package com.px.food;

import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of the shop's dictionaries (dic.db): one Dics record holding a list of entries per
 * type, read at start and saved whole after each change. Entries are found by key (their code in
 * the module's calls), by text or by id. The program's version keeps it as unnamed.DictionaryStore.
 */
public class DicManager extends DataManager<Dics> {
	private static final String TAG = "DicManager";

	private Dics dics;

	public DicManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, Dics.READER);
		this.initMap();
	}

	@Override
	public long getId(Dics t) {
		return t == null ? 0 : t.getId();
	}

	@Override
	public int getVersion() {
		return 0;
	}

	/** Takes the stored record, or stores an empty one when there is none. */
	@Override
	protected final void initMap() {
		Dics[] stored = db.listAll();
		if (stored != null && stored.length > 0 && stored[0] != null) {
			dics = stored[0];
		} else {
			dics = new Dics();
			db.add(dics);
		}
	}

	public Dics getDic() {
		return dics;
	}

	/** Replaces the stored record by the first one given (a restore or a cloud download). */
	public void updateDic(Dics[] list) {
		if (list == null || list.length < 1 || list[0] == null) {
			return;
		}
		lockWrite();
		try {
			db.clear();
			dics = list[0];
			db.add(dics);
		} finally {
			unLockWrite();
		}
	}

	public List<Dic> list(int type) {
		ArrayList<Dic> list = dics.getDics(type);
		return list == null ? new ArrayList<Dic>() : new ArrayList<Dic>(list);
	}

	/** A page of one list: up to size entries from start on. */
	public Dic[] list(int type, int start, int size) {
		ArrayList<Dic> list = dics.getDics(type);
		if (list == null || start < 0 || start >= list.size() || size <= 0) {
			return new Dic[0];
		}
		int end = (int) Math.min((long) start + size, list.size());
		return list.subList(start, end).toArray(new Dic[end - start]);
	}

	public Dic find(int type, String key) {
		ArrayList<Dic> list = dics.getDics(type);
		if (list == null || key == null) {
			return null;
		}
		for (Dic item : list) {
			if (key.equals(item.getKey())) {
				return item;
			}
		}
		return null;
	}

	/** The text of the entry with the key, null when there is none. */
	public String getValue(int type, String key) {
		Dic item = find(type, key);
		return item == null ? null : item.getContent();
	}

	/** The key of the first entry showing the text, null when there is none. */
	public String getId(int type, String content) {
		ArrayList<Dic> list = dics.getDics(type);
		if (list == null || content == null) {
			return null;
		}
		for (Dic item : list) {
			if (content.equals(item.getContent())) {
				return item.getKey();
			}
		}
		return null;
	}

	/**
	 * Adds an entry to the list of type: key, text, memo, sort number; id 0 or less takes the next
	 * free id. 10006 for an unknown type, 10106 when the key is taken.
	 */
	public int add(int type, String key, String content, String memo, int sortNo, long id) {
		ArrayList<Dic> list = dics.getDics(type);
		if (list == null) {
			return 10006;
		}
		lockWrite();
		try {
			if (find(type, key) != null) {
				return 10106;
			}
			Dic item = new Dic(key, content, memo, sortNo);
			item.setId(id > 0 ? id : nextId());
			list.add(item);
			db.save(dics);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Changes the entry with key: its new key, text, memo and sort number. 10108 when missing. */
	public int modify(int type, String key, String newKey, String content, String memo, int sortNo) {
		lockWrite();
		try {
			Dic item = find(type, key);
			if (item == null) {
				return 10108;
			}
			if (newKey != null && !newKey.equals(key) && find(type, newKey) != null) {
				return 10106;
			}
			if (newKey != null) {
				item.setKey(newKey);
			}
			item.setContent(content);
			item.setMemo(memo);
			item.setRid(sortNo);
			db.save(dics);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Removes the entry with key from the list of type. */
	public int del(int type, String key) {
		lockWrite();
		try {
			Dic item = find(type, key);
			if (item == null) {
				return 10108;
			}
			dics.getDics(type).remove(item);
			db.save(dics);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Removes the entry with id from the list of type. */
	public int del(int type, long id) {
		ArrayList<Dic> list = dics.getDics(type);
		if (list == null) {
			return 10006;
		}
		lockWrite();
		try {
			for (Dic item : list) {
				if (item.getId() == id) {
					list.remove(item);
					db.save(dics);
					return 0;
				}
			}
		} finally {
			unLockWrite();
		}
		return 10108;
	}

	/** Removes the entry with id, whatever its list. */
	public int del(long id) {
		for (int type = 0; type < Dics.TYPE_COUNT; type++) {
			if (del(type, id) == 0) {
				return 0;
			}
		}
		return 10108;
	}

	/**
	 * Adds an entry, or replaces the one with the same id in whatever list holds it. A new entry
	 * goes to the list whose type its type name gives.
	 */
	public void addOrModify(Dic dic) {
		if (dic == null) {
			return;
		}
		lockWrite();
		try {
			put(dic);
			db.save(dics);
		} finally {
			unLockWrite();
		}
	}

	/** Adds or replaces each entry; clearTypeAndUnit first empties the units (1) and dish categories (3). */
	public void update(Dic[] list, boolean clearTypeAndUnit) {
		if (list == null) {
			return;
		}
		lockWrite();
		try {
			if (clearTypeAndUnit) {
				dics.getDics(1).clear();
				dics.getDics(3).clear();
			}
			for (Dic item : list) {
				if (item != null) {
					put(item);
				}
			}
			db.save(dics);
		} finally {
			unLockWrite();
		}
	}

	/** Takes a food's category (3) and unit (1) into the dictionaries when they are not there yet. */
	public void updateFood(Food food) {
		if (food == null) {
			return;
		}
		lockWrite();
		try {
			if (putValue(3, food.getFoodType()) | putValue(1, food.getUnit())) {
				db.save(dics);
			}
		} finally {
			unLockWrite();
		}
	}

	public void updateFood(List<Food> foods) {
		if (foods == null) {
			return;
		}
		for (Food food : foods) {
			updateFood(food);
		}
	}

	private boolean putValue(int type, String value) {
		if (value == null || value.length() == 0 || find(type, value) != null || getId(type, value) != null) {
			return false;
		}
		Dic item = new Dic(value, value, "", 0);
		item.setId(nextId());
		dics.getDics(type).add(item);
		return true;
	}

	private void put(Dic dic) {
		for (int type = 0; type < Dics.TYPE_COUNT; type++) {
			ArrayList<Dic> list = dics.getDics(type);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == dic.getId()) {
					list.set(i, dic);
					return;
				}
			}
		}
		ArrayList<Dic> list = dics.getDics(NumTool.atoi(dic.getTypeName()));
		if (list != null) {
			if (dic.getId() <= 0) {
				dic.setId(nextId());
			}
			list.add(dic);
		}
	}

	private long nextId() {
		long max = 0;
		for (int type = 0; type < Dics.TYPE_COUNT; type++) {
			for (Dic item : dics.getDics(type)) {
				max = Math.max(max, item.getId());
			}
		}
		return max + 1;
	}
}
