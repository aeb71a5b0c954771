package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * A print category of the cloud: its id and name and the ids of the foods printed under it. The
 * layout is id, name, foodIds, as unnamed.FoodGroup, its form in the program's version, has it.
 */
public class PrintCategory extends Saveable<PrintCategory> {

	public static final PrintCategory READER = new PrintCategory();

	private int id = 0;
	private String name = "";
	private String[] foodIds;

	@Override
	public PrintCategory newObject() {
		return new PrintCategory();
	}

	@Override
	public PrintCategory[] newArray(int size) {
		return new PrintCategory[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(name);
			IOTool.writeStringArray(dout, foodIds);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			name = din.readUTF();
			foodIds = IOTool.readStringArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readInt("id");
			name = din.readUTF("name");
			foodIds = din.readStringArray("foodIds");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("foodIds", foodIds);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String[] getFoodIds() {
		return foodIds;
	}
}
