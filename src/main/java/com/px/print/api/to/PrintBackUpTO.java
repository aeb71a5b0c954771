/*
 * Holds backup data as a string together with an int size, serialized as JSON under the keys
 * "backUpData" and "size" and as a binary stream with the string first and then the int. Nothing
 * in this type checks size against the length of the string.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class PrintBackUpTO extends Saveable2<PrintBackUpTO> {
	
	public static final String TAG = "PrintBackUpTO";
	
	public String backUpData;
	public int size;

	@Override
	public PrintBackUpTO newObject() {
		return new PrintBackUpTO();
	}

	@Override
	public PrintBackUpTO[] newArray(int size) {
		return new PrintBackUpTO[size];
	}

	@Override
	public void doRead(JsonObject2 json) {
		backUpData = json.getString("backUpData");
		size = json.getInt("size");
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// Reads in the same order as doWrite(DataWriter2), string and then int; swapping either
		// side would misread the stream.
		backUpData = in.readUTF();
		size = in.readInt();
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeUTF(backUpData);
		out.writeInt(size);
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putString("backUpData", backUpData);
		json.putInt("size", size);
	}
	

	public String getBackUpData() {
		return backUpData;
	}

	public int getSize() {
		return size;
	}

	public void setBackUpData(String backUpData) {
		this.backUpData = backUpData;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public PrintBackUpTO() {
	}
	
	/**
	 * Shared instance that serves as the reader for this type.
	 */
	public static final PrintBackUpTO READER = new PrintBackUpTO();
	
	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}
	
}
