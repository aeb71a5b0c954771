/*
 * Declares four print overloads. Each takes a print context and an order, and optionally one
 * detail and combo, or arrays of details, combos and new flags with delete and type options.
 */
package unnamed;

public interface OrderPrinter {
	void print(PrintContext2 context, ServerOrder order);
	void print(PrintContext2 context, ServerOrder order, OrderDetail2 detail, ComboFood combo);
	void print(PrintContext2 context, ServerOrder order, OrderDetail2[] detail, ComboFood[] combo, OrderDetail2[] newFlags, boolean isNeedDel);
	void print(PrintContext2 context, ServerOrder order, OrderDetail2[] detail, ComboFood[] combo, OrderDetail2[] newFlags, boolean isNeedDel, int type);
}
