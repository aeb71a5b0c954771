package com.px.food;

import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shop's food activities (foodActivity.db), and for each food the special prices the
 * activities give it, rebuilt after every change. Names are unique (10205); an unknown id gives
 * 10206. The program's version keeps it as unnamed.MenuSetRepository.
 */
public class FoodActivityManager extends DataManager<FoodActivity> {
	private static final String TAG = "FoodActivityManager";

	/** A special price with the activity that gives it. */
	private static final class ActivityPrice {
		final FoodActivity activity;
		final FoodActivityDetail detail;

		ActivityPrice(FoodActivity activity, FoodActivityDetail detail) {
			this.activity = activity;
			this.detail = detail;
		}
	}

	/** For each food id, its special prices with the activity that gives each. */
	private final HashMap<String, ArrayList<ActivityPrice>> foodIndex = new HashMap<String, ArrayList<ActivityPrice>>(64);

	public FoodActivityManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, FoodActivity.READER);
		initMap();
	}

	@Override
	public long getId(FoodActivity activity) {
		return activity.getId();
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/** Takes no lock itself; the changes below call it under the write lock. */
	@Override
	protected final void initMap() {
		foodIndex.clear();
		for (FoodActivity activity : db.getDatas()) {
			FoodActivityDetail[] details = activity.getDetails();
			if (details == null) {
				continue;
			}
			for (FoodActivityDetail detail : details) {
				if (detail != null) {
					ArrayList<ActivityPrice> list = foodIndex.get(detail.getFoodId());
					if (list == null) {
						list = new ArrayList<ActivityPrice>();
						foodIndex.put(detail.getFoodId(), list);
					}
					list.add(new ActivityPrice(activity, detail));
				}
			}
		}
	}

	/** Newest first, so with repeated ids the last added is found. */
	public FoodActivity findById(long id) {
		lockRead();
		try {
			List<FoodActivity> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; --i) {
				if (list.get(i).getId() == id) {
					return list.get(i);
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	public FoodActivity findByName(String name) {
		lockRead();
		try {
			List<FoodActivity> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; --i) {
				if (name.equals(list.get(i).getName())) {
					return list.get(i);
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	/** Adds an activity under a new id: 10205 when the name is taken. */
	public int add(FoodActivity activity) {
		lockWrite();
		try {
			if (findByName(activity.getName()) != null) {
				return 10205;
			}
			activity.setId(db.nextId());
			db.add(activity);
			initMap();
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Changes the stored activity in place: 10206 when unknown, 10205 when the new name is another's. */
	public int modify(FoodActivity activity) {
		FoodActivity old = findById(activity.getId());
		if (old == null) {
			return 10206;
		}
		if (!old.getName().equals(activity.getName()) && findByName(activity.getName()) != null) {
			return 10205;
		}
		lockWrite();
		try {
			old.copyData(activity);
			db.save(old);
			initMap();
		} finally {
			unLockWrite();
		}
		return 0;
	}

	public int del(long id) {
		FoodActivity activity = findById(id);
		if (activity == null) {
			return 10206;
		}
		lockWrite();
		try {
			db.remove(activity);
			initMap();
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Replaces all activities by those given (from the cloud). */
	public void updateFoodActivity(FoodActivity[] activities) {
		lockWrite();
		try {
			db.clear();
			if (activities != null) {
				db.add(activities);
			}
			initMap();
		} finally {
			unLockWrite();
		}
	}

	/**
	 * The first special price of the food that holds at the time, within its activity's window;
	 * special asks for the combos' prices (their special flag), else the dishes'.
	 */
	public FoodActivityDetail getFoodActivityDetail(long time, String foodId, boolean special) {
		lockRead();
		try {
			ArrayList<ActivityPrice> list = foodIndex.get(foodId);
			if (list != null) {
				for (ActivityPrice item : list) {
					if (item.detail.hasSpecialFlag() == special && item.activity.isActiveAt(time) && item.detail.isAvailableAt(time)) {
						return item.detail;
					}
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	/** How long until a special price may change: the soonest of all activities, at most 2 minutes. */
	public long getMinRemainingTime(long time) {
		lockRead();
		try {
			long min = 120000L;
			for (FoodActivity activity : db.getDatas()) {
				min = Math.min(min, activity.getRemainingTime(time));
			}
			return min;
		} finally {
			unLockRead();
		}
	}
}
