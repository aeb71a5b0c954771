package com.px.listener;

import com.px.Session;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

/**
 * Told by the order service of what happened to an order: foods ordered (also on a joined table),
 * a food finished, the order billed. The order service module dispatches each event to the
 * listeners added to it, in the order they were added.
 */
public interface OrderServiceListener {

	void onOrderFood(Session session, ServerOrder order, SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,
			SingleOrder[] gifts, boolean isKitchenPrint);

	void onJoinOrderFood(Session session, ServerOrder order, SingleOrder[] addSingleFoods, ComboOrder[] addComboFoods,
			SingleOrder[] gifts, boolean isKitchenPrint, int joinTableId);

	void onFinishFood(Session session, ServerOrder order, SingleOrder finishedSingleOrder, ComboOrder finishedComboOrder);

	void onBill(Session session, ServerOrder order);
}
