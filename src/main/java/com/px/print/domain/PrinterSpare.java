/*
 * Keeps one printer id together with an array of spare printer ids, with helpers to add a spare
 * without duplicates, test for a spare, remove one and check for none. It extends Saveable2
 * directly, and its binary and JSON read/write handle only these two fields, in the order printId
 * then sparePrintIds.
 */
package com.px.print.domain;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.util.Arrays;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class PrinterSpare extends Saveable2<PrinterSpare> {

	public static final String TAG = "PrinterSpare";
	public static final PrinterSpare READER = new PrinterSpare();

	/**
	 * printId starts at 0 and sparePrintIds starts null; isEmpty treats a null array and a
	 * zero-length array alike.
	 */
	public long printId = 0;
	public long[] sparePrintIds;

	public PrinterSpare() {
	}

	public PrinterSpare(long printId, long[] sparePrintIds) {
		this.printId = printId;
		this.sparePrintIds = sparePrintIds;
	}

	public void addSparePrint(long printId) {
		// The helper's returned array replaces the field, so the field is reassigned on every
		// call.
		this.sparePrintIds = ArrayUtils3.appendLongIfAbsent(this.sparePrintIds, printId);
	}

	public boolean haveSparePrint(long printId) {
		// A non-negative index means the id was found; any negative result means it is absent.
		return ArrayUtils3.indexOfLong(this.sparePrintIds, printId) >= 0;
	}

	public boolean isEmpty() {
		return this.sparePrintIds == null
			|| this.sparePrintIds.length < 1;
	}

	public void removeSparePrint(long printId) {
		this.sparePrintIds = ArrayUtils3.removeLong(this.sparePrintIds, printId);
	}

	public long getPrintId() {
		return this.printId;
	}

	public void setPrintId(long printId) {
		this.printId = printId;
	}

	public long[] getSparePrintIds() {
		return this.sparePrintIds;
	}

	public void setSparePrintIds(long[] sparePrintIds) {
		this.sparePrintIds = sparePrintIds;
	}

	public boolean canEqual(Object o) {
		return o instanceof PrinterSpare;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof PrinterSpare)) {
			return false;
		}
		PrinterSpare other = (PrinterSpare) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		if (getPrintId() != other.getPrintId()) {
			return false;
		}
		// Arrays.equals compares element by element, so order matters, and two null arrays count
		// as equal.
		if (!Arrays.equals(getSparePrintIds(), other.getSparePrintIds())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		long thisPrintId = getPrintId();
		// Folds the 64-bit id into an int by XOR-ing its high and low halves; for printId 1L << 32
		// the halves are 1 and 0, giving 1.
		result = result * 59 + (int) (thisPrintId ^ thisPrintId >>> 32);
		result = result * 59 + Arrays.hashCode(getSparePrintIds());
		return result;
	}

	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}

	@Override
	public PrinterSpare[] newArray(int count) {
		return new PrinterSpare[count];
	}

	@Override
	public PrinterSpare newObject() {
		return new PrinterSpare();
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException {
		this.printId = reader.readLong();
		// The read order long then long array must match doWrite.
		this.sparePrintIds = IoUtils.readLongArray(reader);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 writer) {
		writer.writeLong(this.printId);
		IoUtils.writeLongArray(writer, this.sparePrintIds);
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		this.printId = jsonObject.getLong("printId");
		this.sparePrintIds = jsonObject.getLongArray("sparePrintIds");
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		jsonObject.putLong("printId", this.printId);
		jsonObject.putLongArray("sparePrintIds", this.sparePrintIds);
	}

}
