package com.px.module;

import com.chen.module.Module;
import com.px.order.ServerOrder;

import java.util.List;

/**
 * The kitchen display (Cxt) module of the server, as its wrapper in PxModuleManager hands it on:
 * it is told when dishes of an order are added or returned (by dish id and amount, or all of an
 * order), when a dish's state changes (state 3: urged, with the urge type), when the number of
 * guests changes, and when an order is cleared (with the open orders beside it).
 */
public interface CxtModule extends Module {

	void changeFoodAmount(ServerOrder order, boolean add, String foodId, float num);

	void changeFoodAmount(ServerOrder order, int type);

	void changeFoodState(ServerOrder order, int state, String detailId, int type);

	/**
	 * The dishes' lines (detail ids, "combo" and the detail id for a combo) changed state: 1
	 * waiting, 2 called.
	 */
	void changeFoodState(ServerOrder order, String[] detailIds, int state);

	void changePeopleAmount(ServerOrder order, List<ServerOrder> orders);

	void opOrder(ServerOrder order, boolean add, List<ServerOrder> orders);
}
