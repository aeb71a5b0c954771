/*
 * Holds one print job: which printer and area it targets, the raw ticket bytes, retry and status
 * details, and how many copies remain. The constructors chain from the four-argument form, so each
 * one stamps the creation time and then sets one more field. Queue code can clone a job with
 * copyInfo or quickCopy and count copies down with finish. The job is stored in a fixed binary
 * field order, either the current full layout or a layout gated by data version, and can also be
 * written to JSON in part.
 */
package com.px.print;

import java.io.IOException;

import unnamed.DataReader;
import unnamed.DataVersionConstants;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.Clock;
import unnamed.JsonObject2;
import unnamed.NumericUtils;
import unnamed.Saveable2;

/**
 * Works as its own factory for the Saveable2 machinery: READER is an empty instance whose
 * newObject and newArray create fresh jobs and arrays.
 */
public class PrintData extends Saveable2<PrintData> {
	/**
	 * Three distinct codes for a print outcome.
	 */
	public static final int SUCCESS_PRINT = 2;
	public static final int WAIT_PRINT = 1;
	public static final int FAIL_PRINT = 3;
	public static final int VERSION = DataVersionConstants.DATA_VERSION_24000;
	/**
	 * Shared prototype built at class load, so its time is the load moment rather than that of any
	 * job.
	 */
	public static final PrintData READER = new PrintData();
	public static final String[] cloudTypeName = new String[]{"预充值", "冲账", "免账", "转账"};
	public int option;
	public int type;
	public String pid = "";
	public String areaId = "";
	public String foodTypeId = "";
	public String foodId = "";
	/**
	 * Copies still to print; it starts at 1 and finish takes one off per call.
	 */
	public int count = 1;
	public int id;
	/**
	 * Also exposed as the data port through getDataPort and setDataPort, which read and write this
	 * same field.
	 */
	public int printId;
	/**
	 * Also exposed as the command port through getCmdPort and setCmdPort.
	 */
	public int state;
	public byte[] data;
	public byte[] spareData;
	public int dataIndex = 0;
	public long time;
	public String printDetailIds = "";
	/**
	 * Cache of printDetailIds split into longs; while null, getPrintDetailIdValues fills it on
	 * first use.
	 */
	public long[] printDetailIdValues = null;
	public String printCategory = "";
	public boolean retryPrint = false;
	public String addString = "";
	public int printState = 0;
	public String tickerType = "";
	public String tableName = "";
	public String billId = "";
	public String printerName = "";
	public String reason = "";
	public int rePrintTimes = 0;
	public boolean testTicket = false;

	public PrintData() {
		this.time = Clock.now();
	}

	public PrintData(int option, int type, String pid, String areaId) {
		this.option = option;
		this.type = type;
		this.pid = pid;
		this.areaId = areaId;
		this.time = Clock.now();
	}

	public PrintData(int option, int type, String pid, String areaId, String foodTypeId) {
		this(option, type, pid, areaId);
		this.foodTypeId = foodTypeId;
	}

	public PrintData(int option, int type, String pid, String areaId, String foodTypeId, String foodId) {
		this(option, type, pid, areaId, foodTypeId);
		this.foodId = foodId;
	}

	public PrintData(int option, int type, String pid, String areaId, String foodTypeId, String foodId, String printDetailIds) {
		this(option, type, pid, areaId, foodTypeId, foodId);
		this.printDetailIds = printDetailIds;
	}

	public PrintData(int option, int type, String pid, String areaId, String foodTypeId, String foodId, String printDetailIds,
			String printCategory) {
		this(option, type, pid, areaId, foodTypeId, foodId, printDetailIds);
		this.printCategory = printCategory;
	}

	/**
	 * Clones the job's routing and retry details but gives the copy the caller's option and count,
	 * for example copyInfo(o, 3) gives a copy with count 3. The data bytes are not carried over
	 * and stay null, id and printId stay 0, and the id cache is recomputed on demand; spareData is
	 * the same array object, so changing its bytes affects both jobs.
	 */
	public PrintData copyInfo(int option, int count) {
		PrintData printData = new PrintData();
		printData.type = this.type;
		printData.pid = this.pid;
		printData.areaId = this.areaId;
		printData.state = this.state;
		printData.foodTypeId = this.foodTypeId;
		printData.foodId = this.foodId;
		printData.time = this.time;
		printData.count = count;
		printData.option = option;
		printData.printDetailIds = this.printDetailIds;
		printData.printCategory = this.printCategory;
		printData.retryPrint = this.retryPrint;
		printData.addString = this.addString;
		printData.dataIndex = this.dataIndex;
		printData.spareData = this.spareData;
		printData.printState = this.printState;
		printData.tickerType = this.tickerType;
		printData.tableName = this.tableName;
		printData.billId = this.billId;
		printData.printerName = this.printerName;
		printData.reason = this.reason;
		printData.rePrintTimes = this.rePrintTimes;
		printData.testTicket = this.testTicket;
		return printData;
	}

