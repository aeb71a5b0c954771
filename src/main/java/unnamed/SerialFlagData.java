/*
 * Adds one serial boolean to ConditionNode and carries it through JSON and binary reads and
 * writes, each time after the superclass fields. A binary read returns false as soon as the
 * superclass read fails, leaving serial unchanged. readFrom passes the stored flag to an Argument
 * and reads no input.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class SerialFlagData extends ConditionNode {

	public boolean serial;

	static {
		new SerialFlagData();
	}

	public SerialFlagData() {
		// Passes 9 to ConditionNode; newObject and newArray create instances and arrays of this
		// type for the superclass.
		super(9);
	}

	@Override
	public SerialFlagData[] newArray(int i) {
		return new SerialFlagData[i];
	}

	@Override
	public void doRead(JsonObject2 jsonObject) {
		super.doRead(jsonObject);
		this.serial = jsonObject.getBoolean("serial");
	}

	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		if (!super.doRead(reader)) {
			return false;
		}
		this.serial = reader.readBoolean();
		return true;
	}

	@Override
	public boolean doRead(DataReader reader, int i) throws EOFException, UnsupportedEncodingException {
		if (!super.doRead(reader, i)) {
			return false;
		}
		this.serial = reader.readBoolean();
		return true;
	}

	@Override
	public void doWrite(JsonObject2 jsonObject) {
		super.doWrite(jsonObject);
		jsonObject.putBoolean("serial", this.serial);
	}

	@Override
	public void doWrite(DataWriter2 dataWriter) throws UTFDataFormatException {
		super.doWrite(dataWriter);
		dataWriter.writeBoolean(this.serial);
	}

	@Override
	public void genData(DataWriter dataWriter, Argument argument) {

	}

	@Override
	public void doWrite(DataWriter2 dataWriter, int i) throws UTFDataFormatException {
		super.doWrite(dataWriter, i);
		dataWriter.writeBoolean(this.serial);
	}

	@Override
	public SerialFlagData newObject() {
		return new SerialFlagData();
	}

	@Override
	public boolean readFrom(DataReader dataReader, Argument argument, byte[] data) {
		argument.setValue(100, Boolean.valueOf(this.serial));
		return true;
	}

}
