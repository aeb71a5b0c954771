/*
 * Holds a print job: fields that identify and route it, plus a payload kept compressed in memory.
 * Callers see plain text through setData and getData, while JSON and binary serialization copy the
 * stored compressed form directly, so it is neither zipped twice nor expanded on the way out.
 * Binary reads and writes handle the fields in one fixed order after the base id. The versioned
 * pair adds printType and printId only above version 24101, so reader and writer must be given the
 * same version.
 */
package com.px.print.domain;

import com.px.print.common.constant.GsonIgnore;
import com.px.print.common.util.GsonUtil;
import com.px.print.util.PrintJobValueZip;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;

@Data
@EqualsAndHashCode(callSuper = true)
public class Job extends BaseDomain<Job> {
    public static final String TAG = "Job";
    public static final Job READER = new Job();
    public static final String PREFIX_JOB_ID = "job_";
    public static final String DEVICE_ID_ALL = "";

    public static final long SCHEDULE_TIMEOUT = 1800000; // 30min

    public String jobId;
    // stored zipped, see setData/getData
    @GsonIgnore
    public String data;
    public long createTime;
    public int status;
    public String deviceId;
    public long printerId;
    public int printerType;// 打印机类型
    public int printType;
    public String printId;
    public int receiptType;
    public String table;
    public String orderNo;
    public String[] imageIds;
    public String errorDesc;

    public static String generateJobId() {
	// UUID text has 36 characters, 4 of them hyphens; removing those leaves 32 hex digits, so each
	// id is "job_" plus 32 characters, 36 in all.
	return PREFIX_JOB_ID + UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public boolean canEqual(Object o) {
	return o instanceof Job;
    }

    public void setData(String data) {
	// Compresses on assignment, so the field never holds the plain text passed in here.
	this.data = PrintJobValueZip.zip(data);
    }

    public String getData() {
	// Expands the stored form on every call, so each read pays the unzip cost again.
	return PrintJobValueZip.unZip(this.data);
    }

    @Override
    public void doRead(JsonObject2 json) {
	super.doRead(json);
	setJobId(json.getString("jobId"));
	// Assigns the field directly because the JSON holds the already compressed value put there by
	// doWrite; setData would compress it a second time.
	data = json.getString("data");
	setCreateTime(json.getLong("createTime"));
	setStatus(json.getInt("status"));
	setDeviceId(json.getString("deviceId"));
	setPrinterId(json.getLong("printerId"));
	setPrinterType(json.getInt("printerType"));
	setReceiptType(json.getInt("receiptType"));
	setTable(json.getString("table"));
	setOrderNo(json.getString("orderNo"));
	setImageIds(json.getStringArray("imageIds"));
	setErrorDesc(json.getString("errorDesc"));
	setPrintType(json.getInt("printType"));
	setPrintId(json.getString("printId"));
    }

    @Override
    public void doWrite(DataWriter2 os)
	    throws UTFDataFormatException {
	// The base id is written first, so a reader must consume it before the job fields.
	super.doWrite(os);
	os.writeUTF(getJobId());
	// Writes the field rather than getData, so the compressed text is what goes into the stream.
	os.writeUTF(data);
	os.writeLong(getCreateTime());
	os.writeInt(getStatus());
	os.writeUTF(getDeviceId());
	os.writeLong(getPrinterId());
	os.writeInt(getPrinterType());
	os.writeInt(getReceiptType());
	os.writeUTF(getTable());
	os.writeUTF(getOrderNo());
	IoUtils.writeStringArray(os, getImageIds());
	os.writeUTF(getErrorDesc());
	// Unlike the versioned format, the unversioned one always ends with printType and printId.
	os.writeInt(getPrintType());
	os.writeUTF(getPrintId());
    }

    @Override
    public Job[] newArray(int length) {
	return new Job[length];
    }

    @Override
    public Job newObject() {
	return new Job();
    }

    @Override
    public boolean doRead(DataReader is) throws EOFException,
	    UnsupportedEncodingException {
	// BaseDomain always returns true, but this check stops the read before any job field if a base
	// read reports failure.
	if (!super.doRead(is)) {
	    return false;
	}
	setJobId(is.readUTF());
	// The stream holds compressed text, so the field is set directly, as in the JSON read.
	data = is.readUTF();
	setCreateTime(is.readLong());
	setStatus(is.readInt());
	setDeviceId(is.readUTF());
	setPrinterId(is.readLong());
	setPrinterType(is.readInt());
	setReceiptType(is.readInt());
	setTable(is.readUTF());
	setOrderNo(is.readUTF());
	setImageIds(IoUtils.readStringArray(is));
	setErrorDesc(is.readUTF());
	setPrintType(is.readInt());
	setPrintId(is.readUTF());
	return true;
    }

    @Override
    public void doWrite(DataWriter2 os, int version)
	    throws UTFDataFormatException {
	super.doWrite(os, version);
	os.writeUTF(getJobId());
	os.writeUTF(data);
	os.writeLong(getCreateTime());
	os.writeInt(getStatus());
	os.writeUTF(getDeviceId());
	os.writeLong(getPrinterId());
	os.writeInt(getPrinterType());
	os.writeInt(getReceiptType());
	os.writeUTF(getTable());
	os.writeUTF(getOrderNo());
	IoUtils.writeStringArray(os, getImageIds());
	os.writeUTF(getErrorDesc());
	// printType and printId are only part of the format after version 24101
	if (version > 24101) {
	    os.writeInt(getPrintType());
	    os.writeUTF(getPrintId());
	}
    }

    @Override
    public boolean doRead(DataReader is,
	    int version) throws EOFException,
	    UnsupportedEncodingException {
	if (!super.doRead(is, version)) {
	    return false;
	}
	setJobId(is.readUTF());
	data = is.readUTF();
	setCreateTime(is.readLong());
	setStatus(is.readInt());
	setDeviceId(is.readUTF());
	setPrinterId(is.readLong());
	setPrinterType(is.readInt());
	setReceiptType(is.readInt());
	setTable(is.readUTF());
	setOrderNo(is.readUTF());
	setImageIds(IoUtils.readStringArray(is));
	setErrorDesc(is.readUTF());
	// Must match the writer's test. At version 24101 or lower these two fields are not in the
	// stream, so they keep whatever the object already holds: 0 and null on a new Job.
	if (version > 24101) {
	    setPrintType(is.readInt());
	    setPrintId(is.readUTF());
	}
	return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
	super.doWrite(json);
	json.putString("jobId", jobId);
	// Puts the compressed form, which is what doRead(JsonObject2) expects back.
	json.putString("data", data);
	json.putLong("createTime", createTime);
	json.putInt("status", status);
	json.putString("deviceId", deviceId);
	json.putLong("printerId", printerId);
	json.putInt("printerType", printerType);
	json.putInt("receiptType", receiptType);
	json.putString("table", table);
	json.putString("orderNo", orderNo);
	json.putStringArray("imageIds", imageIds);
	json.putString("errorDesc", errorDesc);
	json.putInt("printType", printType);
	json.putString("printId", printId);
    }

    @Override
    public String toString() {
	return GsonUtil.toString(this);
    }

}