	/**
	 * Takes one copy off and reports whether the job is done; with count 1 it drops to 0 and
	 * returns true, and a count already at 0 goes to -1 and still returns true.
	 */
	public boolean finish() {
		--this.count;
		return this.count <= 0;
	}

	public String getAddString() {
		return this.addString;
	}

	public String getAreaId() {
		return this.areaId;
	}

	public String getBillId() {
		return this.billId;
	}

	/**
	 * Maps type 39 to 12 and type 29 to 6; every other type is returned unchanged, for example 5
	 * gives 5.
	 */
	public int getCheckType() {
		switch (this.type) {
			case 39:
				return 12;
			case 29:
				return 6;
			default:
				return this.type;
		}
	}

	public int getCmdPort() {
		return this.state;
	}

	public int getCount() {
		return this.count;
	}

	public byte[] getData() {
		return this.data;
	}

	public int getDataIndex() {
		return this.dataIndex;
	}

	public int getDataPort() {
		return this.printId;
	}

	public String getFoodId() {
		return this.foodId;
	}

	public String getFoodTypeId() {
		return this.foodTypeId;
	}

	public int getId() {
		return this.id;
	}

	public int getOption() {
		return this.option;
	}

	public String getPid() {
		return this.pid;
	}

	public String getPrintCategory() {
		return this.printCategory;
	}

	/**
	 * Parses printDetailIds once and reuses the result; if printDetailIds is later assigned
	 * directly to the field instead of through setPrintDetailIds, the cached array stays stale.
	 */
	public long[] getPrintDetailIdValues() {
		if (this.printDetailIdValues == null) {
			this.printDetailIdValues = NumericUtils.splitToLongArray(this.printDetailIds);
		}
		return this.printDetailIdValues;
	}

	public String getPrintDetailIds() {
		return this.printDetailIds;
	}

	public int getPrintId() {
		return this.printId;
	}

	public int getPrintState() {
		return this.printState;
	}

	public String getPrinterName() {
		return this.printerName;
	}

	public int getRePrintTimes() {
		return this.rePrintTimes;
	}

	public String getReason() {
		return this.reason;
	}

	public byte[] getSpareData() {
		return this.spareData;
	}

	public int getState() {
		return this.state;
	}

	public String getTableName() {
		return this.tableName;
	}

	public String getTickerType() {
		return this.tickerType;
	}

	public long getTime() {
		return this.time;
	}

	public int getType() {
		return this.type;
	}

	public boolean isRetryPrint() {
		return this.retryPrint;
	}

	public boolean isTestTicket() {
		return this.testTicket;
	}

	/**
	 * Like copyInfo but keeps this job's count and option and shares the same data array too; id,
	 * printId and the id cache are again not copied.
	 */
	public PrintData quickCopy() {
		PrintData printData = new PrintData();
		printData.type = this.type;
		printData.pid = this.pid;
		printData.areaId = this.areaId;
		printData.state = this.state;
		printData.foodTypeId = this.foodTypeId;
		printData.foodId = this.foodId;
		printData.time = this.time;
		printData.count = this.count;
		printData.option = this.option;
		printData.printDetailIds = this.printDetailIds;
		printData.data = this.data;
		printData.printCategory = this.printCategory;
		printData.retryPrint = this.retryPrint;
		printData.addString = this.addString;
		printData.dataIndex = this.dataIndex;
		printData.spareData = this.spareData;
		printData.printState = this.printState;
		printData.tickerType = this.tickerType;
		printData.tableName = this.tableName;
		printData.billId = this.billId;
		printData.printerName = this.printerName;
		printData.reason = this.reason;
		printData.rePrintTimes = this.rePrintTimes;
		printData.testTicket = this.testTicket;
		return printData;
	}

