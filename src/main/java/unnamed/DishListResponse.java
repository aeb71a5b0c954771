/*
 * Models a response with a success flag, a numeric code, a message and an array of MemberCard
 * entries, serialized to binary and to JSON. The binary order is success, code, message, then the
 * array, and reads and writes must agree on it. The versioned pair passes the version on to the
 * MemberCard array, but the unversioned pair does not. Errors of any kind turn into a false or
 * null return.
 */
package unnamed;

public class DishListResponse extends Saveable2<DishListResponse> {
	public static final DishListResponse PROTOTYPE = new DishListResponse();

	/**
	 * Until a setter or a read changes them, the defaults describe a failed result with code 0 and
	 * an empty message.
	 */
	public boolean success = false;
	public int code = 0;
	public String message = "";
	public MemberCard[] dishes;

	public String getMessage() {
		return this.message;
	}
	public boolean isSuccess() {
		return success;
	}
	public int getCode() {
		return code;
	}
	/**
	 * Fields are assigned as they are read, so a failure midway leaves earlier fields updated and
	 * later ones unchanged.
	 */
	public boolean read(DataReader reader) {
		try {
			this.success = reader.readBoolean();
			this.code = reader.readInt();
			this.message = reader.readUTF();
			this.dishes = MemberCard.INSTANCE.readArray(reader);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
	public void setCode(int code) {
		this.code = code;
	}
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeBoolean(this.success);
			writer.writeInt(this.code);
			writer.writeUTF(this.message);
			writeSaveableArray(writer, this.dishes);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
	public DishListResponse newObject() {
		return new DishListResponse();
	}

	public DishListResponse[] newArray(int size) {
		return new DishListResponse[size];
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public MemberCard[] getDishes() {
		return dishes;
	}

	public boolean read(DataReader reader, int version) {
		try {
			this.success = reader.readBoolean();
			this.code = reader.readInt();
			this.message = reader.readUTF();
			this.dishes = MemberCard.INSTANCE.readArray(reader, version);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeBoolean(this.success);
			writer.writeInt(this.code);
			writer.writeUTF(this.message);
			writeSaveableArray(writer, this.dishes, version);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}


	public void setDishes(MemberCard[] dishes) {
		this.dishes = dishes;
	}

	/**
	 * The array is stored under the JSON key dishList. Returns the given reader on success and
	 * null on any failure.
	 */
	public JsonObject2 read(JsonObject2 reader) {
		try {
			this.success = reader.getBoolean("success");
			this.code = reader.getInt("code");
			this.message = reader.getString("message");
			this.dishes = (MemberCard[]) reader.readObjectArray("dishList", MemberCard.INSTANCE);
			return reader;
		} catch (Throwable t) {
			return null;
		}
	}

	public JsonObject2 write(JsonObject2 writer) {
		try {
			writer.putBoolean("success", this.success);
			writer.putInt("code", this.code);
			writer.putString("message", this.message);
			writer.putObjectArray("dishList", this.dishes);
			return writer;
		} catch (Throwable t) {
			return null;
		}
	}
}
