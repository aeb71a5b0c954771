package com.px.service.food;

import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FinishFoodInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.order.OrderDetailProcess;
import unnamed.User;

/**
 * 划菜 of one order line picked by its detail id: finished adds num to the line's finished
 * quantity (never past its quantity), otherwise num is taken back (never below 0); a move outside
 * the line gives 10116 and changes nothing. A combo moves its foods by their share, each told to
 * the order service's listener with the combo. unnamed.EdgeScroller is the same in the program's
 * version.
 */
public class FinishFood extends OrderDetailProcess {
	private final PxModuleManager context;
	private final Session session;
	private final boolean finished;
	private final float num;

	public FinishFood(PxModuleManager context, Session session, boolean finished, float num) {
		this.context = context;
		this.session = session;
		this.finished = finished;
		this.num = num;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder order, SingleOrder singleOrder) {
		return onFindSingleOrder(order, singleOrder);
	}

	@Override
	protected int onFindSingleOrder(ServerOrder order, SingleOrder singleOrder) {
		if (isBeyondEdge(singleOrder, num)) {
			return 10116;
		}
		move(order, singleOrder, num, null, false);
		return 0;
	}

	@Override
	protected int onFindComboOrder(ServerOrder order, ComboOrder comboOrder) {
		if (isBeyondEdge(comboOrder, num)) {
			return 10116;
		}
		// Each food moves its quantity times the combo's share: 1 of a combo of 2 moves 2 of a food
		// of 4. All are checked before anything changes.
		float pack = num / comboOrder.getNum();
		SingleOrder[] details = comboOrder.getDetails();
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				if (details[i] != null && isBeyondEdge(details[i], details[i].getNum() * pack)) {
					return 10116;
				}
			}
		}
		move(order, comboOrder, num, null, true);
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				if (details[i] != null) {
					move(order, details[i], details[i].getNum() * pack, comboOrder, false);
				}
			}
		}
		return 0;
	}

	/**
	 * The 0.001 tolerance absorbs float rounding.
	 */
	private boolean isBeyondEdge(SingleOrder food, float distance) {
		return finished ? food.getNum() - food.getFinishNum() - distance < -0.001f
				: food.getFinishNum() - distance < -0.001f;
	}

	private void move(ServerOrder order, SingleOrder food, float distance, ComboOrder combo, boolean comboOnly) {
		if (finished) {
			food.setFinishNum(food.getFinishNum() + distance);
			User user = session.getUser();
			food.setFinishiInfo(new FinishFoodInfo(user.getNumberId(), user.getDisplayName(),
					TimeTool.currentTimeMillis()));
		} else {
			food.setFinishNum(food.getFinishNum() - distance);
			if (food.getFinishNum() < 0.001f) {
				food.setFinishiInfo(null);
			}
		}
		if (!comboOnly) {
			context.getOrderServiceModule().getOrderServiceListener().onFinishFood(session, order, food, combo);
		}
	}
}
