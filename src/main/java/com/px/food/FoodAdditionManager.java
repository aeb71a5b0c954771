/*
 * Keeps the food addition records stored by the DataManager base, with a name index and an
 * id-ordered list rebuilt by initMap whenever the stored data changes. updateFood replaces the
 * whole table with the additions carried by downloaded foods, keeping existing sold-out state by
 * name. The two sold-out methods change records in place, then queue a cloud upload, fire an event
 * and save each changed record.
 */
package com.px.food;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜品加料数据管理
 *
 */
public class FoodAdditionManager extends DataManager<FoodAddition> implements CodeGeter {
	private static final String TAG = "FoodAdditionManager";

	/** 按加料名称索引的加料 */
	private volatile HashMap<String, FoodAddition> nameMap;
	/**
	 * Id-ordered snapshot built by sortFoods; listAll returns copies of it.
	 */
	private List<FoodAddition> sortedFoodAdditions;

	private final PxModuleManager context;

	/**
	 * super.init must come first, since initMap reads from the db it sets up.
	 */
	public FoodAdditionManager(PxModuleManager context, String dbfile,
			String tableName) {
		super.init(context, dbfile, tableName, FoodAddition.READER);
		this.context = context;
		initMap();
	}

	@Override
	protected final void initMap() {
		List<FoodAddition> list = db.getDatas();
		// Capacity is twice the row count plus 64, so 10 rows give 84.
		HashMap<String, FoodAddition> map = new HashMap<String, FoodAddition>(
				(list.size() << 1) + 64);
		// Walking from the end means, for a repeated name, the entry nearest the start of the list
		// is put last and stays in the map.
		for (int i = list.size() - 1; i >= 0; i--) {
			FoodAddition foodAddition = list.get(i);

			FoodAddition old = map.put(foodAddition.getAdditionName(),
					foodAddition);
			if (old != null)
				Log.e(TAG, "duoble foodAddition name '%s' %s %s",
						old.getAdditionName(), old.getId(), foodAddition.getId());
		}
		// A new map is built and then swapped in whole, so readers of the volatile field never see
		// a half-filled index.
		nameMap = map;

		// With an empty list sortedFoodAdditions is reset.
		if (!list.isEmpty())
			sortFoods();
		else
			sortedFoodAdditions = null;

	}

	/**
	 * Sorts a copy of the stored rows, so the db's own list order is left as it is.
	 */
	private void sortFoods() {
		List<FoodAddition> list = db.getDatas();
		FoodAddition[] foodAdditions = list.toArray(new FoodAddition[list
				.size()]);

		Arrays.sort(foodAdditions, new Comparator<FoodAddition>() {

			@Override
			public int compare(FoodAddition o1, FoodAddition o2) {

				// Compares ids numerically: id 9 sorts before id 10.
				return Long.compare(o1.getId(), o2.getId());
			}
		});
		sortedFoodAdditions = Arrays.asList(foodAdditions);
	}

	@Override
	public void endDBclear() {
		initMap();
	}

	@Override
	public FoodAddition[] listAll() {
		// Returns a fresh array each call, or null when there are no rows.
		return sortedFoodAdditions == null || sortedFoodAdditions.isEmpty() ? null
				: sortedFoodAdditions.toArray(new FoodAddition[sortedFoodAdditions
						.size()]);
	}

	/**
	 * Returns 0 on success, 10283 when no addition has that name, and 10008 when marking sold out
	 * with a negative count.
	 */
	public int soldOutFoodAddition(Session session, String foodName,
			boolean soldOut, int num) {
		FoodAddition foodAddition = findByName(foodName);
		if (foodAddition == null)
			return 10283;

		// The operation is logged before num is checked, so a call rejected with 10008 is still
		// logged.
		context.getOpModule().logOp(session, 82,
				"加料估清", Long.toString(foodAddition.getId()),
				foodAddition.getAdditionName());

		if (soldOut) {
			if (num < 0)
				return 10008;
			foodAddition.setSoldOutState(true);
			foodAddition.setSoldOutCount(num);
			foodAddition.setSoldOutRemain(num);
			foodAddition.setSoldOutName(session.getUser().getDisplayName());
			foodAddition.setSoldOutTime(TimeTool.currentTimeMillis());
		} else {
			foodAddition.setSoldOutState(false);
			foodAddition.setSoldOutName("");
		}
		context.getCloudUploadModule()
				.addUploadData(8,
						foodAddition.getCloudFoodAdditonSoldOutInfo());
		context.getEventModule().foodAdditionSoldOutChanged(
				foodAddition.getSoldOutInfo());
		db.save(foodAddition);
		return 0;
	}

	/**
	 * Null or empty names return null without taking the read lock.
	 */
	public FoodAddition findByName(String name) {
		FoodAddition ans = null;
		if (StringTool.isNotEmpty(name)) {
			db.lockRead();
			try {
				ans = nameMap.get(name);
			} finally {
				db.unLockRead();
			}
		}
		return ans;
	}

	@Override
	public int getVersion() {
		return 80;
	}

