package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.List;

import unnamed.JsonArray2;
import unnamed.JsonObject2;
import unnamed.JsonValue;

/**
 * One page of a paged cloud reply: the page number, the total count of rows, the count of pages,
 * the page size and the rows of this page. Only the four counters have a binary form; the rows come
 * from the JSON reply. Its form in the program's version is unnamed.CloudPage.
 */
public class CloudPage extends Saveable<CloudPage> {

	public static final CloudPage READER = new CloudPage();

	private int page;
	private int totalCount;
	private int totalPage;
	private int limit;
	private transient JsonArray2 data;

	@Override
	public CloudPage newObject() {
		return new CloudPage();
	}

	@Override
	public CloudPage[] newArray(int size) {
		return new CloudPage[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(page);
			dout.writeInt(totalCount);
			dout.writeInt(totalPage);
			dout.writeInt(limit);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			page = din.readInt();
			totalCount = din.readInt();
			totalPage = din.readInt();
			limit = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			page = din.readInt("page");
			totalCount = din.readInt("totalCount");
			totalPage = din.readInt("totalPage");
			limit = din.readInt("limit");
			data = din.getJSONArray("data");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("page", page);
			dout.put("totalCount", totalCount);
			dout.put("totalPage", totalPage);
			dout.put("limit", limit);
			dout.put("data", data);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Reads each object row of this page with a new object of reader's class and adds it to out;
	 * rows that are no objects are skipped.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void getData(Saveable reader, List out) {
		if (data == null) {
			return;
		}
		for (JsonValue item : data.getItems()) {
			if (item instanceof JsonObject2) {
				Saveable row = reader.newObject();
				row.read(JsonObject.of((JsonObject2) item));
				out.add(row);
			}
		}
	}
}
