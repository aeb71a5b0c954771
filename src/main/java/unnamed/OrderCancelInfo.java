/*
 * Carries an order id and a cancel flag, stored either as binary (UTF id, then boolean) or as JSON
 * under orderId and cancel. Every read and write reports failure through its return value instead
 * of throwing.
 */
package unnamed;

public class OrderCancelInfo extends Saveable2<OrderCancelInfo> {

	public static final OrderCancelInfo DEFAULT = new OrderCancelInfo();

	public String orderId;

	public boolean cancel;

	public OrderCancelInfo() {
		this.orderId = "";
		this.cancel = false;
	}

	@Override
	public OrderCancelInfo newObject() {
		return new OrderCancelInfo();
	}

	@Override
	public OrderCancelInfo[] newArray(final int size) {
		return new OrderCancelInfo[size];
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public boolean read(DataReader dis) {
		try {

			// The order here must match write: id first, then the flag.
			orderId                                 = dis.readUTF();
			cancel                                  = dis.readBoolean();

			return true;
		} catch (Throwable e) {
			// A failure after the id is read leaves orderId updated and cancel at its old value.
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dos) {
		try {

			dos.writeUTF(orderId);
			dos.writeBoolean(cancel);

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {

			orderId                                 = json.getString("orderId");
			cancel                                  = json.getBoolean("cancel");

			return json;
		} catch (Throwable t) {
			// Returns null on failure but the passed json on success, so callers test for null.
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {

			json.putString("orderId", orderId);
			json.putBoolean("cancel", cancel);

			return json;

		} catch (Throwable t) {
			return null;
		}
	}
}