	/**
	 * Reads the full layout in the exact order write produces it, so any field added or moved must
	 * change both methods together. Any Throwable gives false, and fields already read before the
	 * failure keep their new values.
	 */
	@Override
	public boolean read(DataReader reader) {
		try {
			this.type = reader.readInt();
			this.pid = reader.readUTF();
			this.areaId = reader.readUTF();
			this.data = IoUtils.readBytes(reader);
			this.printId = reader.readInt();
			this.state = reader.readInt();
			this.id = reader.readInt();
			this.foodTypeId = reader.readUTF();
			this.foodId = reader.readUTF();
			this.time = reader.readLong();
			this.option = reader.readInt();
			this.count = reader.readInt();
			this.printDetailIds = reader.readUTF();
			this.printCategory = reader.readUTF();
			this.retryPrint = reader.readBoolean();
			this.addString = reader.readUTF();
			this.dataIndex = reader.readInt();
			this.spareData = IoUtils.readBytes(reader);
			this.printState = reader.readInt();
			this.tickerType = reader.readUTF();
			this.tableName = reader.readUTF();
			this.billId = reader.readUTF();
			this.printerName = reader.readUTF();
			this.reason = reader.readUTF();
			this.rePrintTimes = reader.readInt();
			this.testTicket = reader.readBoolean();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setAddString(String addString) {
		this.addString = addString;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setCmdPort(int state) {
		this.state = state;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the count exactly as setCount does.
	 */
	public void setCountForce(int count) {
		this.count = count;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	public void setDataPort(int printId) {
		this.printId = printId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPrintCategory(String printCategory) {
		this.printCategory = printCategory;
	}

	/**
	 * Replaces only the cache, so the result can differ from printDetailIds until
	 * setPrintDetailIds is called again.
	 */
	public void setPrintDetailIdValues(long[] printDetailIdValues) {
		this.printDetailIdValues = printDetailIdValues;
	}

	/**
	 * Updates the text and its parsed cache together so getPrintDetailIdValues stays consistent
	 * with it.
	 */
	public void setPrintDetailIds(String printDetailIds) {
		this.printDetailIds = printDetailIds;
		this.printDetailIdValues = NumericUtils.splitToLongArray(printDetailIds);
	}

	public void setPrintId(int printId) {
		this.printId = printId;
	}

	public void setPrintState(int printState) {
		this.printState = printState;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public void setRePrintTimes(int rePrintTimes) {
		this.rePrintTimes = rePrintTimes;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRetryPrint(boolean retryPrint) {
		this.retryPrint = retryPrint;
	}

	public void setSpareData(byte[] spareData) {
		this.spareData = spareData;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTestTicket(boolean testTicket) {
		this.testTicket = testTicket;
	}

	public void setTickerType(String tickerType) {
		this.tickerType = tickerType;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Writes the full layout that the one-argument read expects, with data and spareData written
	 * through IoUtils. Only an IOException is turned into false; other exceptions reach the
	 * caller, unlike read, which catches every Throwable.
	 */
	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeInt(this.type);
			writer.writeUTF(this.pid);
			writer.writeUTF(this.areaId);
			IoUtils.writeBytes(writer, this.data);
			writer.writeInt(this.printId);
			writer.writeInt(this.state);
			writer.writeInt(this.id);
			writer.writeUTF(this.foodTypeId);
			writer.writeUTF(this.foodId);
			writer.writeLong(this.time);
			writer.writeInt(this.option);
			writer.writeInt(this.count);
			writer.writeUTF(this.printDetailIds);
			writer.writeUTF(this.printCategory);
			writer.writeBoolean(this.retryPrint);
			writer.writeUTF(this.addString);
			writer.writeInt(this.dataIndex);
			IoUtils.writeBytes(writer, this.spareData);
			writer.writeInt(this.printState);
			writer.writeUTF(this.tickerType);
			writer.writeUTF(this.tableName);
			writer.writeUTF(this.billId);
			writer.writeUTF(this.printerName);
			writer.writeUTF(this.reason);
			writer.writeInt(this.rePrintTimes);
			writer.writeBoolean(this.testTicket);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public PrintData[] newArray(int size) {
		return new PrintData[size];
	}

	@Override
	public PrintData newObject() {
		return new PrintData();
	}

	// Reads only the fields present in the given data version.
	@Override
	public boolean read(DataReader reader, int version) {
		// Each threshold adds fields from that version on: time from 3, option from 4, count from
		// 5, printDetailIds from 49 and printCategory from 74, followed by the two named blocks.
		// Fields a version lacks keep what the object already held; on a fresh object, reading
		// version 4 sets option but leaves count at 1 and time at creation.
		try {
			this.type = reader.readInt();
			this.pid = reader.readUTF();
			this.areaId = reader.readUTF();
			this.data = IoUtils.readBytes(reader);
			// In version 1 the printer id was stored as an int array, and only its first element
			// is kept.
			if (version == 1) {
				this.printId = IoUtils.readIntArray(reader)[0];
			} else {
				this.printId = reader.readInt();
			}

			this.state = reader.readInt();
			this.id = reader.readInt();
			this.foodTypeId = reader.readUTF();
			this.foodId = reader.readUTF();
			if (version > 2) {
				this.time = reader.readLong();
			}

			if (version > 3) {
				this.option = reader.readInt();
			}

			if (version > 4) {
				this.count = reader.readInt();
			}

			if (version > 48) {
				this.printDetailIds = reader.readUTF();
			}

			if (version > 73) {
				this.printCategory = reader.readUTF();
			}

			// Retry fields come as one block, so every field in it is present or absent together.
			if (version > DataVersionConstants.DATA_VERSION_RETRY_PRINT) {
				this.retryPrint = reader.readBoolean();
				this.addString = reader.readUTF();
				this.dataIndex = reader.readInt();
				this.spareData = IoUtils.readBytes(reader);
			}

			// Status and ticket label fields form the newest block, present only above this
			// version.
			if (version > DataVersionConstants.DATA_VERSION_PRINT_STATE) {
				this.printState = reader.readInt();
				this.tickerType = reader.readUTF();
				this.tableName = reader.readUTF();
				this.billId = reader.readUTF();
				this.printerName = reader.readUTF();
				this.reason = reader.readUTF();
				this.rePrintTimes = reader.readInt();
				this.testTicket = reader.readBoolean();
			}

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Puts the core fields and spareData into the given JSON object; the data bytes, id cache and
	 * the fields after printState are left out. Any exception makes the method return null rather
	 * than a partly filled object.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putInt("type", this.type);
			json.putString("pid", this.pid);
			json.putString("areaId", this.areaId);
			json.putInt("printId", this.printId);
			json.putInt("state", this.state);
			json.putInt("id", this.id);
			json.putString("foodTypeId", this.foodTypeId);
			json.putString("foodId", this.foodId);
			json.putLong("time", this.time);
			json.putInt("option", this.option);
			json.putInt("count", this.count);
			json.putString("printDetailIds", this.printDetailIds);
			json.putString("printCategory", this.printCategory);
			json.putBoolean("retryPrint", this.retryPrint);
			json.putString("addString", this.addString);
			json.putInt("dataIndex", this.dataIndex);
			json.putBytes("spareData", this.spareData);
			json.putInt("printState", this.printState);
		} catch (Throwable e) {
			json = null;
		}

		return json;
	}

	// Writes only the fields present in the given data version.
	@Override
	public boolean write(DataWriter2 writer, int version) {
		// Writes printId as a single int for every version; from time onward the thresholds and
		// block order match the versioned read, so a change here needs the same change there.
		try {
			writer.writeInt(this.type);
			writer.writeUTF(this.pid);
			writer.writeUTF(this.areaId);
			IoUtils.writeBytes(writer, this.data);
			writer.writeInt(this.printId);
			writer.writeInt(this.state);
			writer.writeInt(this.id);
			writer.writeUTF(this.foodTypeId);
			writer.writeUTF(this.foodId);
			if (version > 2) {
				writer.writeLong(this.time);
			}

			if (version > 3) {
				writer.writeInt(this.option);
			}

			if (version > 4) {
				writer.writeInt(this.count);
			}

			if (version > 48) {
				writer.writeUTF(this.printDetailIds);
			}

			if (version > 73) {
				writer.writeUTF(this.printCategory);
			}

			// Same version test as in the versioned read, keeping the four retry fields together.
			if (version > DataVersionConstants.DATA_VERSION_RETRY_PRINT) {
				writer.writeBoolean(this.retryPrint);
				writer.writeUTF(this.addString);
				writer.writeInt(this.dataIndex);
				IoUtils.writeBytes(writer, this.spareData);
			}

			// Newest block, written only when the target version is above the print-state version.
			if (version > DataVersionConstants.DATA_VERSION_PRINT_STATE) {
				writer.writeInt(this.printState);
				writer.writeUTF(this.tickerType);
				writer.writeUTF(this.tableName);
				writer.writeUTF(this.billId);
				writer.writeUTF(this.printerName);
				writer.writeUTF(this.reason);
				writer.writeInt(this.rePrintTimes);
				writer.writeBoolean(this.testTicket);
			}

			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
