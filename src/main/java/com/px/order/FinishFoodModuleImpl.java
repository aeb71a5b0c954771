package com.px.order;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.listener.OrderServiceListener;
import com.px.module.FinishFoodModule;
import com.px.module.PxModuleManager;

/**
 * Finish food module: the quick finish ids. Each ordered food gets an id, under which its
 * package keeps the foods still waiting to be finished and the last one finished; the quick finish
 * handlers take the package by the id. It listens to the order service for the foods ordered and
 * finished, and refills the packages from the open orders at start. Slot 0 is never given; a slot
 * is free again once its waiting foods' order is settled and cleared. As the program's
 * FinishFoodModule and its PrintTimeoutChecker's slots.
 */
public class FinishFoodModuleImpl implements FinishFoodModule, OrderServiceListener {
	private static final String TAG = "FinishFoodModuleImpl";
	private static final int ADD_SIZE = 1000;
	private PxModuleManager context;
	private FinishFoodItemPackage[] slots = new FinishFoodItemPackage[ADD_SIZE];
	private int findIndex = 1;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		return 0;
	}

	/**
	 * The foods of the open orders go back under their ids, then the module listens to the order
	 * service.
	 */
	@Override
	public void onAllModuleAdded() {
		try {
			ServerOrder[] orders = context.getOrderModule().listOrder();
			if (orders != null) {
				for (ServerOrder order : orders) {
					if (order != null) {
						addFoods(order, order.getFoods(), null, true);
						ComboOrder[] combos = order.getComboFoods();
						for (int i = 0; combos != null && i < combos.length; i++) {
							if (combos[i] != null) {
								addFoods(order, combos[i].getDetails(), combos[i], true);
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			Log.e(TAG, th);
		}
		context.getOrderServiceModule().addOrderServiceListener(this);
	}

	@Override
	public void destroy(ModuleManager mm) {
		context.getOrderServiceModule().removeOrderServiceListener(this);
	}

	@Override
	public String getType() {
		return "FinishFood";
	}

	@Override
	public String getName() {
		return "划菜";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public synchronized FinishFoodItemPackage findFinishFoodItem(int quickFinishId) {
		return quickFinishId <= 0 || quickFinishId >= slots.length ? null : slots[quickFinishId];
	}

	/**
	 * The first free slot from the last one given on, then from 1; the slots grow when all are
	 * taken.
	 */
	@Override
	public synchronized int genQuickFinishId() {
		int size = slots.length;
		for (int i = findIndex; i < size; i++) {
			if (isFree(i)) {
				findIndex = i + 1 < size ? i + 1 : 1;
				return i;
			}
		}
		for (int i = 1; i < size; i++) {
			if (isFree(i)) {
				findIndex = i + 1;
				return i;
			}
		}
		grow(size + ADD_SIZE);
		findIndex = size + 1;
		return size;
	}

	/**
	 * Free when empty or when the order of its waiting foods is settled and cleared; a freed slot
	 * is emptied.
	 */
	private boolean isFree(int id) {
		FinishFoodItemPackage pkg = slots[id];
		if (pkg == null) {
			return true;
		}
		FinishFoodItem wait = pkg.getWaitFinish();
		ServerOrder order = wait == null ? null : wait.getServerOrder();
		if (order != null && (order.getFinishTime() == 0 || order.getClearTime() == 0)) {
			return false;
		}
		slots[id] = null;
		return true;
	}

	private void grow(int size) {
		FinishFoodItemPackage[] bigger = new FinishFoodItemPackage[size];
		System.arraycopy(slots, 0, bigger, 0, slots.length);
		slots = bigger;
	}

	/**
	 * Puts the foods under their ids (a food without one gets a new id); those finished or
	 * returned as the last finished, the others at the end of the waiting chain.
	 */
	private synchronized void addFoods(ServerOrder order, SingleOrder[] foods, ComboOrder combo, boolean keepIds) {
		if (foods == null) {
			return;
		}
		long now = TimeTool.currentTimeMillis();
		for (SingleOrder food : foods) {
			if (food == null) {
				continue;
			}
			int id = food.getQuickFinishId();
			if (id <= 0) {
				if (keepIds) {
					continue;
				}
				id = genQuickFinishId();
				food.setQuickFinishId(id);
			}
			if (id >= slots.length) {
				grow((id / ADD_SIZE + 1) * ADD_SIZE);
			}
			FinishFoodItemPackage pkg = slots[id];
			if (pkg == null) {
				slots[id] = pkg = new FinishFoodItemPackage();
			}
			FinishFoodItem item = new FinishFoodItem(order, food, combo);
			pkg.addItem(item, item.isFinish(), now);
		}
	}

	private void addOrderFoods(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos) {
		addFoods(order, foods, null, false);
		for (int i = 0; combos != null && i < combos.length; i++) {
			if (combos[i] != null) {
				addFoods(order, combos[i].getDetails(), combos[i], false);
			}
		}
	}

	@Override
	public void onOrderFood(Session session, ServerOrder order, SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,
			SingleOrder[] gifts, boolean isKitchenPrint) {
		addOrderFoods(order, addSingleFoods, addComboFoods);
	}

	@Override
	public void onJoinOrderFood(Session session, ServerOrder order, SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,
			SingleOrder[] gifts, boolean isKitchenPrint, int joinTableId) {
		addOrderFoods(order, addSingleFoods, addComboFoods);
	}

	/**
	 * A food finished whole leaves the waiting chain of its id and becomes the last finished.
	 */
	@Override
	public synchronized void onFinishFood(Session session, ServerOrder order, SingleOrder finishedSingleOrder,
			ComboOrder finishedComboOrder) {
		if (finishedSingleOrder == null || !finishedSingleOrder.isFinished()) {
			return;
		}
		FinishFoodItemPackage pkg = findFinishFoodItem(finishedSingleOrder.getQuickFinishId());
		for (FinishFoodItem item = pkg == null ? null : pkg.getWaitFinish(); item != null; item = item.getNext()) {
			if (item.getSingleOrder() == finishedSingleOrder) {
				pkg.removeWait(item);
				pkg.addItem(item, true, 0);
				return;
			}
		}
	}

	/**
	 * Nothing to do: the settled order's slots are freed once it is cleared.
	 */
	@Override
	public void onBill(Session session, ServerOrder order) {
	}
}
