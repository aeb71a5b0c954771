/*
 * Stores an id with three integer prices as a Saveable2 record that converts to and from a binary
 * stream and JSON. Binary read and write share one order: id, then topPrice, minusPrice and price.
 * The versioned overloads ignore the version. Failures are caught and reported as false or null,
 * and any fields already read keep their new values.
 */
package unnamed;

public class PriceInfo extends Saveable2<PriceInfo> {
	/**
	 * Shared default; newObject returns a new instance on each call.
	 */
	public static final PriceInfo DEFAULT = new PriceInfo();

	public int topPrice;
	public int minusPrice;
	public int price;

	public String id = "";

	@Override
	public PriceInfo newObject() {
		return new PriceInfo();
	}
	
	@Override
	public PriceInfo[] newArray(int size) {
		return new PriceInfo[size];
	}
	
	public int getPrice() {
		return price;
	}

	@Override
	public boolean read(DataReader in) {
		// Must match the write order exactly, because a swap would mix up the three prices.
		try {
			this.id = in.readUTF();
			this.topPrice = in.readInt();
			this.minusPrice = in.readInt();
			this.price = in.readInt();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			this.id = in.readUTF();
			this.topPrice = in.readInt();
			this.minusPrice = in.readInt();
			this.price = in.readInt();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(this.id);
			out.writeInt(topPrice);
			out.writeInt(minusPrice);
			out.writeInt(price);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeUTF(this.id);
			out.writeInt(topPrice);
			out.writeInt(minusPrice);
			out.writeInt(price);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 obj) {
		// The keys match those used by write, so a JSON round trip restores all four fields.
		try {
			this.id=obj.getString("id");
			this.topPrice=obj.getInt("topPrice");
			this.minusPrice=obj.getInt("minusPrice");
			this.price=obj.getInt("price");
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 obj) {
		try {
			obj.putString("id",this.id);
			obj.putInt("topPrice",this.topPrice);
			obj.putInt("minusPrice",this.minusPrice);
			obj.putInt("price",this.price);
			return obj;
		} catch (Throwable e) {
			return null;
		}
	}

}
