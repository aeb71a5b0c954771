/*
 * Holds one dish (id, name, enabled flag and an array of DishSkuData) and serializes it to a
 * binary stream and to JSON. The binary read and write pairs must keep the same field order (id,
 * name, enabled, then skus), or a stream written by one is misread by the other. Failures come
 * back as a false or null return, not as an exception.
 */
package unnamed;

import java.io.IOException;

public class DishInfo extends Saveable2<DishInfo> {
	public static final DishInfo PROTOTYPE = new DishInfo();

	public long dishId;
	public String dishName;
	public DishSkuData[] skus;
	public boolean enabled = false;

	public void setDishName(String name) {
		this.dishName = name;
	}

	public String getDishName() {
		return this.dishName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getId() {
		return this.dishId;
	}

	/**
	 * Fields are assigned as they are read, so a failure partway keeps what was already read: a
	 * bad name string leaves the new dishId but the old skus.
	 */
	public boolean read(DataReader reader) {
		try {
			this.dishId = reader.readLong();
			this.dishName = reader.readUTF();
			this.enabled = reader.readBoolean();
			this.skus = DishSkuData.DEFAULT.readArray(reader);
			return true;
		} catch (IOException e) {
			return false;
		}
	}


	public void setId(long id) {
		this.dishId = id;
	}



	public boolean write(DataWriter2 writer) {
		try {
			writer.writeLong(this.dishId);
			writer.writeUTF(this.dishName);
			writer.writeBoolean(this.enabled);
			writeSaveableArray(writer, this.skus);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public DishSkuData[] getSkus() {
		return skus;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public DishInfo newObject() {
		return new DishInfo();
	}

	public DishInfo[] newArray(int size) {
		return new DishInfo[size];
	}

	/**
	 * The version argument is not consulted, and unlike the one-argument form any Throwable, not
	 * only IOException, yields false.
	 */
	public boolean read(DataReader reader, int version) {
		try {
			this.dishId = reader.readLong();
			this.dishName = reader.readUTF();
			this.enabled = reader.readBoolean();
			this.skus = DishSkuData.DEFAULT.readArray(reader);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeLong(this.dishId);
			writer.writeUTF(this.dishName);
			writer.writeBoolean(this.enabled);
			writeSaveableArray(writer, this.skus);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}


	/**
	 * The JSON form has no enabled key, so reading leaves enabled as it was. Returns the same
	 * JsonObject2 on success and null on any failure.
	 */
	public JsonObject2 read(JsonObject2 reader) {
		try {
			this.dishId = reader.getLong("id");
			this.dishName = reader.getString("dishName");
			this.skus = (DishSkuData[]) reader.readObjectArray("skuList", DishSkuData.DEFAULT);
			return reader;
		} catch (Throwable t) {
			return null;
		}
	}
	public JsonObject2 write(JsonObject2 writer) {
		try {
			writer.putLong("id", this.dishId);
			writer.putString("dishName", this.dishName);
			writer.putObjectArray("skuList", this.skus);
			return writer;
		} catch (Throwable t) {
			return null;
		}
	}



}
