package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * Deprecated category record holding an int id, a name and an array of food ids. JSON uses the
 * keys "id", "name" and "foodIds", and the binary form writes id, name and foodIds in that order,
 * which doRead(DataReader) reads back in the same order.
 */
@Deprecated
public class PrintCategoryOldTO extends Saveable2<PrintCategoryOldTO> {
	
	public static final String TAG = "PrintCategoryOldTO";
	
	public String[] foodIds;
	public int id;
	public String name;

	@Override
	public PrintCategoryOldTO newObject() {
		return new PrintCategoryOldTO();
	}

	@Override
	public PrintCategoryOldTO[] newArray(int size) {
		return new PrintCategoryOldTO[size];
	}

	@Override
	public void doRead(JsonObject2 json) {
		// Reads the same three keys that doWrite(JsonObject2) writes, with no version handling.
		id = json.getInt("id");
		name = json.getString("name");
		foodIds = json.getStringArray("foodIds");
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// The binary order must stay id, name and then foodIds to match doWrite(DataWriter2); the
		// method returns true in every case.
		id = in.readInt();
		name = in.readUTF();
		foodIds = IoUtils.readStringArray(in);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeInt(id);
		out.writeUTF(name);
		IoUtils.writeStringArray(out, foodIds);
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putInt("id", id);
		json.putString("name", name);
		json.putStringArray("foodIds", foodIds);
	}
	

	public String[] getFoodIds() {
		return foodIds;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setFoodIds(String[] foodIds) {
		this.foodIds = foodIds;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PrintCategoryOldTO() {
	}
	
	/**
	 * Shared instance that serves as the reader for this type.
	 */
	public static final PrintCategoryOldTO READER = new PrintCategoryOldTO();
	
	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}
	
}
