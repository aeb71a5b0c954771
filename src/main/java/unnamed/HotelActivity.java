/*
 * Describes a named activity with a numeric id and copies it to and from a binary stream (name,
 * then id) and a JSON object with the keys name and id. Binary failures return false and JSON
 * failures return null.
 */
package unnamed;

public class HotelActivity extends Saveable2<HotelActivity> {

	/**
	 * A shared instance with an empty name and id 0; its fields are public and mutable, so a
	 * change to it is seen wherever DEFAULT is used.
	 */
	public static final HotelActivity DEFAULT = new HotelActivity();

	public String name = "";

	public long id = 0;

	@Override
	public HotelActivity newObject() {
		return new HotelActivity();
	}

	@Override
	public boolean read(DataReader dr) {
		// Must read name then id, the same order write puts them.
		try {
			name = dr.readUTF();
			id = dr.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "HotelActivity{" +
			"name=" + name +
			", id=" + id +
			'}';
	}

	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeUTF(name);
			dw.writeLong(id);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public HotelActivity[] newArray(int size) {
		return new HotelActivity[size];
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("name", name);
			json.putLong("id", id);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		// Returns null on a failure; a name already read stays set.
		try {
			name = json.getString("name");
			id = json.getLong("id");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

}
