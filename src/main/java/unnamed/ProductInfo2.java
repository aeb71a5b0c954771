/*
 * Serializable record holding an id, a name, a main table name, table names, open ids, a list of
 * server orders and a net-pay flag. It offers plain and versioned binary read and write, plus JSON
 * read and write, each covering the fields in the same order. PROTOTYPE serves as the factory for
 * new instances and arrays.
 */
package unnamed;

import java.util.ArrayList;

/** 当前一桌或多桌餐品信息۝*/
public class ProductInfo2 extends Saveable2<ProductInfo2> {
	public static final ProductInfo2 PROTOTYPE = new ProductInfo2();

	public long id = 0;

	public String name = "";

	public String mainTableName = "";

	public String[] tableNames,openIds;

	public ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
	public boolean haveNetPay;

	public ProductInfo2() {
		new ArrayList<ServerOrder>();
	}

	public String[] getOpenIds() {
		return openIds;
	}

	public String[] getTableNames() {
		return tableNames;
	}

	public String getMainTableName() {
		return mainTableName;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public ProductInfo2 newObject() {
		return new ProductInfo2();
	}

	@Override
	public boolean read(DataReader di) {
		try {
			id = di.readLong();
			name = di.readUTF();
			mainTableName = di.readUTF();

			tableNames = IoUtils.readStringArray(di);
			openIds = IoUtils.readStringArray(di);

			// Orders are read into the existing orders list rather than a new one.
			ServerOrder.READER.readList(orders, di);

			haveNetPay = di.readBoolean();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean write(DataWriter2 ds) {
		try {
			ds.writeLong(id);
			ds.writeUTF(name);
			ds.writeUTF(mainTableName);
			IoUtils.writeStringArray(ds, tableNames);
			IoUtils.writeStringArray(ds, openIds);
			Saveable2.writeSaveableList(ds, orders);

			ds.writeBoolean(haveNetPay);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public ProductInfo2[] newArray(int len) {
		return new ProductInfo2[len];
	}

	public void setOpenIds(String[] openIds) {
		this.openIds = openIds;
	}

	public void setTableNames(String[] tableNames) {
		this.tableNames = tableNames;
	}

	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}

	public void setOrderList(ArrayList<ServerOrder> orders) {
	}

	public ArrayList<ServerOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<ServerOrder> orders) {
		this.orders = orders;
	}

	public void setHaveNetPay(boolean haveNetPay) {
		this.haveNetPay = haveNetPay;
	}
	@Override
	public boolean read(DataReader ds, int v)
	{
		try {
			id = ds.readLong();
			name = ds.readUTF();
			mainTableName = ds.readUTF();

			tableNames = IoUtils.readStringArray(ds);
			openIds = IoUtils.readStringArray(ds);

			// The version v is passed only to the order list; the other fields are read as in the
			// unversioned form, so v must match what the versioned write used.
			ServerOrder.READER.readList(orders, ds, v);

			haveNetPay = ds.readBoolean();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
	@Override
	public boolean write(DataWriter2 dw,int v) {
		try {
			dw.writeLong(id);
			dw.writeUTF(name);
			dw.writeUTF(mainTableName);
			IoUtils.writeStringArray(dw, tableNames);
			IoUtils.writeStringArray(dw, openIds);
			// As in the versioned read, only the order list receives v.
			Saveable2.writeSaveableList(dw, orders,v);

			dw.writeBoolean(haveNetPay);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
	@Override
	public JsonObject2 read(JsonObject2 dw) {
		try {
			id = dw.getLong("id");
			name = dw.getString("name");
			// The JSON key here must stay identical to the one write uses, or the main table name
			// will not round-trip.
			mainTableName = dw.getString("mianTableName");
			tableNames = dw.getStringArray("tableNames");
			openIds = dw.getStringArray("openIds");
			dw.readObjectList("orders",orders,ServerOrder.READER);
			haveNetPay = dw.getBoolean("haveNetPay");
		} catch (Throwable e) {
			// A failure returns null, while success returns the same JsonObject2 that was passed
			// in.
			return null;
		}
		return dw;
	}

	@Override
	public JsonObject2 write(JsonObject2 dw) {
		try {
			// Writes the same keys that read expects; any Throwable turns the result into null.
			dw.putLong("id",id);
			dw.putString("name",name);
			dw.putString("mianTableName",mainTableName);
			dw.putStringArray("tableNames", tableNames);
			dw.putStringArray("openIds", openIds);
			dw.putObjectList("orders",orders);

			dw.putBoolean("haveNetPay",haveNetPay);
			return	dw;
		} catch (Throwable e) {
			return null;
		}
	}
}
