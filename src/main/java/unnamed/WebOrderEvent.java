/*
 * An event with an id, a type and a raw JSON data payload, loaded and saved as JSON under "id",
 * "type" and "data". Its binary read and write do nothing and report success, so only the JSON
 * form carries the fields. JSON failures are logged and return null.
 */
package unnamed;

public class WebOrderEvent extends Saveable2<WebOrderEvent> {

	public static final WebOrderEvent INSTANCE = new WebOrderEvent();

	public int getType() {
		return type;

	}
	public JsonValue getData() {
		return data;
	}

	public long getId() {
		return this.id;
	}

	@Override
	public boolean read(DataReader reader) {
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		return true;
	}

	@Override
	public WebOrderEvent newObject() {
		return new WebOrderEvent();
	}

	@Override
	public WebOrderEvent[] newArray(int size) {
		return new WebOrderEvent[size];
	}

	public int type;
	public long id = 0;
	public JsonValue data = null;

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// A failure partway through leaves the fields read before it already set.
			id = json.getLong("id");
			type = json.getInt("type");
			data = json.getValue("data");
			return json;
		} catch (Exception e) {
			AppLog.error("WebOrderEvent", e);
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putLong("id", id);
			json.putInt("type", type);
			json.putValue("data", data);
			return json;
		} catch (Exception e) {
			AppLog.error("WebOrderEvent", e);
		}
		return null;
	}


}
