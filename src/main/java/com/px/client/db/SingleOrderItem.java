package com.px.client.db;

/**
 * A line of the order being taken: its name as shown and as the food is called, its quantity
 * (scaled by 100) and its amount (in cents, as getMoney and getMoneyLong give it).
 */
public interface SingleOrderItem {

	public String getName();

	public String getRealName();

	public int getNum();

	public long getMoney();

	public long getMoneyLong();
}
