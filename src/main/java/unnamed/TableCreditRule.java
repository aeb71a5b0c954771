/*
 * Holds a table's credit rule, made of a table name, the ordered and restricted money, and an
 * exception type, and saves it through Saveable2 either as binary fields or as JSON keys. The
 * binary pair doRead(DataReader) and doWrite(DataWriter2) must keep the same field order: the UTF
 * name, two longs, then an int. The JSON pair uses keys named after the fields.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class TableCreditRule extends Saveable2<TableCreditRule> {
	
	/**
	 * Shared instance holding the field defaults: an empty name and zeros.
	 */
	public final static TableCreditRule DEFAULT = new TableCreditRule();
	
	public String tableName="";		//!< 台位名
	public long orderMoney=0;		//点餐金额
	public long restrictMoney =0;	//限制金额
	public int exceptionType = 0;	//!< 异常类型
	
	/**
	 * newArray and newObject create a typed array and a blank instance of this class.
	 */
	@Override
	public TableCreditRule[] newArray(int size) {
		return new TableCreditRule[size];
	}

	public long getOrderMoney() {
		return orderMoney;
	}

	public long getRestrictMoney() {
		return restrictMoney;
	}

	public int getExceptionType() {
		return exceptionType;
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		tableName = jsonObject.getString("tableName");
		orderMoney = jsonObject.getLong("orderMoney");
		restrictMoney = jsonObject.getLong("restrictMoney");
		exceptionType = jsonObject.getInt("exceptionType");
	}

	@Override   	
	public void doWrite(DataWriter2 dataWriter) throws UTFDataFormatException {
		dataWriter.writeUTF(tableName);
		dataWriter.writeLong(orderMoney);
		dataWriter.writeLong(restrictMoney);
		dataWriter.writeInt(exceptionType);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public TableCreditRule newObject() {
		return new TableCreditRule();
	}

	public void setRestrictMoney(long restrictMoney) {
		this.restrictMoney = restrictMoney;
	}

	public void setOrderMoney(long orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setExceptionType(int exceptionType) {
		this.exceptionType = exceptionType;
	}

	@Override
	public boolean doRead(DataReader dataReader) throws EOFException,
			UnsupportedEncodingException {
		tableName = dataReader.readUTF();
		orderMoney = dataReader.readLong();
		restrictMoney = dataReader.readLong();
		exceptionType = dataReader.readInt();
		// Returns true whenever all four reads complete.
		return true;
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		jsonObject.putString("tableName", tableName);
		jsonObject.putLong("orderMoney", orderMoney);
		jsonObject.putLong("restrictMoney", restrictMoney);
		jsonObject.putInt("exceptionType", exceptionType);
	}

}
