/*
 * Keeps the combo-food table in a DataManager store, plus three in-memory indexes by name, string
 * id and numeric uuid that must stay in step with db's list. Lookups take db's read lock. add,
 * modify, del, updateFood and addOrModify change the list and all three maps under the write lock.
 * Before add and modify, checkComboFood walks every item and its switch items, refreshes their
 * food info from the food module, numbers them, and checks that the item price totals match the
 * combo's prices. Results are int codes, with 0 meaning success.
 */
package com.px.food;

import com.chen.util.IntRef;
import com.chen.util.Log;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.HashMap;
import java.util.List;

public class ComboFoodManager extends DataManager<ComboFood> {
	private static final String TAG = "ComboFoodManager";
	private final PxModuleManager context;
	/**
	 * Each map points at the same ComboFood instances that db holds. initMap rebuilds them all at
	 * once, and the mutators update them entry by entry.
	 */
	private HashMap<String, ComboFood> nameMap;
	private HashMap<String, ComboFood> idMap;
	private HashMap<Long, ComboFood> realIdMap;

	public ComboFoodManager(PxModuleManager context, String dbfile,
			String tableName) {
		this.context = context;
		super.init(context, dbfile, tableName, ComboFood.READER);
		initMap();
	}

	@Override
	protected final void initMap() {
		List<ComboFood> list = db.getDatas();
		nameMap = new HashMap<String, ComboFood>((list.size() << 1) + 64);
		idMap = new HashMap<String, ComboFood>((list.size() << 1) + 64);
		realIdMap = new HashMap<Long, ComboFood>((list.size() << 1) + 64);
		ComboFood comboFood = null;
		ComboFood old = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			comboFood = list.get(i);
			old = this.nameMap.put(comboFood.getName(), comboFood);
			old = this.idMap.put(comboFood.getId(), comboFood);
			if (old != null) {
				Log.e(TAG, "duoble comboFood id '" + old.getId() + "'");
			}
			old = this.realIdMap.put(comboFood.getUuid(), comboFood);
			if (old != null) {
				Log.e(TAG, "duoble comboFood id '" + old.getId() + "'");
			}
		}
	}

	/**
	 * A null or empty name returns null without taking the lock.
	 */
	public ComboFood findByName(String name) {
		if (name == null || name.length() <= 0) {
			return null;
		}
		db.lockRead();
		try {
			return nameMap.get(name);
		} finally {
			db.unLockRead();
		}
	}

	public ComboFood findById(String id) {
		if (id == null || id.length() <= 0) {
			return null;
		}
		db.lockRead();
		try {
			return idMap.get(id);
		} finally {
			db.unLockRead();
		}
	}

	@Override
	public long getId(ComboFood comboFood) {
		return comboFood == null ? -1 : comboFood.getUuid();
	}

	/**
	 * Uses realIdMap, unlike findByUuid, which scans the list.
	 */
	public ComboFood findByRealId(long realId) {
		db.lockRead();
		try {
			return realIdMap.get(realId);
		} finally {
			db.unLockRead();
		}
	}

	@Override
	public int getVersion() {
		return 72;
	}

	@Override
	public ComboFood findByIdNoLock(String id) {
		return idMap.get(id);
	}

	/**
	 * Linear backward scan of db's list, so the match with the highest list index is returned.
	 */
	public ComboFood findByUuid(long uuid) {
		db.lockRead();
		try {
			List<ComboFood> mdatas = db.getDatas();
			for (int i = mdatas.size() - 1; i >= 0; i--) {
				if (mdatas.get(i).getUuid() == uuid) {
					return mdatas.get(i);
				}
			}
			return null;
		} finally {
			db.unLockRead();
		}
	}

	/**
	 * Name (10084) and id (10085) are checked first with read-locked lookups, then the combo is
	 * validated, then both are checked again under the write lock because another writer may have
	 * added between the locks. A null or empty name or id passes both checks. The uuid always
	 * comes from db.nextId, replacing any uuid the caller set.
	 */
	public int add(ComboFood comboFood) {
		ComboFood old = findByName(comboFood.getName());
		if (old != null) {
			return 10084;
		}
		if (findById(comboFood.getId()) != null) {
			return 10085;
		}
		int err = checkComboFood(comboFood);
		if (err != 0) {
			return err;
		}
		db.lockWrite();
		try {
			String name = comboFood.getName();
			if (name != null && name.length() > 0 && nameMap.get(name) != null) {
				return 10084;
			}
			String id = comboFood.getId();
			if (id != null && id.length() > 0 && idMap.get(id) != null) {
				return 10085;
			}
			comboFood.setUuid(db.nextId());
			db.add(comboFood);
			nameMap.put(comboFood.getName(), comboFood);
			idMap.put(comboFood.getId(), comboFood);
			realIdMap.put(comboFood.getUuid(), comboFood);
		} finally {
			db.unLockWrite();
		}
		return 0;
	}

	/**
	 * Replaces the whole table. A null list leaves it empty and skips initCurrentId; initMap then
	 * rebuilds the maps while the write lock is still held.
	 */
	public void updateFood(List<ComboFood> foods) {
		db.lockWrite();
		try {
			db.clear();
			if (foods != null) {
				db.add(foods.toArray(new ComboFood[foods.size()]));
				db.initCurrentId();
			}
			initMap();
		} finally {
			db.unLockWrite();
		}
	}

	/**
	 * Returns 10087 when not found. The lookup and the removal take the lock separately.
	 */
	public int del(String id) {
		ComboFood f = findById(id);
		if (f == null) {
			return 10087;
		}
		removeComboFood(f);
		return 0;
	}

	private void removeComboFood(ComboFood f) {
		db.lockWrite();
		try {
			db.remove(f);
			idMap.remove(f.getId());
			nameMap.remove(f.getName());
			realIdMap.remove(f.getUuid());
		} finally {
			db.unLockWrite();
		}
	}

	public int del(long uuid) {
		ComboFood f = findByUuid(uuid);
		if (f == null) {
			return 10087;
		}
		removeComboFood(f);
		return 0;
	}

	/**
	 * The stored object keeps its identity and uuid: the new data is copied into it, saved, and
	 * re-indexed under the possibly new name and id. Duplicate checks run only when the id or name
	 * changes. checkComboFood rewrites newComboFood's items before the copy.
	 */
	public int modify(String oldId, final ComboFood newComboFood) {
		ComboFood old = findById(oldId);
		if (old == null) {
			return 10087;
		}
		int err = checkComboFood(newComboFood);
		if (err != 0) {
			return err;
		}
		String id = newComboFood.getId();
		String name = newComboFood.getName();
		// oldId cannot be null here, because findById returned null for it and 10087 would already
		// have been returned.
		if (!oldId.equals(id)) {
			ComboFood mfood = findById(id);
			if (mfood != null) {
				return 10085;
			}
		}
		if (!old.getName().equals(name)) {
			ComboFood mfood = findByName(name);
			if (mfood != null) {
				return 10084;
			}
		}
		db.lockWrite();
		try {
			nameMap.remove(old.getName());
			idMap.remove(oldId);
			realIdMap.remove(old.getUuid());
			newComboFood.setUuid(old.getUuid());
			old.copyData(newComboFood);
			db.save(old);
			nameMap.put(name, old);
			idMap.put(id, old);
			realIdMap.put(old.getUuid(), old);
		} finally {
			db.unLockWrite();
		}
		return 0;
	}

	/**
	 * Sums price×num and vipPrice×num over top-level items only, integer-divides each sum by 100,
	 * and compares it with the combo's price and VIP price. Switch items are checked but not
	 * summed. Example: 1250×2 + 300×1 = 2800, and 2800/100 = 28; 2850 also gives 28, since the
	 * remainder is dropped. A null items array gives totals of 0. Returns 10166 on a mismatch, or
	 * the first item error.
	 */
	private int checkComboFood(ComboFood combo) {
		ComboFoodItem[] items = combo.getItems();
		int price = 0;
		int vipPrice = 0;
		// One counter starting at 1 is shared across the recursion, so ids run depth-first over
		// the whole combo: A(switches A1, A2), B gives A=1, A1=2, A2=3, B=4.
		IntRef itemid = new IntRef(1);
		int err;
		if (items != null) {
			for (int j = 0; j < items.length; j++) {
				ComboFoodItem item = items[j];
				if ((err = checkComboFoodItem(item, itemid)) != 0) {
					return err;
				}
				price += item.getPrice() * item.getNum();
				vipPrice += item.getVipPrice() * item.getNum();
			}
		}

		return (price / 100 == combo.getPrice()
				&& vipPrice / 100 == combo.getVipPrice()) ? 0
				: 10166;
	}

	/**
	 * Returns 10166 for a null item and 10087 for an unknown food. Otherwise it overwrites the
	 * item's food info from the food module and commodity, assigns the next id, and recurses into
	 * the switch items. Items processed before a failure stay rewritten.
	 */
	private int checkComboFoodItem(ComboFoodItem item, IntRef itemid) {
		if (item == null) {
			return 10166;
		}

		Food food = context.getFoodModule().findFoodById(
				item.getFoodInfo().getId());
		if (food == null) {
			return 10087;
		}
		
		context.getFoodModule().copyFoodInfo(item.getFoodInfo(), food);
		item.setItemid(itemid.value++);
		item.getFoodInfo().copyData(food.getCommodity());
		

		int err;
		ComboFoodItem[] switchs = item.getSwitchs();
		if (switchs != null) {
			for (int i = 0; i < switchs.length; i++) {
				if ((err = checkComboFoodItem(switchs[i], itemid)) != 0) {
					return err;
				}
			}
		}
		return 0;
	}

	/**
	 * Removes any entry with the same uuid, ignoring a 10087 result, and then stores the given
	 * object as it is, with no validation, no duplicate check and no new uuid. The removal and the
	 * add take the lock separately.
	 */
	public void addOrModify(ComboFood comboFood) {
		del(comboFood.getUuid());
		db.lockWrite();
		try {
			db.add(comboFood);
			idMap.put(comboFood.getId(), comboFood);
			nameMap.put(comboFood.getName(), comboFood);
			realIdMap.put(comboFood.getUuid(), comboFood);
		} finally {
			db.unLockWrite();
		}
	}
}
