package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.VersionedSaveable;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the restaurant as the server keeps it: id, name, floor, memo, use state, its tables,
 * the time of the last change and its number in the store. The program's version keeps it as
 * unnamed.Area (with unnamed.OrderInfo6 tables), in the same layout; the number is written from
 * version 49 on.
 */
public class Area extends VersionedSaveable<Area> {

	public static final Area READER = new Area();

	private String id = "";
	private String name = "";
	private String floor = "";
	private String memo = "";
	private int useState = 0;
	private final List<Table> tables = new ArrayList<Table>();
	private long upTime = 0L;
	private long uuid = 0L;

	@Override
	public Area newObject() {
		return new Area();
	}

	@Override
	public Area[] newArray(int size) {
		return new Area[size];
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeUTF(id);
			out.writeUTF(name);
			out.writeUTF(floor);
			out.writeUTF(memo);
			out.writeInt(useState);
			writeSaveableList(out, tables, version);
			out.writeLong(upTime);
			if (version > 48) {
				out.writeLong(uuid);
			}
			return true;
		} catch (Throwable e) {
			Log.e("Area", e);
			return false;
		}
	}

	/**
	 * A table array that can't be read keeps the tables held before.
	 */
	@Override
	public boolean read(DataInput in, int version) {
		try {
			id = in.readUTF();
			name = in.readUTF();
			floor = in.readUTF();
			memo = in.readUTF();
			useState = in.readInt();
			Table[] arr = Table.READER.readArray(in, version);
			if (arr != null) {
				tables.clear();
				for (Table table : arr) {
					if (table != null) {
						tables.add(table);
					}
				}
			}
			upTime = in.readLong();
			if (version > 48) {
				uuid = in.readLong();
			}
			return true;
		} catch (Throwable e) {
			Log.e("Area", e);
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setUseState(int useState) {
		this.useState = useState;
	}

	public void setUpTime(long upTime) {
		this.upTime = upTime;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int size() {
		return tables.size();
	}

	/**
	 * The first table with this sort id, or null.
	 */
	public Table findTableById(String sortId) {
		for (int i = 0, n = tables.size(); i < n; i++) {
			if (tables.get(i).getSortId().equals(sortId)) {
				return tables.get(i);
			}
		}
		return null;
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	/**
	 * Removes the first table with this sort id: 0 when one was removed, 1 when none matched.
	 */
	public int removeTableById(String sortId) {
		for (int i = 0, n = tables.size(); i < n; i++) {
			if (tables.get(i).getSortId().equals(sortId)) {
				tables.remove(i);
				return 0;
			}
		}
		return 1;
	}

	/**
	 * The live list: changes to it change the area.
	 */
	public List<Table> getTables() {
		return tables;
	}

	@Override
	public String toString() {
		return "Area[" + id + "," + name + "," + tables.size() + "]";
	}
}
