/*
 * Holds a customer's server order, preorder, cloud-pay results and an in-memory name list. It
 * converts the first three to and from a binary stream, with or without a data version, and a JSON
 * object. Every read and write pair handles them in the same order: order, preordain, then
 * cloudPays. Every method catches all Throwables and reports failure through its return value.
 */
package unnamed;

/**
 * Only order, preordain and cloudPays are serialized. names is not.
 */
public class CustomerRecord extends Saveable2<CustomerRecord> {
	/**
	 * A shared instance, so setters called on it affect every user.
	 */
	public static final CustomerRecord EMPTY = new CustomerRecord();
	public ServerOrder order;
	public PreOrder preordain;
	public String[] names;
	public CloudPayResult[] cloudPays;

	/**
	 * read never assigns names, so after a load it keeps whatever it held before.
	 */
	public String[] getNames() {
		return this.names;
	}

	@Override
	public boolean read(DataReader pg) {
		// Any error returns false, and fields read before the failure stay assigned.
		try {
			this.order = ServerOrder.READER
					.readCheckObject(pg);
			this.preordain = PreOrder.PROTOTYPE
					.readCheckObject(pg);
			this.cloudPays = CloudPayResult.PROTOTYPE.readArray(pg);
			return true;
		} catch (Throwable err) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 qg) {
		try {
			// Writes the fields in the order read(DataReader) consumes them, so changing one side
			// alone would misalign the stream.
			writeSaveable(qg, this.order);
			writeSaveable(qg, this.preordain);
			writeSaveableArray(qg, this.cloudPays);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public CustomerRecord newObject() {
		return new CustomerRecord();
	}

	@Override
	public CustomerRecord[] newArray(int length) {
		// Entries start as null, and the caller fills them.
		return new CustomerRecord[length];
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public ServerOrder getOrder() {
		return this.order;
	}

	public void setOrder(ServerOrder info) {
		this.order = info;
	}

	@Override
	public boolean read(DataReader pg, int dataVersion) {
		try {
			this.order = ServerOrder.READER
					.readCheckObject(pg, dataVersion);
			this.preordain = PreOrder.PROTOTYPE
					.readCheckObject(pg, dataVersion);
			this.cloudPays = CloudPayResult.PROTOTYPE.readArray(pg, dataVersion);
			return true;
		} catch (Throwable err) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 qg, int dataVersion) {
		try {
			// The order must match read(DataReader, int).
			writeSaveable(qg, this.order, dataVersion);
			writeSaveable(qg, this.preordain, dataVersion);
			writeSaveableArray(qg, this.cloudPays, dataVersion);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public PreOrder getPreordain() {
		return this.preordain;
	}

	public void setPreordain(PreOrder preordain) {
		this.preordain = preordain;
	}

	public CloudPayResult[] getCloudPays() {
		return this.cloudPays;
	}

	@Override
	public JsonObject2 read(JsonObject2 jo) {
		// Returns null on failure instead of the object.
		try {
			// ServerOrder is decoded through READER, while the other two fields use their
			// PROTOTYPE.
			this.order = jo.readObject("order", ServerOrder.READER);

			this.preordain = jo.readObject(
					"preordain", PreOrder.PROTOTYPE);
			this.cloudPays = jo.readObjectArray("cloudPays", CloudPayResult.PROTOTYPE);

			return jo;
		} catch (Throwable err) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 jo) {
		// Returns null on failure. The keys must match those read above.
		try {
			jo.putObject("order", this.order);

			jo.putObject("preordain", this.preordain);

			jo.putObjectArray("cloudPays", this.cloudPays);

			return jo;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Stores the given array itself, so later changes to its elements show up on the next write.
	 */
	public void setCloudPays(CloudPayResult[] results) {
		this.cloudPays = results;
	}
}
