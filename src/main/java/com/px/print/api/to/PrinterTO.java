/*
 * Holds one printer's configuration (identity, device ids, connection, brand and model, alarm and
 * merge settings, areas, receipt layouts and dish category ids) and converts it to binary and
 * JSON. doWrite(DataWriter2) with doRead(DataReader), and the versioned doWrite(out, version) with
 * doRead(in, version), use the same positional field sequence. The versioned pair differs only in
 * passing version down to the nested PrintReceiptTO records. The JSON pair stores each field under
 * its own name, so key spelling matters there and order does not. Getters and setters expose the
 * fields directly, arrays included.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * 打印机model
 *
 */
public class PrinterTO extends Saveable2<PrinterTO> {
	public static final String TAG = "PrinterTO";

	/**
	 * Shared instance whose newObject and newArray produce fresh PrinterTO records and arrays. Its
	 * own field values are not touched by those factory methods.
	 */
	public static final PrinterTO READER = new PrinterTO();

	/**
	 * 打印机id
	 */
	public long id;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 打印机设备id(自设备id)
	 */
	public String deviceIdOwn;
	/**
	 * 打印机设备id(sdk提供)
	 */
	public String deviceIdSdk;
	/**
	 * 使用的打印机设备id
	 */
	public String[] deviceIdUse;
	/**
	 * 连接方式
	 */
	public int comm;
	/**
	 * 唯一标识
	 */
	public String puid;
	/**
	 * 序列号
	 */
	public String puidDisplay;
	/**
	 * 厂商
	 */
	public String brand;
	/**
	 * 型号
	 */
	public String model;
	/**
	 * 打印宽度
	 */
	public int width;
	/**
	 * 程序报警等级
	 */
	public int buzzLevel;
	/**
	 * 程序报警次数
	 */
	public int buzzTimes;
	/**
	 * 是否漏单程序报警
	 */
	public boolean missCode;
	/**
	 * 是否钱箱
	 */
	public boolean moneyBox;
	/**
	 * 是否驱动绘制
	 */
	public boolean driverDraw;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 是否启用
	 */
	public boolean enable;
	/**
	 * 后厨出单合并打印
	 */
	public int foodMerge;
	/**
	 * 出单合并
	 */
	public int receiptMerge;
	/**
	 * 所属区域id
	 */
	public String[] areaIds;
	/**
	 * 小票配置
	 */
	public PrintReceiptTO[] receipts;
	/**
	 * 菜品类别id
	 */
	public long[] categoryIds;
	/**
	 * Sits after categoryIds and before createTime in both binary layouts, and under the key
	 * "tempId" in JSON.
	 */
	public int tempId;
	/**
	 * 创建时间
	 */
	public long createTime;

	
	/**
	 * Reads fields by position, in exactly the order doWrite(DataWriter2) writes them. Adding,
	 * removing or moving a field means changing doWrite, doWrite(out, version) and doRead(in,
	 * version) the same way. Otherwise every later field is read from the wrong bytes.
	 */
	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		// Binary order is not declaration order: missCode and driverDraw are read before width,
		// buzzLevel and buzzTimes, and moneyBox comes after them. Do not realign this method with
		// the field list unless doWrite changes identically.
		this.id = in.readLong();
		this.name = in.readUTF();
		this.deviceIdOwn = in.readUTF();
		this.deviceIdSdk = in.readUTF();
		// String and long arrays go through IoUtils helpers on both sides. Whatever length prefix
		// or marker writeStringArray emits, readStringArray must consume, so a helper can only be
		// replaced as a write/read pair.
		this.deviceIdUse = IoUtils.readStringArray(in);
		this.comm = in.readInt();
		this.puid = in.readUTF();
		this.puidDisplay = in.readUTF();
		this.brand = in.readUTF();
		this.model = in.readUTF();
		this.missCode = in.readBoolean();
		this.driverDraw = in.readBoolean();
		this.width = in.readInt();
		this.buzzLevel = in.readInt();
		this.buzzTimes = in.readInt();
		this.moneyBox = in.readBoolean();
		this.status = in.readInt();
		this.type = in.readInt();
		this.enable = in.readBoolean();
		this.foodMerge = in.readInt();
		this.receiptMerge = in.readInt();
		this.areaIds = IoUtils.readStringArray(in);
		// Receipts are read through PrintReceiptTO.READER, so this record's length depends on the
		// receipt layout. Any change there shifts where categoryIds, tempId and createTime are
		// found.
		this.receipts = PrintReceiptTO.READER.readArray(in);
		this.categoryIds = IoUtils.readLongArray(in);
		this.tempId = in.readInt();
		this.createTime = in.readLong();
		// Always returns true once every field is read. A short stream is reported through the
		// declared EOFException instead.
		return true;
		
	}

	/**
	 * The declared UTFDataFormatException can come from any of the writeUTF calls on the string
	 * fields below.
	 */
	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeLong(this.id);
		out.writeUTF(this.name);
		out.writeUTF(this.deviceIdOwn);
		out.writeUTF(this.deviceIdSdk);
		IoUtils.writeStringArray(out, this.deviceIdUse);
		out.writeInt(this.comm);
		out.writeUTF(this.puid);
		out.writeUTF(this.puidDisplay);
		out.writeUTF(this.brand);
		out.writeUTF(this.model);
		out.writeBoolean(this.missCode);
		out.writeBoolean(this.driverDraw);
		out.writeInt(this.width);
		out.writeInt(this.buzzLevel);
		out.writeInt(this.buzzTimes);
		out.writeBoolean(this.moneyBox);
		out.writeInt(this.status);
		out.writeInt(this.type);
		out.writeBoolean(this.enable);
		out.writeInt(this.foodMerge);
		out.writeInt(this.receiptMerge);
		IoUtils.writeStringArray(out, this.areaIds);
		// Static helper that writes the receipt array in the form
		// PrintReceiptTO.READER.readArray(in) reads back in doRead.
		Saveable2.writeSaveableArray(out, this.receipts);
		IoUtils.writeLongArray(out, this.categoryIds);
		out.writeInt(tempId);
		out.writeLong(createTime);
	}

	/**
	 * Same layout as doWrite(DataWriter2). The only difference is that version is passed on to the
	 * receipt records.
	 */
	@Override
	public void doWrite(DataWriter2 out, int version) throws UTFDataFormatException {
		out.writeLong(this.id);
		out.writeUTF(this.name);
		out.writeUTF(this.deviceIdOwn);
		out.writeUTF(this.deviceIdSdk);
		IoUtils.writeStringArray(out, this.deviceIdUse);
		out.writeInt(this.comm);
		out.writeUTF(this.puid);
		out.writeUTF(this.puidDisplay);
		out.writeUTF(this.brand);
		out.writeUTF(this.model);
		out.writeBoolean(this.missCode);
		out.writeBoolean(this.driverDraw);
		out.writeInt(this.width);
		out.writeInt(this.buzzLevel);
		out.writeInt(this.buzzTimes);
		out.writeBoolean(this.moneyBox);
		out.writeInt(this.status);
		out.writeInt(this.type);
		out.writeBoolean(this.enable);
		out.writeInt(this.foodMerge);
		out.writeInt(this.receiptMerge);
		IoUtils.writeStringArray(out, this.areaIds);
		// The only line that differs from doWrite(DataWriter2). Reading must pass the same version
		// to readArray, or the receipt bytes, and every field after them, are misparsed.
		Saveable2.writeSaveableArray(out, this.receipts, version);
		IoUtils.writeLongArray(out, this.categoryIds);
		out.writeInt(tempId);
		out.writeLong(createTime);
	}

	/**
	 * Mirrors doWrite(out, version). Every printer field is read exactly as in doRead(DataReader),
	 * and only the receipts use version, so a stream must be read with the version it was written
	 * with.
	 */
	@Override
	public boolean doRead(DataReader in, int version) throws EOFException, UnsupportedEncodingException {
		this.id = in.readLong();
		this.name = in.readUTF();
		this.deviceIdOwn = in.readUTF();
		this.deviceIdSdk = in.readUTF();
		this.deviceIdUse = IoUtils.readStringArray(in);
		this.comm = in.readInt();
		this.puid = in.readUTF();
		this.puidDisplay = in.readUTF();
		this.brand = in.readUTF();
		this.model = in.readUTF();
		this.missCode = in.readBoolean();
		this.driverDraw = in.readBoolean();
		this.width = in.readInt();
		this.buzzLevel = in.readInt();
		this.buzzTimes = in.readInt();
		this.moneyBox = in.readBoolean();
		this.status = in.readInt();
		this.type = in.readInt();
		this.enable = in.readBoolean();
		this.foodMerge = in.readInt();
		this.receiptMerge = in.readInt();
		this.areaIds = IoUtils.readStringArray(in);
		this.receipts = PrintReceiptTO.READER.readArray(in, version);
		this.categoryIds = IoUtils.readLongArray(in);
		this.tempId = in.readInt();
		this.createTime = in.readLong();
		return true;
	}

	/**
	 * Array getters return the stored array itself, so a caller that modifies it changes this
	 * record.
	 */
	public String[] getAreaIds() {
		return areaIds;
	}

	public String getBrand() {
		return brand;
	}

	public int getBuzzLevel() {
		return buzzLevel;
	}

	public int getBuzzTimes() {
		return buzzTimes;
	}

	public long[] getCategoryIds() {
		return categoryIds;
	}

	public int getComm() {
		return comm;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDeviceIdOwn() {
		return deviceIdOwn;
	}

	public String getDeviceIdSdk() {
		return deviceIdSdk;
	}

	public String[] getDeviceIdUse() {
		return deviceIdUse;
	}

	public int getFoodMerge() {
		return foodMerge;
	}

	public long getId() {
		return id;
	}

	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public String getPuid() {
		return puid;
	}

	public String getPuidDisplay() {
		return puidDisplay;
	}

	public int getReceiptMerge() {
		return receiptMerge;
	}

	public PrintReceiptTO[] getReceipts() {
		return receipts;
	}

	public int getStatus() {
		return status;
	}

	public int getTempId() {
		return tempId;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public boolean isDriverDraw() {
		return driverDraw;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isMissCode() {
		return missCode;
	}

	public boolean isMoneyBox() {
		return moneyBox;
	}

	/**
	 * Array setters keep the caller's array reference without copying, so later changes by the
	 * caller show up here and in anything serialized afterwards.
	 */
	public void setAreaIds(String[] areaIds) {
		this.areaIds = areaIds;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBuzzLevel(int buzzLevel) {
		this.buzzLevel = buzzLevel;
	}

	public void setBuzzTimes(int buzzTimes) {
		this.buzzTimes = buzzTimes;
	}

	public void setCategoryIds(long[] categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setComm(int comm) {
		this.comm = comm;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeviceIdOwn(String deviceIdOwn) {
		this.deviceIdOwn = deviceIdOwn;
	}

	public void setDeviceIdSdk(String deviceIdSdk) {
		this.deviceIdSdk = deviceIdSdk;
	}

	public void setDeviceIdUse(String[] deviceIdUse) {
		this.deviceIdUse = deviceIdUse;
	}

	public void setDriverDraw(boolean driverDraw) {
		this.driverDraw = driverDraw;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setFoodMerge(int foodMerge) {
		this.foodMerge = foodMerge;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMissCode(boolean missCode) {
		this.missCode = missCode;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setMoneyBox(boolean moneyBox) {
		this.moneyBox = moneyBox;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public void setPuidDisplay(String puidDisplay) {
		this.puidDisplay = puidDisplay;
	}

	public void setReceiptMerge(int receiptMerge) {
		this.receiptMerge = receiptMerge;
	}

	public void setReceipts(PrintReceiptTO[] receipts) {
		this.receipts = receipts;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Text form comes from GsonUtil rather than from doWrite(JsonObject2), so changing JSON key
	 * names here does not affect it.
	 */
	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	/**
	 * Used with newObject so that READER can build arrays of the concrete type when reading.
	 */
	@Override
	public PrinterTO[] newArray(int length) {
		return new PrinterTO[length];
	}

	@Override
	public PrinterTO newObject() {
		return new PrinterTO();
	}

	/**
	 * Keys equal the field names and order is irrelevant here. Receipts are nested as an object
	 * array, each written by PrintReceiptTO itself.
	 */
	@Override
	public void doWrite(JsonObject2 json) {
		json.putLong("id", this.id);
		json.putString("name", this.name);
		json.putString("deviceIdOwn", this.deviceIdOwn);
		json.putString("deviceIdSdk", this.deviceIdSdk);
		json.putStringArray("deviceIdUse", this.deviceIdUse);
		json.putInt("comm", this.comm);
		json.putString("puid", this.puid);
		json.putString("puidDisplay", this.puidDisplay);
		json.putString("brand", this.brand);
		json.putString("model", this.model);
		json.putBoolean("missCode", this.missCode);
		json.putBoolean("driverDraw", this.driverDraw);
		json.putInt("width", this.width);
		json.putInt("buzzLevel", this.buzzLevel);
		json.putInt("buzzTimes", this.buzzTimes);
		json.putBoolean("moneyBox", this.moneyBox);
		json.putInt("status", this.status);
		json.putInt("type", this.type);
		json.putBoolean("enable", this.enable);
		json.putInt("foodMerge", this.foodMerge);
		json.putInt("receiptMerge", this.receiptMerge);
		json.putStringArray("areaIds", this.areaIds);
		json.putObjectArray("receipts", this.receipts);
		json.putLongArray("categoryIds", this.categoryIds);
		json.putInt("tempId", this.tempId);
		json.putLong("createTime", this.createTime);
	}

	/**
	 * Reads back every key written by doWrite(JsonObject2) under the same names. Renaming a key in
	 * only one of the two methods breaks the round trip for that field.
	 */
	@Override
	public void doRead(JsonObject2 json) {
		this.id = json.getLong("id");
		this.name = json.getString("name");
		this.deviceIdOwn = json.getString("deviceIdOwn");
		this.deviceIdSdk = json.getString("deviceIdSdk");
		this.deviceIdUse = json.getStringArray("deviceIdUse");
		this.comm = json.getInt("comm");
		this.puid = json.getString("puid");
		this.puidDisplay = json.getString("puidDisplay");
		this.brand = json.getString("brand");
		this.model = json.getString("model");
		this.missCode = json.getBoolean("missCode");
		this.driverDraw = json.getBoolean("driverDraw");
		this.width = json.getInt("width");
		this.buzzLevel = json.getInt("buzzLevel");
		this.buzzTimes = json.getInt("buzzTimes");
		this.moneyBox = json.getBoolean("moneyBox");
		this.status = json.getInt("status");
		this.type = json.getInt("type");
		this.enable = json.getBoolean("enable");
		this.foodMerge = json.getInt("foodMerge");
		this.receiptMerge = json.getInt("receiptMerge");
		this.areaIds = json.getStringArray("areaIds");
		// The cast succeeds only when the returned array's runtime type is PrintReceiptTO[]; a
		// plain Object[] would throw ClassCastException.
		this.receipts = (PrintReceiptTO[])json.readObjectArray("receipts", PrintReceiptTO.READER);
		this.categoryIds = json.getLongArray("categoryIds");
		this.tempId = json.getInt("tempId");
		this.createTime = json.getLong("createTime");
	}

}
