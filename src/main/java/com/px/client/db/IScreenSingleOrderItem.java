/*
 * Read view of one order line shown on screen: names, id, count, money as text, gift and real-item
 * flags, and methods; only the id can be changed.
 */
package com.px.client.db;

public interface IScreenSingleOrderItem {

	public String getRealName();

	public String getName();

	public String getId();

	public int getNum();

	public String getMoney();

	public boolean isGift();

	public String getMethod();

	public String getSelectedMethods();

	public boolean isRealItem();

	public void setId(String id);

}
