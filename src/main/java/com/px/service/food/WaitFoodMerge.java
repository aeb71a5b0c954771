package com.px.service.food;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 等叫 / 叫起 of the order lines of a merged line, given by their detail ids ("combo" followed by
 * the detail id for a combo, whose foods are all taken): wait marks each food to wait, otherwise a
 * waiting food is released. The result is 0 once a line is found, else 10087.
 */
public class WaitFoodMerge extends ServerOrderTravoler {
	private final Set<String> detailIds;
	private final boolean wait;
	private int ret = 10087;

	public WaitFoodMerge(String[] detailIds, ServerOrder order, boolean wait, Session session,
			PxModuleManager context) {
		super(order);
		this.detailIds = new HashSet<String>(Arrays.asList(detailIds));
		this.wait = wait;
	}

	/**
	 * The caller logs the operation; every order is visited.
	 */
	@Override
	public boolean startOrder() {
		return true;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (detailIds.contains(food.getDetailId())) {
			ret = 0;
			waitFood(food);
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		return detailIds.contains("combo" + comboOrder.getDetailId());
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food) {
		ret = 0;
		waitFood(food);
	}

	private void waitFood(SingleOrder food) {
		if (wait) {
			food.waitFood();
		} else if (food.isWait()) {
			food.cancelWait();
		}
	}

	@Override
	public int getRet() {
		return ret;
	}
}