	@Override
	public String getFoodCode(String id) {
		return id;
	}

	@Override
	public long getId(FoodAddition t) {
		// A null record maps to id 0.
		return t == null ? 0L : t.getId();
	}

	/**
	 * 检查加料信息数据并更新，与菜品数据信息保持同步
	 * 
	 * @param listFood
	 *            下载完成菜品数据列表
	 */
	public void updateFood(ArrayList<Food> listFood) {
		// Under the write lock this gathers every addition from every non-null food; a null or
		// empty listFood leaves the list empty, so the table ends up cleared.
		db.lockWrite();
		ArrayList<FoodAddition> foodAdditions = new ArrayList<FoodAddition>();
		try {
			if (listFood != null) {
				int size = listFood.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Food food = listFood.get(i);
						if (food != null) {
							FoodAddition[] mFoodAdditions = food
									.getAllFoodAddition();
							if (mFoodAdditions != null
									&& mFoodAdditions.length > 0) {
								List<FoodAddition> mlist = ArrayTool
										.toList(mFoodAdditions);
								foodAdditions.addAll(mlist);
							}
						}
					}

					if (foodAdditions.size() > 0) {
						FoodAddition[] mFoodAdditions = foodAdditions
								.toArray(new FoodAddition[foodAdditions.size()]);
						// 按ID排序
						Arrays.sort(mFoodAdditions,
								new Comparator<FoodAddition>() {
									@Override
									public int compare(FoodAddition o1,
											FoodAddition o2) {
										return (int) (o1.getId() - o2.getId());
									}
								});
						// put keeps a key's first insertion position but replaces its value, so
						// for ids 3 and 5 both named "egg" the record with id 5 is kept at the
						// position id 3 had.
						LinkedHashMap<String, FoodAddition> hashMap = new LinkedHashMap<String, FoodAddition>(
								mFoodAdditions.length);
						for (FoodAddition mFoodAddition : mFoodAdditions) {
							if (mFoodAddition != null) {
								// put 相同则覆盖
								hashMap.put(mFoodAddition.getAdditionName(),
										mFoodAddition);
							}
						}
						foodAdditions.clear();
						if (!hashMap.isEmpty()) {
							for (Map.Entry<String, FoodAddition> entrySet : hashMap
									.entrySet()) {
								foodAdditions.add(entrySet.getValue());
							}
						}
						if (foodAdditions.size() > 0) {
							// 遍历foodAdditions，用已存在的加料状态更新到新数据中
							for (FoodAddition mfoodAddition : foodAdditions) {
								// nameMap still indexes the old table here, so matching names
								// carry their sold-out fields into the new records.
								FoodAddition mFoodAddition = nameMap
										.get(mfoodAddition.getAdditionName());
								if (mFoodAddition != null) {
									mfoodAddition.setSoldOutCount(mFoodAddition
											.getSoldOutCount());
									mfoodAddition
											.setSoldOutRemain(mFoodAddition
													.getSoldOutRemain());
									mfoodAddition
											.setSoldOutState(mFoodAddition
													.isSoldOutState());
									mfoodAddition.setSoldOutTime(mFoodAddition
											.getSoldOutTime());
									mfoodAddition.setSoldOutName(mFoodAddition
											.getSoldOutName());
								}
							}
						}
					}
				}
			}
		} finally {
			db.unLockWrite();
		}

		// The old rows are dropped only after the sold-out fields have been copied from them.
		db.clear();
		db.lockWrite();
		try {
			db.add(foodAdditions.toArray(new FoodAddition[foodAdditions.size()]));
			db.initCurrentId();
		} finally {
			db.unLockWrite();
		}
		// Rebuilds the name index and sorted list from the newly added rows.
		initMap();
	}

	/** 把所有加料的估清状态都取消 */
	public void clearFoodAdditionSoldOut() {
		boolean needSave = false;
		db.lockWrite();
		String action = "取消全部加料估清";
		// All saves in the loop belong to one named transaction.
		this.context.getDbManager().beginTransaction(action);
		try {
			final List<FoodAddition> foodAdditions = db.getDatas();
			final int size = foodAdditions.size();
			for (int i = 0; i < size; i++) {
				FoodAddition foodAddition = foodAdditions.get(i);
				if (foodAddition != null) {
					// Only records now marked sold out are changed, uploaded and announced.
					if (foodAddition.isSoldOutState()) {
						foodAddition.setSoldOutState(false);
						foodAddition.setSoldOutName("");
						this.context
								.getCloudUploadModule()
								.addUploadData(
										8,
										foodAddition
												.getCloudFoodAdditonSoldOutInfo());
						this.context.getEventModule()
								.foodAdditionSoldOutChanged(
										foodAddition.getSoldOutInfo());
						db.save(foodAddition);
						needSave = true;
					}
				}
			}
		} finally {
			// The transaction is committed after the lock is released, and commits even when the
			// loop throws.
			db.unLockWrite();
			this.context.getDbManager().commitTransaction(action);
		}
	}

}
