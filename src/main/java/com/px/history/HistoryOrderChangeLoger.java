/*
 * Logs every add, remove and change notification from an order manager at debug level, under the
 * tag given to the constructor, with each order written in encoded form.
 */
package com.px.history;

import com.chen.util.Log;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;

public class HistoryOrderChangeLoger implements OrderChangeListener
{
	private final String TAG;
	
	public HistoryOrderChangeLoger(String TAG)
	{
		this.TAG = TAG;
	}
	
	/**
	 * A null order prints as the text "null", so a change event can show "null" for a missing old
	 * or new order; any other order is encoded by toBase64WithVersion(80).
	 */
	private String toString(ServerOrder order)
	{
		return order == null ? "null" : order.toBase64WithVersion(80);
	}
	
	@Override
	public void onAddOrder(String memo, ServerOrder order)
	{
		Log.d(TAG, "onAddOrder %s %s", memo, toString(order));
	}

	@Override
	public void onRemoveOrder(String memo, ServerOrder order)
	{
		Log.d(TAG, "onRemoveOrder %s %s", memo, toString(order));
	}

	@Override
	public void onOrderChange(String memo, ServerOrder oldOrder, ServerOrder newOrder)
	{
		Log.d(TAG, "onOrderChange %s %s %s", memo, toString(oldOrder), toString(newOrder));
	}
	
}
