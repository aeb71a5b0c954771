/*
 * Carries one scheduled print job: its id and print data, the target device's identifiers, brand,
 * model and width, buzzer level and count, TSPL and bitmap flags, image ids, and print, receipt
 * and printer identifiers. Instances move through the Saveable2 hooks as JSON and as a binary
 * stream, and the binary fields are written and read in one fixed order. The versioned binary pair
 * handles the last five fields (printType through printerIdCurrent) only when version is above
 * 2147483646. The data field holds compressed text: setData zips its argument and getData unzips
 * it, while serialization copies the stored compressed form unchanged.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;
import com.px.print.util.PrintJobValueZip;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * @Description 打印信息
 */
public class EventJobSchedule extends Saveable2<EventJobSchedule> {
	
	public static final String TAG = "EventJobSchedule";
	
	public boolean test;
	public String jobId;
	/**
	 * Holds the value produced by PrintJobValueZip.zip; code that reads or writes the field
	 * directly instead of going through getData and setData skips the compression step.
	 */
	public String data;
	public String devId;
	public String puid;
	public String brand;
	public String model;
	public int width;
	public int buzzLevel;
	public int buzzTimes;
	public boolean tspl;
	public boolean bitmap;
	public String[] imageIds;
	public int printType;
	public String printId;
	public int receiptType;
	public long printerIdMaster;
	public long printerIdCurrent;

	@Override
	public EventJobSchedule newObject() {
		return new EventJobSchedule();
	}

	@Override
	public EventJobSchedule[] newArray(int size) {
		return new EventJobSchedule[size];
	}

	@Override
	public void doRead(JsonObject2 json) {
		// The keys match those written by doWrite(JsonObject2). data is read as stored text, so it
		// is still compressed after reading.
		test = json.getBoolean("test");
		jobId = json.getString("jobId");
		data = json.getString("data");
		devId = json.getString("devId");
		puid = json.getString("puid");
		brand = json.getString("brand");
		model = json.getString("model");
		width = json.getInt("width");
		buzzLevel = json.getInt("buzzLevel");
		buzzTimes = json.getInt("buzzTimes");
		tspl = json.getBoolean("tspl");
		bitmap = json.getBoolean("bitmap");
		imageIds = json.getStringArray("imageIds");
		printType = json.getInt("printType");
		printId = json.getString("printId");
		receiptType = json.getInt("receiptType");
		printerIdMaster = json.getLong("printerIdMaster");
		printerIdCurrent = json.getLong("printerIdCurrent");
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		// Field order here has to match doRead(DataReader) exactly, because the stream carries no
		// field names; reordering one side shifts every later field.
		out.writeBoolean(test);
		out.writeUTF(jobId);
		out.writeUTF(data);
		out.writeUTF(devId);
		out.writeUTF(puid);
		out.writeUTF(brand);
		out.writeUTF(model);
		out.writeInt(width);
		out.writeInt(buzzLevel);
		out.writeInt(buzzTimes);
		out.writeBoolean(tspl);
		out.writeBoolean(bitmap);
		IoUtils.writeStringArray(out, imageIds);
		out.writeInt(printType);
		out.writeUTF(printId);
		out.writeInt(receiptType);
		out.writeLong(printerIdMaster);
		out.writeLong(printerIdCurrent);
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// Reads the fields in the same order that doWrite(DataWriter2) writes them and returns
		// true in every case.
		test = in.readBoolean();
		jobId = in.readUTF();
		data = in.readUTF();
		devId = in.readUTF();
		puid = in.readUTF();
		brand = in.readUTF();
		model = in.readUTF();
		width = in.readInt();
		buzzLevel = in.readInt();
		buzzTimes = in.readInt();
		tspl = in.readBoolean();
		bitmap = in.readBoolean();
		imageIds = IoUtils.readStringArray(in);
		printType = in.readInt();
		printId = in.readUTF();
		receiptType = in.readInt();
		printerIdMaster = in.readLong();
		printerIdCurrent = in.readLong();
		return true;
	}

