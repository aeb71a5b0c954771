package com.px.module;

import com.chen.util.Saveable;
import unnamed.StringList;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

/**
 * Declares an event hub contract: StateChangeListener instances register and unregister, and
 * producers report changes to data, tables, sold-out state, members, credit, orders and cloud
 * network status through one method per kind of change.
 */
public interface EventModule extends com.chen.module.Module {
	void addListener(StateChangeListener listener);

	boolean checkListener(String name);

	void removeListener(StateChangeListener listener);

	/**
	 * Four dataChanged overloads differ by an optional DevUser and an optional int typeId before
	 * the Saveable.
	 */
	void dataChanged(DevUser bean, int type, int typeId, Saveable<?> data);

	void dataChanged(int type, Saveable<?> data);

	void cloudNetChanged(CloudNetInfo netState);

	void dataChanged(int type, int typeId, Saveable<?> data);

	void printStateChanged(PrintState stateInfo);

	void tableChanged(int type, Table table);

	void foodSoldOutChanged(SoldOutInfo soldOutInfo);

	void foodAdditionSoldOutChanged(SoldOutInfo soldOutInfo);

	void vipChanged(Vip vip);

	void shoutDataChaned(int type,
			com.px.shout.ShoutMessage shoutMessage);

	void creditChanged(Credit credit);

	void webOrderChanged(WebOrderInfo wo);

	void outOrderChanged(ServerOrder outOrder);

	/**
	 * Two separate counts are exposed: getListenerSize and getTotalListenerSize.
	 */
	int getListenerSize();
	int getTotalListenerSize();

	void preOrderChanged(PreOrderInfo info);

	void joinTableChanged(int i, JoinTableInfo joinTable);

	void dataChanged(DevUser user, int type, Saveable<?> data);

	void foodActivityChanged(int type);

	void joinTableDataChanged(int type, ServerOrder order);

	/**
	 * This overload returns a String. The one taking a StringList fills the given list and
	 * returns nothing.
	 */
	String getEventChangeCount();

    void getEventChangeCount(StringList subList);
}
