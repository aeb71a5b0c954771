package com.px.client;

/**
 * A food ordered from the order list: the food's id, the quantity in portions, the methods chosen,
 * the combo it belongs to (packageId) and its option bits (32 for a combo's item).
 */
public class Order {
	public String id;
	public float num;
	public String method;
	public String packageId;
	public int option;

	public Order(String id) {
		this.id = id;
	}
}