	@Override
	public boolean doRead(DataReader in, int version) throws EOFException,
			UnsupportedEncodingException {
		test = in.readBoolean();
		jobId = in.readUTF();
		data = in.readUTF();
		devId = in.readUTF();
		puid = in.readUTF();
		brand = in.readUTF();
		model = in.readUTF();
		width = in.readInt();
		buzzLevel = in.readInt();
		buzzTimes = in.readInt();
		tspl = in.readBoolean();
		bitmap = in.readBoolean();
		imageIds = IoUtils.readStringArray(in);
		// An int can pass this test only when it equals Integer.MAX_VALUE. With version 5 the five
		// trailing fields are not read and keep their current values, zero or null on a fresh
		// object; with 2147483647 they are read.
		if(version > 2147483646) {
			printType = in.readInt();
			printId = in.readUTF();
			receiptType = in.readInt();
			printerIdMaster = in.readLong();
			printerIdCurrent = in.readLong();
		}
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out, int version) throws UTFDataFormatException {
		out.writeBoolean(test);
		out.writeUTF(jobId);
		out.writeUTF(data);
		out.writeUTF(devId);
		out.writeUTF(puid);
		out.writeUTF(brand);
		out.writeUTF(model);
		out.writeInt(width);
		out.writeInt(buzzLevel);
		out.writeInt(buzzTimes);
		out.writeBoolean(tspl);
		out.writeBoolean(bitmap);
		IoUtils.writeStringArray(out, imageIds);
		// This must use the same test as doRead(DataReader, int); if the two differ, a reader
		// would expect five fields the writer left out, or skip five it wrote.
		if(version > 2147483646) {
			out.writeInt(printType);
			out.writeUTF(printId);
			out.writeInt(receiptType);
			out.writeLong(printerIdMaster);
			out.writeLong(printerIdCurrent);
		}
	}

	@Override
	public void doWrite(JsonObject2 json) {
		// The JSON form writes every field regardless of version, including data in its compressed
		// form.
		json.putBoolean("test", test);
		json.putString("jobId", jobId);
		json.putString("data", data);
		json.putString("devId", devId);
		json.putString("puid", puid);
		json.putString("brand", brand);
		json.putString("model", model);
		json.putInt("width", width);
		json.putInt("buzzLevel", buzzLevel);
		json.putInt("buzzTimes", buzzTimes);
		json.putBoolean("tspl", tspl);
		json.putBoolean("bitmap", bitmap);
		json.putStringArray("imageIds", imageIds);
		json.putInt("printType", printType);
		json.putString("printId", printId);
		json.putInt("receiptType", receiptType);
		json.putLong("printerIdMaster", printerIdMaster);
		json.putLong("printerIdCurrent", printerIdCurrent);
	}
	

	public boolean isTest() {
		return test;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getData() {
		// Returns the unzipped text, so callers never see the stored compressed form.
		return PrintJobValueZip.unZip(data);
	}

	public void setData(String data) {
		// Compresses the value before storing it, so the field, and anything serialized from it,
		// holds the zipped text.
		this.data = PrintJobValueZip.zip(data);
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getBuzzLevel() {
		return buzzLevel;
	}

	public void setBuzzLevel(int buzzLevel) {
		this.buzzLevel = buzzLevel;
	}

	public int getBuzzTimes() {
		return buzzTimes;
	}

	public void setBuzzTimes(int buzzTimes) {
		this.buzzTimes = buzzTimes;
	}

	public boolean isTspl() {
		return tspl;
	}

	public void setTspl(boolean tspl) {
		this.tspl = tspl;
	}

	public boolean isBitmap() {
		return bitmap;
	}

	public void setBitmap(boolean bitmap) {
		this.bitmap = bitmap;
	}

	public String[] getImageIds() {
		return imageIds;
	}

	public void setImageIds(String[] imageIds) {
		this.imageIds = imageIds;
	}

	public int getPrintType() {
		return printType;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	public String getPrintId() {
		return printId;
	}

	public void setPrintId(String printId) {
		this.printId = printId;
	}

	public int getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(int receiptType) {
		this.receiptType = receiptType;
	}

	public long getPrinterIdMaster() {
		return printerIdMaster;
	}

	public void setPrinterIdMaster(long printerIdMaster) {
		this.printerIdMaster = printerIdMaster;
	}

	public long getPrinterIdCurrent() {
		return printerIdCurrent;
	}

	public void setPrinterIdCurrent(long printerIdCurrent) {
		this.printerIdCurrent = printerIdCurrent;
	}

	public EventJobSchedule() {
	}
	
	/**
	 * Shared instance used to read new objects, in the same way as the READER constants on the
	 * other transfer objects.
	 */
	public static final EventJobSchedule READER = new EventJobSchedule();
	

	public void setTest(boolean test) {
		this.test = test;
	}
	
	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

}
