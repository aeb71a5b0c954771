/*
 * Holds a pairing of a printer id with the id of its spare printer, and converts it to and from
 * two forms: a positional binary record and a JSON object keyed by field name. The binary methods
 * must keep printerId before printerSpareId on both sides. The JSON form depends only on the key
 * names.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;

import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * 打印机备用打印机
 *
 */
public class PrinterSpareTO extends Saveable2<PrinterSpareTO> {
	public static final String TAG = "PrinterSpareTO";

	/**
	 * Shared instance whose newObject and newArray create fresh records and arrays of this type.
	 */
	public static final PrinterSpareTO READER = new PrinterSpareTO();
	/**
	 * 打印机id
	 */
	public long printerId;
	/**
	 * 备用的打印机id
	 */
	public long printerSpareId;

	@Override
	public boolean doRead(DataReader in) throws EOFException {
		// Returns true whenever both longs are read. A stream that ends early surfaces through the
		// declared EOFException instead of a false result.
		this.printerId = in.readLong();
		this.printerSpareId = in.readLong();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out) {
		out.writeLong(this.printerId);
		out.writeLong(this.printerSpareId);
	}

	public long getPrinterId() {
		return printerId;
	}

	public long getPrinterSpareId() {
		return printerSpareId;
	}

	public void setPrinterId(long printerId) {
		this.printerId = printerId;
	}

	public void setPrinterSpareId(long printerSpareId) {
		this.printerSpareId = printerSpareId;
	}

	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	@Override
	public PrinterSpareTO[] newArray(int length) {
		return new PrinterSpareTO[length];
	}

	@Override
	public PrinterSpareTO newObject() {
		return new PrinterSpareTO();
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putLong("printerId", this.printerId);
		json.putLong("printerSpareId", this.printerSpareId);
	}

	@Override
	public void doRead(JsonObject2 json) {
		this.printerId = json.getLong("printerId");
		this.printerSpareId = json.getLong("printerSpareId");
	}

}
